/*
 * Shows the account and password from the last signUpInfo call, with a 5-second countdown on the
 * enter-game button. The host activity finishes when the user taps the button or when the count
 * reaches 0; only a tap also shows the bulletin. isFinish ensures the activity is finished once.
 */
package com.brivovex.sdk.union.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;

public class SignUpPromptFragment extends BaseFragment {

    private Button btn_ok;
    /**
     * Static and set only by signUpInfo, so it must be called before the view is built; otherwise
     * string concatenation shows "null" in the labels.
     */
    private static String my_name;
    private static String my_pass;
    private TextView tv_name;
    private TextView tv_pass;
    private boolean isFinish = false;
    private int secondsLeft = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getResources().getIdentifier(
                "yw_fragment_sign_up_prompt", "layout", activity.getPackageName()), container, false);

        btn_ok = rootView.findViewById(getResources().getIdentifier(
                "yw_jh_sign_up_btn_ok", "id", activity.getPackageName()));
        btn_ok.setOnClickListener(noDoubleClickListener);

        tv_name = rootView.findViewById(UIManager.getID(activity, "yw_sign_up_tv_name"));
        tv_pass = rootView.findViewById(UIManager.getID(activity, "yw_sign_up_tv_pass"));
        tv_name.setText("账号：" + my_name);
        tv_pass.setText("密码：" + my_pass);
        // The first label has a space before the parenthesis, while the labels written in update
        // have none.
        btn_ok.setText("进入游戏 (" + secondsLeft + ")");
        update();
        return rootView;
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // isFinish makes a second tap, or a tap after the countdown has finished, do nothing.
            if (v.getId() == btn_ok.getId() && !isFinish) {// 点击进入游戏，并显示公告
                isFinish = true;
                activity.finish();
                BulletinFragment.showBulletin(activity);
            }
        }
    };

    public static void signUpInfo(String name, String pass) {
        my_name = name;
        my_pass = pass;
    }

    private void update() {
        // Each run posts the next one 1000 ms later on a Handler for the calling thread, so the
        // label counts 4, 3, 2, 1, 0 and the activity finishes at 0. After a tap has set isFinish,
        // the next run still decrements and relabels but neither finishes nor reschedules.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                secondsLeft--;
                btn_ok.setText("进入游戏(" + secondsLeft + ")");
                if (secondsLeft <= 0 && !isFinish) {
                    isFinish = true;
                    activity.finish();
                } else if (!isFinish) {
                    update();
                }
            }
        }, 1000L);
    }
}
