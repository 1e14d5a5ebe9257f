/*
 * Adapts the platform's Project contract onto UnionSDK: overrides forward their calls to the SDK
 * and translate its ICallback results into LWCallBackListener success or failure calls with
 * numeric codes and messages. A single lazily created instance holds the account listener set by
 * setAccountCallBackLister. Both login and the switching-account callback registered in init pass
 * that listener into a new LoginCallback. Login data is only complete after a successful init,
 * because only then is SDKInfo loaded, and LoginCallback copies SDKInfo's game and channel values
 * into the login result. Activity lifecycle, permission, intent and configuration events are
 * forwarded to UnionSDK or PermissionManager, and the back key starts the same quit flow as exit.
 */
package com.norteria.third.appmarket;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.interfaces.LWLogoutCallback;
import com.prinodor.baselibrary.project.Project;
import com.prinodor.baselibrary.utils.LogUtils;
import com.prinodor.lssuedsdk.bean.info.Orientation;
import com.norteria.platform.ywsdk.UnionSDK;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.isdk.LogoutCallback;
import com.norteria.sdkpubliclib.permission.PermissionManager;
import com.norteria.third.appmarket.info.SDKInfo;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.SplashScreenActivity;
import com.brivovex.sdk.union.util.CrashHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YWThirdSDKProjectImpl extends Project {
    /**
     * Tag for LogUtils and Log output, built from the runtime class's canonical name.
     */
    private final String TAG = getClass().getCanonicalName();
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile YWThirdSDKProjectImpl INSTANCE;
    /**
     * Listener last given to setAccountCallBackLister; login reads it on each call, so it is null
     * for login results until that setter has run.
     */
    private LWCallBackListener accountCallBackLister;
    private Handler mHandler = new Handler();

    public static YWThirdSDKProjectImpl getInstance() {
        // Checked once without the lock and again inside it, so two threads racing here still
        // create only one instance.
        if (INSTANCE == null) {
            synchronized (YWThirdSDKProjectImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YWThirdSDKProjectImpl();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public String getProjectID() {
        return null;
    }

    @Override
    public String getProjectName() {
        return null;
    }

    @Override
    public void startSplashFragment(final Activity activity, boolean isLandscape) {
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        // The splash screen reports back through onActivityResult with request code SplashCode;
        // isLandscape is not used.
        activity.startActivityForResult(intent, Constants.SplashCode);
    }

    @Override
    public String getChannelID() {
        return null;
    }

    @Override
    public String getChannelName() {
        return null;
    }

    @Override
    public void initApplication(Application application) {
        CrashHandler.getInstance().init(application);
    }

    @Override
    public void initAttach(Context context, Application application) {
        super.initAttach(context, application);
        Log.d("FX_Third", "initAttach");
        CrashHandler.getInstance().initAttach(context, application);
    }

    @Override
    public void showTrigAntiIndulgence(Activity activity, int type, LWCallBackListener realNameCallback) {
        // The dialog URL stored under antiindulgence_dialog is read only for the log line below;
        // the SDK call does not receive it.
        String url = activity.getSharedPreferences("NorteriaConfig", Activity.MODE_PRIVATE).getString("antiindulgence_dialog", "");
        Log.i("弹窗url", url);
        UnionSDK.getInstance().showTrigAntiIndulgence(activity, type, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject callbackData) {
                // Every result is reported as success with the SDK's JSON unchanged, whatever
                // resultCode is.
                realNameCallback.onSuccess(callbackData);
            }
        });
    }

    @Override
    public void init(final Activity activity, boolean isShowLogo, Orientation orientation, final LWCallBackListener initCallBackListener) {
        // Registered before SDK init; when the SDK starts an account switch, login reruns with no
        // parameters and its result reaches the listener stored by setAccountCallBackLister.
        UnionSDK.getInstance().setStartSwitchingAccountCallback(new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject callbackData) {
                LogUtils.d(TAG, "setStartSwitchingAccountCallback  jsonObject = " + callbackData.toString());
                login(activity, null);
            }
        });
        // Orientation is passed to the SDK as its index, and the logo flag goes through unchanged.
        UnionSDK.getInstance().init(activity, orientation.getIndex(), isShowLogo, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject callbackData) {
                if (Constants.Init.INIT_OK == resultCode) {
                    // SDKInfo is loaded only here, on INIT_OK, which lets LoginCallback later add
                    // its game and channel values to login data.
                    SDKInfo.getInstance().init(activity);
                    if (initCallBackListener!=null){
                        initCallBackListener.onSuccess("初始化成功");
                    }
                } else {
                    // Any result other than INIT_OK becomes failure code 99; with a null listener
                    // both outcomes are dropped silently.
                    if (initCallBackListener!=null){
                        initCallBackListener.onFailure(99,"初始化失败");
                    }
                }
            }
        });
    }

    @Override
    public void setRealNameCallbackListener(Activity activity, final LWCallBackListener callBackLister) {
        UnionSDK.getInstance().setRealNameCallback(new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject callbackData) {
                // Real-name results are always passed on as success with the SDK's data;
                // resultCode is not inspected.
                callBackLister.onSuccess(callbackData);
                Log.d(TAG, callbackData.toString());
            }
        });
    }

    @Override
    public void setAccountCallBackLister(Activity activity, final LWCallBackListener accountCallBackLister) {
        Log.d("FX_Third", "setAccountCallBackLister");
        // Kept for login, which wraps it in a fresh LoginCallback per call; the same listener is
        // also registered with the SDK for login results the SDK reports on its own.
        this.accountCallBackLister = accountCallBackLister;
        UnionSDK.getInstance().setLoginAccountCallback(new LoginCallback(activity, accountCallBackLister));
    }

    /**
     * loginParam is ignored; the result goes to a new LoginCallback around the listener last set
     * by setAccountCallBackLister, so that setter must be called first.
     */
    @Override
    public void login(Activity activity, HashMap<String, Object> loginParam) {
        // 33: login action
        UnionSDK.getInstance().invokeAction(activity, 33, null, new LoginCallback(activity, accountCallBackLister));
    }

    @Override
    public void setLogoutCallback(final LWLogoutCallback logoutCallback) {
        // The base class receives the callback too, and the SDK's logout event is relayed to it
        // with no arguments.
        super.setLogoutCallback(logoutCallback);
        UnionSDK.getInstance().setLogoutCallback(new LogoutCallback() {
            @Override
            public void logout() {
                logoutCallback.logout();
            }
        });
    }

    @Override
    public void switchAccount(Activity activity) {
        Log.d("FX_Third", "switchAccount");
        UnionSDK.getInstance().switchingAccount(activity);
    }

    @Override
    public void logout(Activity activity) {
        Log.d("FX_Third", "logout");
        UnionSDK.getInstance().logout();
    }

    @Override
    public void initUserInfo(String uid, String username, String token) {
        UnionSDK.getInstance().initUserInfo(uid, username, token);
    }

    @Override
    public void showFloatView(Activity activity) {
        UnionSDK.getInstance().onShowFloatWidget(activity);
    }

    @Override
    public void dismissFloatView(Activity activity) {
        UnionSDK.getInstance().onCloseFloatWidget();
    }

    @Override
    public void ingotConsumption(HashMap<String, Object> consumptionParam) {

    }

    @Override
    public void pay(Activity activity, HashMap<String, Object> payParam, final LWCallBackListener payCallBackListener) {
        // payParam goes to the SDK unchanged.
        UnionSDK.getInstance().onPay(activity, payParam, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject callbackData) {
                // Success returns the SDK's JSON as a string, failure maps to code 113 and cancel
                // to 114; any other result code reaches neither listener method.
                if (resultCode == Constants.Pay.PAY_SUCCESS) {
                    payCallBackListener.onSuccess(callbackData.toString());
                } else if (resultCode == Constants.Pay.PAY_FAIL) {
                    payCallBackListener.onFailure(113, "支付失败");
                } else if (resultCode == Constants.Pay.PAY_CANCEL) {
                    payCallBackListener.onFailure(114, "支付取消");
                }
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        Log.d("FX_Third", "exit");
        UnionSDK.getInstance().invokeAction(activity, ActivityContainer.ACTION_QUIT, null, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject callbackData) {
                // Any result other than QUIT_GAME leaves the app running; on QUIT_GAME the activity
                // is finished before the process is killed.
                if (resultCode == Constants.User.QUIT_GAME) {
                    activity.finish();
                    int pid = android.os.Process.myPid();
                    // The kill is sent only for a non-zero pid.
                    if (pid != 0) {
                        android.os.Process.killProcess(pid);
                    }
                }
            }
        });
    }

    @Override
    public void reportData(Activity activity, HashMap<String, String> roleInfo) {
        // report_type values "1" to "5" pick the SDK log type, from server page through level
        // upgrade, and the whole roleInfo map is sent; for example "4" logs ENTER_GAME, while any
        // other value sends no report.
        if (roleInfo.get("report_type").equals("1")) {
            UnionSDK.getInstance().logReport(Constants.LogType.SERVER_PAGE, roleInfo);
        } else if (roleInfo.get("report_type").equals("2")) {
            UnionSDK.getInstance().logReport(Constants.LogType.ROLE_CREATE_PAGE, roleInfo);
        } else if (roleInfo.get("report_type").equals("3")) {
            UnionSDK.getInstance().logReport(Constants.LogType.ROLE_CREATE_SUCCESS, roleInfo);
        } else if (roleInfo.get("report_type").equals("4")) {
            UnionSDK.getInstance().logReport(Constants.LogType.ENTER_GAME, roleInfo);
        } else if (roleInfo.get("report_type").equals("5")) {
            UnionSDK.getInstance().logReport(Constants.LogType.LEVEL_UPGRADE, roleInfo);
        }
    }

    @Override
    public void getDeviceId(Context context, final LWCallBackListener deviceIdListener) {
        UnionSDK.getInstance().getOaid(context, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject callbackData) {
                // A new object carries only the oaid, so no other fields from the SDK's data are
                // passed on.
                JSONObject jsonObject = new JSONObject();
                try {
                    // Result 1 is success, 0 a failed lookup and -1 an SDK not yet initialized;
                    // both failures use code 0, and any other code sends nothing.
                    if (resultCode == 1) {
                        jsonObject.put("oaid", callbackData.optString("oaid"));
                        deviceIdListener.onSuccess(jsonObject);
                    } else if (resultCode == 0) {
                        deviceIdListener.onFailure(0, "获取失败");
                    } else if (resultCode == -1) {
                        deviceIdListener.onFailure(0, "请先初始化成功");
                    }
                } catch (Exception e) {
                    // Any exception here, such as a JSONException from put, is reported as failure
                    // code 0 with its text appended to the message.
                    e.printStackTrace();
                    deviceIdListener.onFailure(0, "获取异常" + e.toString());
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        UnionSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        UnionSDK.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        UnionSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        UnionSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        UnionSDK.getInstance().onStop(activity);
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to PermissionManager rather than UnionSDK.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        UnionSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(final Activity activity) {
        // Drops every callback and message still queued on mHandler before the SDK tears down, so
        // none of them runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        UnionSDK.getInstance().onDestroy(activity);

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Only the intent is forwarded; the activity argument is not passed on.
        UnionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, final boolean hasFocus) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // All results are forwarded, including the SplashCode result from the splash screen
        // started by startSplashFragment.
        UnionSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        UnionSDK.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onBackPressed(Activity activity) {
        // The back key opens the same SDK quit flow as exit, so the process ends only on a
        // QUIT_GAME result.
        exit(activity);
    }

    /**
     * Turns a UnionSDK login result into one call on the wrapped listener: code 102 covers login
     * failure, missing data and JSON errors, and 103 covers cancel. Any other result code produces
     * no call.
     */
    private class LoginCallback implements ICallback {
        private final LWCallBackListener accountCallBackLister;
        private final Activity activity;

        public LoginCallback(Activity activity, LWCallBackListener accountCallBackLister) {
            this.activity = activity;
            this.accountCallBackLister = accountCallBackLister;
        }

        @Override
        public void onFinished(int resultCode, JSONObject callbackData) {
            if (resultCode == Constants.User.LOGIN_SUCCESS) {
                Log.d("FX_Third", "LoginCallback onFinish LOGIN_SUCCESS");
                // A success that carries null data is still reported as failure 102.
                if (callbackData!=null){
                    try {
                        LogUtils.d(TAG, " ActionType.LOGIN  jsonObject = " + callbackData.toString());
                        // The SDK's own JSON object is changed in place, gaining the game ID,
                        // secret, channel and app key from SDKInfo, before it is sent as a string.
                        callbackData.put("xx_game_id", SDKInfo.getInstance().getJGameId());
                        callbackData.put("xx_game_secret", SDKInfo.getInstance().getJGameSecret());
                        callbackData.put("channel",SDKInfo.getInstance().getJChannelId());
                        callbackData.put("ext_info", SDKInfo.getInstance().getAppKey());
                        accountCallBackLister.onSuccess(callbackData.toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                        accountCallBackLister.onFailure(102,e.getMessage());
                    }
                }else {
                    accountCallBackLister.onFailure(102,"用户数据获取失败");
                }

            } else if (resultCode == Constants.User.LOGIN_FAIL) {
                Log.d("FX_Third", "LoginCallback onFinish LOGIN_FAIL");
                accountCallBackLister.onFailure(102,"用户登录失败");

            } else if (resultCode == Constants.User.LOGIN_CANCEL) {
                accountCallBackLister.onFailure(103,"用户取消登录");

            }
        }
    }
}
