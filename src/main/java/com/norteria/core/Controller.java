/*
 * Declares the operations the game side calls on the SDK core. They cover the login,
 * account-switch, logout, real-name and pay-page callbacks, initialization, payment, the float
 * widget, VIP checks, anti-addiction, rewarded ads and log reporting, alongside the Lifecycle
 * hooks this interface inherits. Most results come back through ICallback or CallbackListener
 * arguments rather than as return values.
 */
package com.norteria.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.isdk.LogoutCallback;
import com.yw.lib.expend.ad.RequestParams;
import com.brivovex.sdk.union.model.CallbackListener;
import com.brivovex.sdk.union.plugin.TTUpdateData;

import java.util.HashMap;

public interface Controller extends Lifecycle {

    void setStartSwitchingAccountCallback(ICallback callback);

    void setSwitchingAccountCallBack(ICallback callback);

    ICallback getLoginAccountCallback();

    void setLoginAccountCallback(ICallback callback);

    void setLogoutCallback(LogoutCallback callback);

    void setRealNameCallback(ICallback callback);

    void setOpenGamePayPageListener(OpenGamePayPageListener listener);

    Activity getInitContext();

    void onShowFloatWidget(Activity activity);

    void onCloseFloatWidget();

    /**
     * Reports the result through callback instead of returning it.
     */
    void getOaid(Context context, ICallback callback);

    void invokeAction(Activity activity, int actionCode, Bundle client, ICallback action);

    void logout(boolean status);

    void logout();

    void onBackGameEntranceBefore();

    void switchingAccount(Activity activity);

    /**
     * The outcome of initialization is reported through callback rather than returned.
     */
    public void init(Activity activity, int orientation, boolean logInfo, ICallback callback);

    /**
     * map carries the order fields. The result arrives through payCallback.
     */
    void onPay(Activity activity, HashMap<String, Object> map, ICallback payCallback);


    void initUserInfo(String uid, String userName, String token);

    /**
     * type is passed through to the anti-addiction prompt; its outcome is reported through
     * callback.
     */
    void showTrigAntiIndulgence(Context context, int type, ICallback callback);

    void showVIPWindows(Context context);

    /**
     * The Boolean answer for deviceId is delivered to callback instead of being returned.
     */
    void isVIP(String deviceId, CallbackListener<Boolean> callback);

    /**
     * requestParams carries the settings for the ad shown in activity.
     */
    void showStimulateAd(Activity activity, RequestParams requestParams);

    /**
     * type is the report's event code (Constants.LogType); data carries the role fields.
     */
    void logReport(int type, HashMap<String, String> data);

    TTUpdateData getTTSDK();
}
