/*
 * Shows a bind-phone prompt with an OK and a Back button, whose layout and ids are looked up by
 * name at runtime. Both buttons share one listener that tells them apart by view id. Back closes
 * the host and shows the bulletin. OK shows the bulletin, then in debug mode offers a choice
 * between the web page and the native bind activity; otherwise it closes the host and opens the
 * web page only when the SDK type is 0. The code relies on the activity field that
 * BaseFragment.onAttach sets before onCreateView runs.
 */
package com.brivovex.sdk.union.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.floatbutton.BindPhoneActivity;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;

import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment {

    Button btn_ok ,btn_back;
    /**
     * Always returns 1, whatever has been passed to saveBindPhone.
     */
    public static int readBindPhone() {
        return 1;
    }

    public static void saveBindPhone(int i) {
    }
    /**
     * 主要是layout加载并给相应的控件设置监听事件
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getIdentifier returns 0 when a name is missing from the host package, and inflating or
        // finding with 0 then fails, so these resource names must exist in the app's package.
        View view = inflater.inflate(getResources().getIdentifier("yw_fragment_bind_phone", "layout", activity.getPackageName()), container, false);
        btn_ok = view.findViewById(getResources().getIdentifier("yw_bind_phone_btn_ok", "id", activity.getPackageName()));
        btn_back = view.findViewById(getResources().getIdentifier("yw_bind_phone_btn_back", "id", activity.getPackageName()));
        btn_ok.setOnClickListener(noDoubleClickListener);
        btn_back.setOnClickListener(noDoubleClickListener);
        return view;
    }


    /**
     * Created with the fragment, so it exists before onCreateView binds it; it reads btn_ok and
     * btn_back, which are set only in onCreateView, and clicks can only arrive after that.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();

            if(id == btn_back.getId()){
                // The host is finished first but still serves as the context for showBulletin on
                // the next line.
                activity.finish();
                BulletinFragment.showBulletin(activity);

                BindPhoneFragment.saveBindPhone(1);
            } else if (id == btn_ok.getId()) {
                BulletinFragment.showBulletin(activity);
                // Debug mode lets a tester pick the page type; the dialog uses the host as its
                // context, and the host is only finished after a choice is made.
                if (SdkInfo.getDebug()) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(activity);
                    builder.setItems(new String[]{"Web版", "Activity版"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is the first item, the web page; any other index
                                    // opens BindPhoneActivity.
                                    if (which == 0) {
                                        Bundle b = new Bundle();
                                        // Assumes a user is logged in, because getUserInfo() is
                                        // dereferenced without a null check.
                                        b.putString("user_name", UserManager.getInstance().getUserInfo().getUserName());
                                        WebViewActivityManager.getInstance().startWebViewActivity(activity, WebViewActivityManager.PAGE_BIND_PHONE, b, new ICallback() {
                                            @Override
                                            public void onFinished(int code, JSONObject jo) {

                                            }
                                        });
                                    } else {
                                        Intent intent = new Intent(activity, BindPhoneActivity.class);
                                        activity.startActivity(intent);
                                    }
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }).show();
                } else {
                    // Outside debug mode the host closes in every case, but the web page opens
                    // only for SDK type 0; any other type simply closes.
                    activity.finish();
                    if (SdkInfo.getSDKType() == 0) {
                        Bundle b = new Bundle();
                        b.putString("user_name", UserManager.getInstance().getUserInfo().getUserName());
                        WebViewActivityManager.getInstance().startWebViewActivity(activity, WebViewActivityManager.PAGE_BIND_PHONE, b, new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject jo) {

                            }
                        });
                    }
                }
            }
        }
    };

}
