/*
 * Shows a welcome banner with the current user's name followed by 欢迎回来 ("welcome back") in white
 * on a blue background. The banner is centred at the top with a 30 dp top margin. The name is read
 * from UserManager once at construction, so the banner does not follow later changes to the user.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.ui.res.UIManager;

public class LoginSuccessWindow extends LinearLayout {
    private Context mContext;
    public LoginSuccessWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView(){
        LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // This params object is used for both the inner banner and the outer layout, so each gets
        // the 30 dp top margin inside its own parent.
        params.setMargins(0,dip2px(mContext,30),0,0);
        LinearLayout linBlank = new LinearLayout(mContext);
        linBlank.setLayoutParams(params);
        linBlank.setBackgroundResource(UIManager.getDrawable(mContext,"iyw_button_blue"));

        LayoutParams paramstv=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        paramstv.setMargins(dip2px(mContext,20),dip2px(mContext,10),dip2px(mContext,20),dip2px(mContext,10));
        TextView tv= new TextView(mContext);
        // getUserInfo is dereferenced directly, so user info must be set before this view is
        // built.
        tv.setText(UserManager.getInstance().getUserInfo().getUserName()+"，欢迎回来");
        tv.setLayoutParams(paramstv);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        linBlank.addView(tv);

        setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        addView(linBlank);
        setLayoutParams(params);
    }

    /**
     * Rounds dp to the nearest pixel: 20 dp at density 2.0 is 40, plus 0.5 gives 40.5, truncated
     * to 40.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
