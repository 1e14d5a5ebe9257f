package com.brivovex.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norteria.core.Controller;
import com.norteria.core.OpenGamePayPageListener;
import com.norteria.core.SDKCommonCallback;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.isdk.LogoutCallback;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.model.CallbackListener;
import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.plugin.TTUpdateData;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.FragmentID;
import com.brivovex.sdk.union.ui.SuitAgeUtil;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.ui.floatwidget.RemindFloat;
import com.brivovex.sdk.union.util.AdPangolinConfig;
import com.brivovex.sdk.union.util.AntiAddiction;
import com.brivovex.sdk.union.util.AppConstants;
import com.brivovex.sdk.union.util.NetUtils;
import com.brivovex.sdk.union.util.PollingMediaOrder;
import com.yw.lib.expend.Expend;
import com.yw.lib.expend.ad.Orientation;
import com.yw.lib.expend.ad.RequestParams;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The union SDK's controller. UnionSDK and CUSDK reach one instance through a Controller proxy, so
 * every method catches its own exceptions: anything thrown would reach the caller wrapped in an
 * UndeclaredThrowableException. The constructor does nothing, because it runs inside UnionSDK's
 * enum initialiser.
 */
public class CoreUnionSDK implements Controller {

    private static final String TAG = "CoreUnionSDK";

    /**
     * The game's main activity, set by init and the lifecycle calls. WebActivityContainer resumes
     * its rendering when a web page closes.
     */
    public static Activity mainActivity;

    /**
     * The activity init was given. currentActivity() falls back to it when no lifecycle call has
     * reported an activity, or the reported one was destroyed.
     */
    private Activity initContext;
    /**
     * True once SDKManager.init has answered 64; getOaid answers -1 before that.
     */
    private boolean initFinished;

    private ICallback loginAccountCallback;
    private ICallback startSwitchingAccountCallback;
    private ICallback switchingAccountCallback;
    private LogoutCallback logoutCallback;
    private OpenGamePayPageListener openGamePayPageListener;

    /**
     * The user whose session work (heartbeat, polls, exit notice, float widget) is running, or
     * null when nobody is logged in.
     */
    private String sessionUid;
    /**
     * PollingMediaOrder.polling schedules a new task on each call and has no way to stop one, so
     * it is started once per user.
     */
    private String orderPollingUid;
    /**
     * Set while this SDK asks the third-party plug-in to log out, so the plug-in's own logout
     * callback does not report the same logout a second time.
     */
    private boolean thirdPartyLoggingOut;

    public CoreUnionSDK() {
    }

    // ------------------------------------------------------------------ init

    /**
     * logInfo (the caller's show-logo flag) has nothing to switch: the SDK's Log has no gate.
     */
    @Override
    public void init(Activity activity, int orientation, boolean logInfo, final ICallback callback) {
        // Each step below has its own try. A failure in SDK init still lets the device info, ad
        // setup and activation report run, and a failure in one of those does not stop the next.
        try {
            // SDKManager.init reads getInitContext(), so the activity is kept first.
            initContext = activity;
            mainActivity = activity;
            SdkInfo.getInstance().setOrientation(orientation);
            // The application context is kept rather than the activity, so the stored context
            // outlives a destroyed activity.
            SDKManager.getInstance().setContext(activity.getApplication());
            SDKManager.getInstance().init(activity, new ICallback() {
                @Override
                public void onFinished(int resultCode, JSONObject callbackData) {
                    // Only INIT_OK marks init as done and fetches the age rating. The game's
                    // callback hears every result code, failures included.
                    if (resultCode == Constants.Init.INIT_OK) {
                        initFinished = true;
                        SuitAgeUtil.getInstance().getSuitAge(activity, SDKManager.getInstance().getAppKey());
                    }
                    if (callback != null) {
                        callback.onFinished(resultCode, callbackData);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "init: " + e);
            e.printStackTrace();
        }
        try {
            DeviceInfo.init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Expend.AdShow().init(activity, new AdPangolinConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Activation report, sent once per app key.
            NetUtils.upInitInfo(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getInitContext() {
        return initContext;
    }

    // ------------------------------------------------------------------ callbacks kept for flows

    @Override
    public void setLoginAccountCallback(ICallback callback) {
        loginAccountCallback = callback;
    }

    @Override
    public ICallback getLoginAccountCallback() {
        return loginAccountCallback;
    }

    @Override
    public void setStartSwitchingAccountCallback(ICallback callback) {
        startSwitchingAccountCallback = callback;
    }

    @Override
    public void setSwitchingAccountCallBack(ICallback callback) {
        switchingAccountCallback = callback;
    }

    @Override
    public void setOpenGamePayPageListener(OpenGamePayPageListener listener) {
        openGamePayPageListener = listener;
    }

    @Override
    public void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
        try {
            // A logout started inside the third-party plug-in ends this session too.
            ThirdPartySDKImpl.getInstance().setLogoutCallback(new LogoutCallback() {
                @Override
                public void logout() {
                    // This is true only while logout(boolean) is inside the plug-in's logout(). In
                    // that case logout(boolean) notifies CPS and the game itself.
                    if (thirdPartyLoggingOut) {
                        return;
                    }
                    // The session is cleared before CPS and the game are told, so neither sees a
                    // user still active.
                    endSession();
                    notifyCpsLogout();
                    notifyGameLogout();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRealNameCallback(ICallback callback) {
        // The real-name page answers through WebActivityContainer's anti callback
        // (WebLoginFragment.handleAnti).
        WebActivityContainer.setAntiCallback(callback);
    }

    // ------------------------------------------------------------------ actions

    @Override
    public void invokeAction(final Activity activity, int actionCode, Bundle params, final ICallback callback) {
        try {
            switch (actionCode) {
                // 33 opens the login page. The session starts before the game's callback runs, and
                // only for a LOGIN_SUCCESS that carries data. Every other result just passes
                // through.
                case 33:
                    WebActivityContainer.invokeAction(activity, 33, params, new ICallback() {
                        @Override
                        public void onFinished(int resultCode, JSONObject callbackData) {
                            if (resultCode == Constants.User.LOGIN_SUCCESS && callbackData != null) {
                                onLoginSuccess(activity, callbackData);
                            }
                            if (callback != null) {
                                callback.onFinished(resultCode, callbackData);
                            }
                        }
                    });
                    break;
                case ActivityContainer.ACTION_QUIT:
                    ICallback exitCallback = new ICallback() {
                        @Override
                        public void onFinished(int resultCode, JSONObject callbackData) {
                            // On QUIT_GAME the CPS plug-in's exit runs before the game hears the
                            // result.
                            if (resultCode == Constants.User.QUIT_GAME) {
                                try {
                                    CpsSDKPlugin.getCpsSDK().exitAPP();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (callback != null) {
                                callback.onFinished(resultCode, callbackData);
                            }
                        }
                    };
                    // A third-party channel may show its own exit screen; false means it left the
                    // exit to this SDK.
                    if (ThirdPartySDKImpl.isUseThird() && ThirdPartySDKImpl.getInstance().exit(activity, exitCallback)) {
                        break;
                    }
                    ActivityContainer.invokeAction(activity, ActivityContainer.ACTION_QUIT, params, exitCallback);
                    break;
                default:
                    // The native screens (FragmentID 18-25: forgot password, protocol, bind phone...).
                    ActivityContainer.invokeAction(activity, actionCode, params, callback);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "invokeAction " + actionCode + ": " + e);
            e.printStackTrace();
        }
    }

    /**
     * Records the user of a code-0 login result and starts the work that runs for a logged-in
     * user. WebLoginFragment stores the name and token before it answers; the uid comes from the
     * login JSON.
     */
    private void onLoginSuccess(Activity activity, JSONObject loginJson) {
        try {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // With no stored user there is nothing to attach the uid to, so no session starts. A
            // login JSON without a uid gives "", which startSession ignores.
            if (userInfo == null) {
                return;
            }
            userInfo.setUid(loginJson.optString(Constants.User.USER_ID));
            startSession(activity, userInfo.getUid(), userInfo.getAccessToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initUserInfo(String uid, String userName, String token) {
        try {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // Only a missing user is created with this name. An existing one keeps its own name
            // and just takes the new uid.
            if (userInfo == null) {
                userInfo = new UserInfo();
                userInfo.setUserName(userName);
                UserManager.getInstance().storeUserInfo(currentActivity(), userInfo, null);
            }
            userInfo.setUid(uid);
            // An empty token keeps the one already stored.
            if (!TextUtils.isEmpty(token)) {
                userInfo.setAccessToken(token);
            }
            startSession(currentActivity(), uid, userInfo.getAccessToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the anti-addiction heartbeat (when the login turned it on), order recovery, the
     * user-status poll, the exit notice for this user and the float widget. A second start for the
     * same user does nothing; a start for another user first stops the earlier user's work.
     */
    private void startSession(Activity activity, String uid, String accessToken) {
        // Nothing starts without an activity or a uid, or for the user already running. sessionUid
        // is only set past this check, so a call skipped for a null activity can be repeated
        // later.
        if (activity == null || TextUtils.isEmpty(uid) || uid.equals(sessionUid)) {
            return;
        }
        // stopSessionWork clears sessionUid, so the new uid must be stored after this call.
        stopSessionWork();
        sessionUid = uid;
        try {
            SharedPreferences sp = activity.getSharedPreferences(AppConstants.YW_SDK_SP_NAME, Context.MODE_PRIVATE);
            // The heartbeat runs unless a login stored the flag as false. With no stored flag it
            // runs.
            if (sp.getBoolean(AppConstants.YW_OPEN_POLLANTI, true)) {
                AntiAddiction.getInstance().polling(activity, uid, accessToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PollingMediaOrder orders = PollingMediaOrder.getInstance();
            orders.pollUserStatus(activity, uid);
            // polling is called only for a uid other than the last one it was started for.
            // orderPollingUid is not cleared by endSession or stopSessionWork.
            if (!uid.equals(orderPollingUid)) {
                orderPollingUid = uid;
                orders.polling(uid, accessToken);
            }
            // This runs at every start, including for a user seen before.
            orders.deleteAll(uid, accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SDKManager.getInstance().getExitNotice(activity, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onShowFloatWidget(activity);
    }

    /**
     * Clears the session: the user's uid and token, then the work started for that user.
     */
    private void endSession() {
        try {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                userInfo.setUid(null);
                userInfo.setAccessToken(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSessionWork();
    }

    /**
     * Stops the heartbeat and the user-status poll and closes the float widget. The order poller's
     * runnable holds the old user, so it is dropped for the next start to build a new one; the
     * heartbeat builds its own at each start.
     */
    private void stopSessionWork() {
        // sessionUid is cleared first, so the same user can start again even if stopping the
        // pollers throws.
        sessionUid = null;
        try {
            AntiAddiction anti = AntiAddiction.getInstance();
            if (anti.handler != null && anti.runnable != null) {
                anti.handler.removeCallbacks(anti.runnable);
            }
            PollingMediaOrder orders = PollingMediaOrder.getInstance();
            if (orders.handler != null && orders.runnable != null) {
                orders.handler.removeCallbacks(orders.runnable);
            }
            orders.runnable = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCloseFloatWidget();
    }

    @Override
    public void switchingAccount(final Activity activity) {
        try {
            // true means the channel handled the switch itself, and no native screen is shown.
            if (ThirdPartySDKImpl.isUseThird() && ThirdPartySDKImpl.getInstance().switchAccount(activity)) {
                return;
            }
            ActivityContainer.invokeAction(activity, FragmentID.START_SWI_FRAGMENT, null, new ICallback() {
                @Override
                public void onFinished(int resultCode, JSONObject callbackData) {
                    // The screen answers once the player chose; a switch ends this session and
                    // hands over to the game's start-switching callback, which logs in again.
                    if (!ActivityContainer.isStartSwitch()) {
                        return;
                    }
                    endSession();
                    if (startSwitchingAccountCallback != null) {
                        // The game's callback always gets a JSON object, an empty one when the
                        // screen gave none.
                        startSwitchingAccountCallback.onFinished(resultCode, callbackData != null ? callbackData : new JSONObject());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        logout(true);
    }

    /**
     * The game's logout() and the H5 logout page (logout(false), JsWebviewInterface
     * "registQuitGameFunction") end the same way.
     */
    @Override
    public void logout(boolean status) {
        try {
            // The session ends first. The flag is reset in finally, so a throwing plug-in logout
            // cannot leave later plug-in logouts ignored. Only a plug-in callback made before its
            // logout() returns is suppressed.
            endSession();
            thirdPartyLoggingOut = true;
            try {
                ThirdPartySDKImpl.getInstance().logout();
            } finally {
                thirdPartyLoggingOut = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls sit outside the try, so CPS and the game are told even when clearing the
        // session or the plug-in logout failed.
        notifyCpsLogout();
        notifyGameLogout();
    }

    private void notifyCpsLogout() {
        try {
            CpsSDKPlugin.getCpsSDK().logoutEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyGameLogout() {
        try {
            if (logoutCallback != null) {
                logoutCallback.logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPay(Activity activity, HashMap<String, Object> map, ICallback pay_callback) {
        try {
            // The pay page reads the order from PayManager and answers through its callback:
            // 25 order placed, 32 paid, 33 failed, 34 cancelled.
            PayManager.getInstance().setBasicParams(map);
            PayManager.getInstance().setPayCallback(pay_callback);
            WebActivityContainer.invokeAction(activity, 37, (Bundle) null, pay_callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ anti-addiction

    @Override
    public void showTrigAntiIndulgence(Context context, int type, ICallback callback) {
        try {
            String url = context.getSharedPreferences(AppConstants.YW_SDK_SP_NAME, Context.MODE_PRIVATE)
                    .getString(AppConstants.YW_ANTIINDULGENCE_DIALOG, "");
            // Same recipe as AntiAddiction.showAnti: without a stored page there is nothing to show.
            if (TextUtils.isEmpty(url)) {
                Log.w(TAG, "showTrigAntiIndulgence: no anti-addiction page stored");
                return;
            }
            // For type 2 the page opens at url + "?quit_type=2".
            WebActivityContainer.showTrigAntiIndulgence(context, url + "?quit_type=" + type, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ float widget

    @Override
    public void onShowFloatWidget(Activity activity) {
        try {
            // The H5 page can turn the float button off (JsWebviewInterface
            // "registShowFloatFunction").
            if (!SDKManager.getInstance().isShowFloat()) {
                return;
            }
            FloatWindowSmallView.showFloatWindow(activity);
            // The ball's remind icon and red dot come from the server's remind config.
            RemindFloat.check(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCloseFloatWidget() {
        try {
            FloatWindowSmallView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ device

    @Override
    public void getOaid(Context context, final ICallback callback) {
        // This answers -1 until init has succeeded. After that the result is 1 with the OAID under
        // Constants.OS.OAID, or 0 with a failure message. The callback is called without a null
        // check, so it must not be null.
        if (!initFinished) {
            callback.onFinished(-1, Util.jsonData("请先初始化"));
            return;
        }
        try {
            DeviceInfo.getInstance(context).getOaid(new SDKCommonCallback() {
                @Override
                public void result(String oaid) {
                    // DeviceInfo reports "unknown" when the device gives no usable OAID.
                    if (TextUtils.isEmpty(oaid) || "unknown".equals(oaid)) {
                        callback.onFinished(0, Util.jsonData("获取失败"));
                        return;
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put(Constants.OS.OAID, oaid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFinished(1, json);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinished(0, Util.jsonData("获取失败"));
        }
    }

    // ------------------------------------------------------------------ reports

    @Override
    public void logReport(int type, HashMap<String, String> roleInfo) {
        try {
            // Saving the role and reporting it are separate tries, so a failed save still lets the
            // report go out.
            LogModel.savePlayerInfo(roleInfo);
            ThirdPartySDKImpl.getInstance().savePlayerInfo(roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Activity activity = currentActivity();
            LogModel.logReport(activity, type, roleInfo, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ VIP, ads, third party

    @Override
    public void showVIPWindows(Context context) {
        try {
            WebActivityContainer.payVipServer(context, COMMON_URL.CONNECTION.vipWindowUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void isVIP(String deviceId, final CallbackListener<Boolean> callback) {
        try {
            OkHttpUtils.post().url(COMMON_URL.CHECK_VIP)
                    .addParams("appkey", SDKManager.getInstance().getAppKey())
                    .addParams("device_id", deviceId)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // getMessage() may be null; String.valueOf turns that into the text "null".
                    callback.onFailure(Constants.NET_WORK_REQUEST_FAIL, String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a CODE_OK reply counts. In that case is_vip "1" is true, and any
                        // other value or a missing content is false rather than a failure.
                        if (json.optInt(Constants.Server.RET_CODE) == Constants.Server.CODE_OK) {
                            JSONObject content = json.optJSONObject(Constants.Server.CONTENT);
                            callback.onSuccess(content != null && "1".equals(content.optString("is_vip")));
                        } else {
                            callback.onFailure(json.optInt(Constants.Server.RET_CODE), json.optString(Constants.Server.MSG));
                        }
                    } catch (JSONException e) {
                        callback.onFailure(Constants.INTERNAL_ERROR, String.valueOf(e.getMessage()));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showStimulateAd(Activity activity, RequestParams requestParams) {
        try {
            Orientation orientation;
            int screen = SdkInfo.getInstance().getOrientation();
            // A fixed orientation from init wins. Otherwise the activity's current orientation
            // decides, and anything but portrait is treated as horizontal.
            if (screen == SdkInfo.PORTRAIT) {
                orientation = Orientation.VERTICAL;
            } else if (screen == SdkInfo.LANDSCAPE) {
                orientation = Orientation.HORIZONTAL;
            } else {
                orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        ? Orientation.VERTICAL : Orientation.HORIZONTAL;
            }
            Expend.AdShow().showStimulateAd(activity, requestParams, orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TTUpdateData getTTSDK() {
        return TTUpdateData.getInstance();
    }

    @Override
    public void onBackGameEntranceBefore() {
        try {
            ThirdPartySDKImpl.getInstance().onBackGameEntranceBefore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ Lifecycle

    @Override
    public void onCreate(Activity activity) {
        mainActivity = activity;
        try {
            ThirdPartySDKImpl.getInstance().onSDKCreate(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CpsSDKPlugin.getCpsSDK().startApp(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Activity activity) {
        try {
            ThirdPartySDKImpl.getInstance().onSDKStart(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        mainActivity = activity;
        try {
            ThirdPartySDKImpl.getInstance().onSDKResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatWindowSmallView.onResume();
        try {
            CpsSDKPlugin.getCpsSDK().onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            ThirdPartySDKImpl.getInstance().onSDKPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatWindowSmallView.onPause();
        try {
            CpsSDKPlugin.getCpsSDK().onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(Activity activity) {
        try {
            ThirdPartySDKImpl.getInstance().onSDKStop(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        try {
            ThirdPartySDKImpl.getInstance().onSDKRestart(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            ThirdPartySDKImpl.getInstance().onSDKDestroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatWindowSmallView.onDestroy();
        // Only the recorded activity is cleared; destroying another activity leaves the current
        // one in place.
        if (mainActivity == activity) {
            mainActivity = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            ThirdPartySDKImpl.getInstance().sdkHandleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            ThirdPartySDKImpl.getInstance().onSDKActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        try {
            ThirdPartySDKImpl.getInstance().onConfigurationChanged(activity, newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The game's current activity: the one the lifecycle calls last reported, else the init one.
     */
    private Activity currentActivity() {
        return mainActivity != null ? mainActivity : initContext;
    }
}
