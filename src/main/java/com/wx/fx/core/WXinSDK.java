/*
 * Wraps an inherited game SDK core as one shared object that a game calls for setup, login,
 * account switching, payment, real-name and VIP checks, and activity lifecycle events. Most public
 * methods take the game's own CallBackListener or LogoutCallback and wrap it in the base library's
 * listener type, which forwards onSuccess and onFailure unchanged. The only state this class holds
 * is userID: initUserInfo sets it, logout clears it, and switchAccount refuses to run while it is
 * null. Several entry points log and return without doing anything when the Activity or listener
 * is null, so a caller gets no callback in that case.
 */
package com.wx.fx.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.interfaces.LWLogoutCallback;
import com.prinodor.lssuedsdk.FXSDKCore;
import com.prinodor.lssuedsdk.bean.info.Orientation;
import com.prinodor.lssuedsdk.bean.params.GameRoleParams;
import com.prinodor.lssuedsdk.bean.params.IngotsParams;
import com.prinodor.lssuedsdk.bean.params.PayParams;
import com.wx.fx.core.interfaces.CallBackListener;
import com.wx.fx.core.interfaces.LifeCycleInterface;
import com.wx.fx.core.interfaces.LogoutCallback;

import java.util.HashMap;

/**
 * Each method either forwards straight to the base class or adds a null guard, a login check, or a
 * listener adapter in front of the forwarded call.
 */
public class WXinSDK extends FXSDKCore implements LifeCycleInterface {
    private final String TAG = "WXFXSDK";
    /**
     * volatile makes sure a thread that reads a non-null INSTANCE outside the lock sees a fully
     * constructed object, which the double-checked lock in getInstance depends on.
     */
    private static volatile WXinSDK INSTANCE;
    private static final long TIME_INTERVAL = 1000L;
    private long mLastClickTime = 0;
    // Set once user info arrives; null means no user is logged in
    private String userID;

    public WXinSDK() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance. Because the
     * constructor is public, objects made with new are separate from this shared one.
     */
    public static WXinSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (WXinSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WXinSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns a fixed base address and writes it to the debug log on every call.
     */
    @Override
    public String host() {
        String host = "https://fxapi.gamesdk.example/";
        Log.d(TAG, "host: " + host);
        return host;
    }


    /**
     * Like DEMO_NOTIFY below, passes a relative path to the inherited toUrl and returns whatever
     * that builds.
     */
    @Override
    public String TOKEN() {
        return toUrl("oauth/token");
    }

    @Override
    public String DEMO_NOTIFY() {
        return toUrl("pay/demoNotify");
    }

    /**
     * With a null activity this logs and returns, so the base splash is never started.
     */
    @Override
    public void startSplashFragment(Activity activity, boolean isLandscape) {
        if (activity == null) {
            Log.d(TAG, "activity is null");
            return;
        }
        super.startSplashFragment(activity, isLandscape);
    }

    @Override
    public void initApplication(Application application) {
        if (application == null) {
            Log.d(TAG, "application is null");
            return;
        }
        super.initApplication(application);
    }

    /**
     * This overload is the only init that checks for nulls. If either argument is null it returns
     * without calling back, so the caller's listener never fires.
     */
    public void init(Activity activity, boolean isLandscape, CallBackListener initCallBackListener) {
        if (activity == null || initCallBackListener == null) {
            Log.d(TAG, "activity or initCallBackListener is null");
            return;
        }
        // The anonymous adapter turns the base listener's callbacks into calls on the caller's
        // CallBackListener, passing the result object, the state code and the message through
        // unchanged.
        super.init(activity, isLandscape, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                initCallBackListener.onSuccess(result);
            }

            @Override
            public void onFailure(int state, String msg) {
                initCallBackListener.onFailure(state, msg);
            }
        });
    }

    /**
     * Guards against null like init, then registers an adapter so account results reach the game's
     * listener.
     */
    public void setAccountCallBackLister(Activity activity, CallBackListener callBackLister) {
        if (activity == null || callBackLister == null) {
            Log.d(TAG, "activity or callBackLister is null");
            return;
        }
        super.setAccountCallBackLister(activity, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                callBackLister.onSuccess(result);
            }

            @Override
            public void onFailure(int state, String msg) {
                callBackLister.onFailure(state, msg);
            }
        });
    }

    @Override
    public void switchRoles(Activity activity) {
        super.switchRoles(activity);
    }

    /**
     * Only activity is checked here. The params map is passed to the base, null or not.
     */
    @Override
    public void login(Activity activity, HashMap<String, Object> params) {
        if (activity == null) {
            Log.d(TAG, " activity is null");
            return;
        }
        super.login(activity, params);
    }

    /**
     * The caller's callback is captured in an LWLogoutCallback, and its logout runs whenever the
     * base fires its own logout. The call resolves to the base method taking LWLogoutCallback
     * because of the argument's type.
     */
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        super.setLogoutCallback(new LWLogoutCallback() {
            @Override
            public void logout() {
                logoutCallback.logout();
            }
        });
    }

    /**
     * Works only after a login has been recorded through initUserInfo. Otherwise it shows a short
     * toast asking the user to log in first and stops.
     */
    @Override
    public void switchAccount(Activity activity) {
        if (activity == null) {
            Log.d(TAG, " activity is null");
            return;
        }

        if (userID == null) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        // The float view is dismissed before the base switch starts, so the switch always begins
        // with the float view hidden.
        super.dismissFloatView(activity);

        super.switchAccount(activity);
    }

    @Override
    public void logout(Activity activity) {
        if (activity == null) {
            Log.d(TAG, " activity is null");
            return;
        }
        // userID is cleared before the base logout runs. From this point switchAccount is refused
        // until initUserInfo records a user again.
        userID = null;
        super.logout(activity);
    }

    @Override
    public void initUserInfo(Activity activity, String token, String userId, String userName) {
        // Any non-null userId string, even an empty one, counts as logged in for switchAccount.
        this.userID = userId;
        super.initUserInfo(activity, token, userId, userName);
    }

    /**
     * Builds a fresh PayParams by copying each field in turn from the caller's object, so the base
     * receives a separate object. Any field not copied here keeps PayParams' default value. params
     * is read without a null check.
     */
    public void pay(Activity activity, PayParams params, CallBackListener callBackListener) {

        PayParams mParams = new PayParams();
        mParams.setProductId(params.getProductID());
        mParams.setProductName(params.getProductName());
        mParams.setProductDesc(params.getProductDesc());
        mParams.setProductNumber(params.getProductNumber());
        mParams.setAccessToken(params.getAccessToken());
        mParams.setMoney(params.getMoney());
        mParams.setRate(params.getRate());
        mParams.setRoleID(params.getRoleID());
        mParams.setRoleName(params.getRoleName());
        mParams.setRoleLevel(params.getRoleLevel());
        mParams.setRoleVipLevel(params.getRoleVipLevel());
        mParams.setServerID(params.getServerID());
        mParams.setServerName(params.getServerName());
        mParams.setNotifyUrl(params.getNotifyUrl());
        mParams.setExtension(params.getExtension());
        mParams.setGorder(params.getGorder());
        mParams.setExtension(params.getExtension());

        // The LWCallBackListener argument makes this call resolve to the base pay with that
        // listener type. Results are passed on to the game's CallBackListener.
        super.pay(activity, mParams, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                callBackListener.onSuccess(result);
            }

            @Override
            public void onFailure(int state, String msg) {
                callBackListener.onFailure(state, msg);
            }
        });
    }

    @Override
    public void onBackGameEntranceBefore() {
        super.onBackGameEntranceBefore();
    }

    @Override
    public void exit(Activity activity) {
        super.exit(activity);
    }

    @Override
    public void showFloatView(Activity activity) {
        super.showFloatView(activity);
    }

    @Override
    public void dismissFloatView(Activity activity) {
        super.dismissFloatView(activity);
    }

    /**
     * Passes functionCode and params through unchanged. Only the listener is wrapped.
     */
    public void extendFunction(Activity activity, int functionCode, Object params, CallBackListener callBackListener) {
        super.extendFunction(activity, functionCode, params, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                callBackListener.onSuccess(result);
            }

            @Override
            public void onFailure(int state, String msg) {
                callBackListener.onFailure(state, msg);
            }
        });
    }

    /**
     * Uses the same null guard and adapter pattern as setAccountCallBackLister, applied to
     * real-name results.
     */
    public void setRealNameCallbackListener(Activity activity, CallBackListener callBackLister) {
        if (activity == null || callBackLister == null) {
            Log.d(TAG, "activity or callBackLister is null");
            return;
        }
        super.setRealNameCallbackListener(activity, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                callBackLister.onSuccess(result);
            }

            @Override
            public void onFailure(int state, String msg) {
                callBackLister.onFailure(state, msg);
            }
        });
    }

    /**
     * Unlike the setters above, this method has no null guard, so triggerCode and the listener go
     * straight to the base through the adapter.
     */
    public void showTrigAntiIndulgence(Activity activity, int triggerCode, CallBackListener realNameCallback) {
        super.showTrigAntiIndulgence(activity, triggerCode, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                realNameCallback.onSuccess(result);
            }

            @Override
            public void onFailure(int state, String msg) {
                realNameCallback.onFailure(state, msg);
            }
        });
    }

    /**
     * The Boolean type parameter carries through the adapter, so onSuccess receives the base's
     * Boolean result with no cast.
     */
    public void isVip(String userId, CallBackListener<Boolean> callbackListener) {
        super.isVip(userId, new LWCallBackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callbackListener.onSuccess(result);
            }

            @Override
            public void onFailure(int state, String msg) {
                callbackListener.onFailure(state, msg);
            }
        });
    }

    @Override
    public void showVipWindow(Context context) {
        super.showVipWindow(context);
    }

    /**
     * Each lifecycle override below writes its event name to the debug log under TAG, then
     * forwards every argument to the base. The base receives each event in the same order the host
     * activity reports it.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
        super.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        super.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        super.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
        super.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
        super.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        super.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed");
        super.onBackPressed(activity);
    }

    @Override
    public void initApplicationAttach(Context base, Application application) {
        super.initApplicationAttach(base, application);
    }

    /**
     * This init overload and the two that follow only wrap the listener. Unlike the boolean-only
     * init, they have no null checks.
     */
    public void init(Activity activity, CallBackListener initCallBackListener) {
        super.init(activity, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                initCallBackListener.onSuccess(result);
            }

            @Override
            public void onFailure(int state, String msg) {
                initCallBackListener.onFailure(state, msg);
            }
        });
    }

    public void init(Activity activity, Orientation orientation, CallBackListener initCallBackListener) {
        super.init(activity, orientation, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                initCallBackListener.onSuccess(result);
            }

            @Override
            public void onFailure(int state, String msg) {
                initCallBackListener.onFailure(state, msg);
            }
        });
    }

    public void init(Activity activity, boolean isLandscape, Orientation orientation, CallBackListener initCallBackListener) {
        super.init(activity, isLandscape, orientation, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                initCallBackListener.onSuccess(result);
            }

            @Override
            public void onFailure(int state, String msg) {
                initCallBackListener.onFailure(state, msg);
            }
        });
    }

    /**
     * From here on, the overrides take the base library's own listener types and pass them
     * straight through. Java chooses between these and the CallBackListener overloads above by the
     * static type of the listener argument.
     */
    @Override
    public void setAccountCallBackLister(Activity activity, LWCallBackListener listener) {
        super.setAccountCallBackLister(activity, listener);
    }

    @Override
    public void setLogoutCallback(LWLogoutCallback callback) {
        super.setLogoutCallback(callback);
    }

    /**
     * This path passes the caller's PayParams object to the base as is, with no copy, unlike the
     * CallBackListener overload.
     */
    @Override
    public void pay(Activity activity, PayParams params, LWCallBackListener listener) {
        super.pay(activity, params, listener);
    }

    /**
     * Ingot consumption and role submission have no wrapper logic and forward their params
     * unchanged.
     */
    @Override
    public void ingotConsumption(IngotsParams params) {
        super.ingotConsumption(params);
    }

    @Override
    public void submitRoleInfo(Activity activity, GameRoleParams params) {
        super.submitRoleInfo(activity, params);
    }

    @Override
    public void extendFunction(Activity activity, int functionCode, Object params, LWCallBackListener listener) {
        super.extendFunction(activity, functionCode, params, listener);
    }

    @Override
    public void setRealNameCallbackListener(Activity activity, LWCallBackListener listener) {
        super.setRealNameCallbackListener(activity, listener);
    }

    @Override
    public void showTrigAntiIndulgence(Activity activity, int triggerCode, LWCallBackListener listener) {
        super.showTrigAntiIndulgence(activity, triggerCode, listener);
    }

    /**
     * Forwards userId and the Boolean listener without wrapping, so results go directly to the
     * caller's LWCallBackListener.
     */
    @Override
    public void isVip(String userId, LWCallBackListener<Boolean> listener) {
        super.isVip(userId, listener);
    }

}
