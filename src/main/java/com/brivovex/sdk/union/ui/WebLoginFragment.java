/*
 * Hosts a login web page in a WebView and bridges it to the native SDK. onCreateView builds the
 * view, wires a JsWebviewInterface bridge, shows a progress dialog, runs extra steps picked by the
 * int "type" extra, and loads the URL from the extras. The page reports back through the JsHandle
 * methods: handle parses the login JSON, derives login and anti-indulgence flags, saves
 * preferences, reports to the login callback and finishes the activity. The activity, WebView and
 * bridge sit in static fields so the static loadJs, onGameResume and onGamePause reach the latest
 * page; onDestroy clears them only if this fragment still owns them.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.brivovex.sdk.union.account.StoreUserInfo;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.iapi.JsHandle;
import com.brivovex.sdk.union.jsbrdige.JsWebviewInterface;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.brivovex.sdk.union.util.AccountFileIOUtil;
import com.brivovex.sdk.union.util.Time;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLoginFragment extends BaseFragment implements IPageLoader, JsHandle {

    /**
     * Key in the extras Bundle for the URL loaded at the end of onCreateView; TYPE is the int key
     * whose values 37, 80, 83 and 85 trigger extra steps there.
     */
    public static final String PARAM_URL = "PARAM_URL";
    public static final String TYPE = "type";
    /**
     * Dismissed by whichever of onProgressChanged (above 95) or onPageFinished comes first; both
     * check isShowing, so the later call does nothing.
     */
    ProgressDialog progressDialog;
    /**
     * Static so loadJs and the game lifecycle hooks can reach the latest login page without an
     * instance; each onCreateView replaces it and that page's onDestroy clears it.
     */
    private static WebViewBase webView;
    /**
     * Activity from the latest onAttach, used to reach the UI thread, read and write preferences,
     * and finish after login; onDestroy compares it with this fragment's own activity.
     */
    private static Activity mActivity;
    private static JsWebviewInterface jsWebviewInterface;
    private String url;

    /**
     * Stay 0 unless setHAndW runs before onCreateView, where they are passed to setRadius.
     */
    private int height, width;

    /**
     * Does nothing when no page is live. The script runs on the UI thread because a WebView may
     * only be touched there; for example loadJs("f(1)") becomes loadUrl("javascript:f(1)"), which
     * evaluates f(1) in the current page.
     */
    public static void loadJs(final String js) {
        if (webView != null) {
            try {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + js);
                    }
                });

            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Forwarded only while a login page exists; otherwise the event is dropped. onGamePause below
     * follows the same rule.
     */
    public static void onGameResume() {
        if (jsWebviewInterface != null) {
            jsWebviewInterface.onGameResume();
        }
    }

    public static void onGamePause() {
        if (jsWebviewInterface != null) {
            jsWebviewInterface.onGamePause();
        }
    }

    public void setHAndW(int height,int width){
        this.height = height;
        this.width = width;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreateView runs, because the view setup and initYsdk there use
        // mActivity.
        mActivity = activity;
        // 启动本Fragment时，开启loginUI状态
        ActivityContainer.setLoginUIStatus(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("onCreateView, " + getClass().getSimpleName());
        Log.i("savedInstanceState: " + savedInstanceState);
        int type = getExtra().getInt(TYPE);
        // The inherited callback field starts as the login callback; handleAnti can later replace
        // it, and handle reloads it before reporting.
        callback = WebActivityContainer.getLoginCallback();
        // The layout and the view id are looked up by name at runtime rather than through
        // generated R constants.
        View contentView = inflater.inflate(getResources().getIdentifier("iyw_fragment_web_login",
                "layout", packageName), container, false);
        webView = contentView.findViewById(getResources()
                .getIdentifier("yw_login_webview", "id", activity.getPackageName()));

        webView.initClient(WebActivityContainer.getImageChooser(), mActivity);
        webView.setBackgroundColor(0);
        webView.setRadius(width,height,20.0F);
        // Routes load progress and page-finished events to onProgressChanged and onPageFinished,
        // which close the progress dialog.
        webView.setPageLoader(this);

        // Every scroll event is only logged.
        webView.setOnScrollChangeListener(new WebViewBase.OnScrollChangeListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Log.i("webview：滑动。。。");
            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                Log.i("webview：已经到达最下");
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                Log.i("webview：已经到达最顶部");
            }
        });
        // Created before the type-specific steps because initYsdk's callback and the posted
        // runnables below all call this bridge; it is static so onGameResume and onGamePause can
        // forward to it.
        jsWebviewInterface = new JsWebviewInterface(type, this, this, webView);
        if (ThirdPartySDKImpl.isYYB()){
            initYsdk(mActivity);
            // Type 37 also gets initPayYsdk, but only when the isYYB branch is taken.
            if (type == 37){
                jsWebviewInterface.initPayYsdk();
            }
        }

        // 旧版WebView移除系统注入的JS接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // DOM storage is turned on so the page can use localStorage and sessionStorage.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http subresources on an https page; from Android 5.0 third-party cookies are
            // off by default, so they are enabled for this view.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            //android 5.0适配Cookie问题
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView,true);
        }

        url = getExtra().getString(PARAM_URL);

        progressDialog = new ProgressDialog(mActivity, 0);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        Log.d("NORTERIA", "调用url time" + System.currentTimeMillis());
        Log.d("NORTERIA", "onCreateView: loadurl=" + url);
        // Types 80 and 83 hand the "uniqueId" extra to the bridge, with 83 also hiding the view,
        // and type 85 passes "VOUCHER_DATA". post queues each step to run later on the UI thread,
        // after the loadUrl call below has been issued. Other types only load the URL.
        if (type == 80) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    jsWebviewInterface.thirdLoginCallback(getExtra().getString("uniqueId"));
                }
            });
        } else if (type == 83) {
            webView.setVisibility(View.INVISIBLE);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    jsWebviewInterface.yybThirdLoginCallback(getExtra().getString("uniqueId"));
                }
            });
        } else if(type == 85){
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String voucherData = getExtra().getString("VOUCHER_DATA");
                    android.util.Log.d("TAG_VOUCHER","voucherData: "+voucherData);
                    jsWebviewInterface.setVoucherData(voucherData);
                }
            });

        }
        webView.loadUrl(url);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        try {
            if (newProgress > 95) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.i("dismiss error" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onPageFinished() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void handleAnti(String data) {
        try {
            final JSONObject jsonObject = new JSONObject(data);
            callback = WebActivityContainer.getAntiCallback();
            if (callback!=null) {
                callback.onFinished(0, jsonObject);
            }else {
                Log.e("NORTERIA", "handleAnti: 未定义callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(String data) {
        android.util.Log.d("WebLoginFragmentHandle:", "handle login result");
        try {
            // Both flags stay "1" when the raw text has no anti_indulged_info, or when its value
            // is "0".
            String loginres = "1";
            String antiIndulged = "1";
            JSONObject json = new JSONObject(data);
            String sessionid = json.optString("session_id");
            String username = json.optString("user_name");
            String userid = json.getString("user_id");
            String bindStatus = json.optString("bind_status");
            String accessToken = json.optString("access_token");
            // The test is a substring match on the raw JSON text, not a key lookup.
            if (data.contains("anti_indulged_info")) {
                String idStatus;
                String anti_info = json.optString("anti_indulged_info");
                if (!"0".equals(anti_info)) {
                    JSONObject antiinfo = new JSONObject(anti_info);
                    String fatigue_state = antiinfo.optString("fatigue_state");
                    // fatigue_state "0" overrides the server id_status with "3".
                    if (fatigue_state.equals("0")) {
                        idStatus = "3";
                    } else {
                        idStatus = antiinfo.optString("id_status");
                    }
                    // loginres is "0" only for idStatus "1". antiIndulged maps "3" to "1" and "2"
                    // to "0", and otherwise copies loginres. Examples: "1" gives "0"/"0", "4"
                    // gives "1"/"1", and fatigue_state "0" gives "1"/"1".
                    if (!"1".equals(idStatus)) {
                        loginres = "1";
                    } else {
                        loginres = "0";
                    }
                    if (idStatus.equals("3")) {
                        antiIndulged = "1";
                    } else if (idStatus.equals("2")) {
                        antiIndulged = "0";
                    } else {
                        antiIndulged = loginres;
                    }
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    // The guest flag is true only when idStatus is "1".
                    if ("1".equals(idStatus)) {//游客
                        edit.putBoolean("is_guest",true).apply();
                    } else {
                        edit.putBoolean("is_guest",false).apply();
                    }
                    String isopen = antiinfo.optString("open");
                    android.util.Log.i("WebLoginFragment","fatigue_state: " + fatigue_state +"----open:" + isopen);
                    // Polling is enabled only when both open and fatigue_state are "1".
                    if (isopen.equals("1") && fatigue_state.equals("1")){
                        edit.putBoolean("yw_open_pollanti",true).apply();
                        android.util.Log.i("WebLoginFragment","if判断");
                    }else {
                        edit.putBoolean("yw_open_pollanti",false).apply();
                        android.util.Log.i("WebLoginFragment","else判断");
                    }
                    // apply updates the in-memory preferences at once, so this read already sees
                    // the value just written.
                    android.util.Log.i("WebLoginFragment", "OPEN_POLL_STATE:"+sharedPreferences.getBoolean("yw_open_pollanti",true));

                    edit.putString("antiindulgence_dialog", antiinfo.optString("url")).apply();
                } else {
                    antiIndulged = "1";
                }
                // The bind status is set only inside this branch, so it is left unchanged when the
                // key is absent.
                COMMON_URL.bindStatus = bindStatus;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setUserName(username);
            userInfo.setAccessToken(accessToken);
            // Only the user name and access token are stored; the session and user id go only to
            // the callback.
            UserManager.getInstance().storeUserInfo(activity, userInfo, null);
            //LoginCallback
            callback = WebActivityContainer.getLoginCallback();
            // The finally block finishes the activity whether the callback succeeds or throws,
            // including when the login callback is null.
            try {
                callback.onFinished(Constants.User.LOGIN_SUCCESS, UserInfo.makeLoginResponse(userid, username, sessionid, loginres, antiIndulged));
            } catch (Exception e) {
                android.util.Log.i("WebLoginFrament", "loginSucc: callback return info");
                e.printStackTrace();
            } finally {
                mActivity.finish();
            }
        } catch (Exception e) {
            android.util.Log.i("WebLoginFragment", "Exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Saves the name, password, package name and current unix time through AccountFileIOUtil; a
     * non-numeric Time.unixTime() value makes parseLong throw.
     */
    private void storeUserInfo2SDCard(String username, String psw) {
        StoreUserInfo mStoreUserInfo = new StoreUserInfo();
        mStoreUserInfo.setUserName(username);
        mStoreUserInfo.setPswd(psw);
        mStoreUserInfo.setPkgName(ApkInfo.getApkPackageName(mActivity));
        mStoreUserInfo.setTime(Long.parseLong(Time.unixTime()));
        AccountFileIOUtil.saveFileFromString(mStoreUserInfo);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Another instance may have replaced the statics for a newer activity; clearing them only
        // on a match keeps that page reachable.
        if (mActivity == activity) {
            mActivity = null;
            webView = null;
            jsWebviewInterface = null;
        }
    }

    private void initYsdk(Activity activity) {
        // The callback forwards the result's user_name and pass to the bridge; if either key is
        // missing, the JSONException is printed and nothing is forwarded.
        ThirdPartySDKImpl.getInstance().initYSDK(activity, new ICallback() {
            @Override
            public void onFinished(int statusCode, JSONObject result) {
                try {
                    jsWebviewInterface.ysdkthirdPartyLogins(result.getString("user_name"),result.getString("pass"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void ysdkLogin(String qq, String pass) {
        // Forwards the credentials to the bridge only when the stored "canYsdkLogin" flag is true.
        boolean canYsdkLogin = new BasePreference(mActivity).getBoolean("canYsdkLogin");
        if (canYsdkLogin){
            JSONObject ysdkUserInfo = new JSONObject();
            try {
                ysdkUserInfo.put("user_name",qq);
                ysdkUserInfo.put("pass",pass);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsWebviewInterface.ysdkthirdPartyLogins(qq,pass);
        }
    }
}
