/*
 * Base for channel SDK adapters. It gives ISDKFunction empty or fixed-value defaults, so a
 * subclass overrides only what its channel needs. Each onSDK* lifecycle method, sdkHandleIntent
 * and onSDKActivityResult forwards to its plain counterpart, so a host calling onSDKResume reaches
 * a subclass's onResume override. Both init methods, getAPPID, pay and the two-argument login are
 * left to subclasses. The Fragment login overload funnels into that two-argument login. The class
 * also offers a main-thread posting helper and a static process-exit routine.
 */
package com.norteria.sdkpubliclib.isdk;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.norteria.sdkpubliclib.cps.RoleParameter;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class AbstractSDKFunction implements ISDKFunction {

    /**
     * Set only by setNoContainerLoginCallback and null until then; setYYBNoContainerLoginCallback
     * leaves it untouched.
     */
    protected ICallback noContainerLoginCallback;

    /**
     * 使用主线程的handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected AbstractSDKFunction() {
    }

    /**
     * Queues the runnable on the main looper and returns at once, so it runs later on the UI
     * thread even when called from the UI thread itself.
     */
    protected void ui(Runnable runnable) {
        handler.post(runnable);
    }


    /*
    *
    * 退出游戏关闭进程
    * @param activity
    *
    * */
    public static void exitGameProcess(Activity activity) {
        // Finishes the activity, then kills the current process, with System.exit(0) following in
        // case killProcess returns. An exception, for example from a null activity, is printed and
        // swallowed before either kill step runs.
        try {
            activity.finish();
            int myPid = android.os.Process.myPid();
            if (myPid != 0) {
                android.os.Process.killProcess(myPid);
            }
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setYYBNoContainerLoginCallback(ICallback callback) {

    }

    @Override
    public void login(Activity activity, Fragment registerActivity, ICallback callback) {
        // The Fragment argument is ignored, so registration takes the same path as the
        // two-argument login.
        login(activity,callback);
    }

    @Override
    public void login(Activity activity, int loginType) {

    }

    @Override
    public void setNoContainerLoginCallback(ICallback callback) {
        this.noContainerLoginCallback = callback;
    }

    @Override
    public void recharge(Activity activity, JSONObject jsonObject, String productId, String productName, boolean isSub, byte[] key, String orderId, ICallback callback) {

    }


    @Override
    public void completionPayment(String orderId) {

    }

    @Override
    public void ysdkInnerPurchaseFunctionSuc(Activity activity, String productId, String productCode, String count, ICallback callback) {

    }

    @Override
    public String getUrlParam() {
        // Null by default, so callers must handle a missing URL parameter.
        return null;
    }

    @Override
    public void logout() {

    }

    @Override
    public boolean exit(Activity activity, ICallback callback) {
        // Returns false without invoking the exit callback.
        return false;
    }

    @Override
    public void savePlayerInfo(HashMap<String, String> params) {

    }

    @Override
    public void setActivity(Activity activity) {

    }


    @Override
    public String getAppid(Context context) {
        // Null by default, as is getAPPKEY below.
        return null;
    }

    @Override
    public String getAPPKEY() {
        return null;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onSDKCreate(Activity activity) {
        // Calls through this, so a subclass override of onCreate runs when the host calls
        // onSDKCreate; the other onSDK* wrappers follow the same pattern.
        this.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onSDKStart(Activity activity) {
        this.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onSDKResume(Activity activity) {
        this.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onSDKPause(Activity activity) {
        this.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onSDKStop(Activity activity) {
        this.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onSDKDestroy(Activity activity) {
        this.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onSDKRestart(Activity activity) {
        this.onRestart(activity);
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void sdkHandleIntent(Intent intent) {
        this.handleIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void initAttach(Context context, Application application) {

    }

    @Override
    public void initApplicationOnConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void initApplicationTerminate() {

    }

    @Override
    public void beginGame(String serverName, RoleParameter roleParameter) {

    }

    @Override
    public void setParams(HashMap<String, String> params) {

    }

    @Override
    public boolean loginBeforeCheck(Activity activity) {
        // Returns true, which by the interface contract means the login callback is not
        // intercepted.
        return true;
    }

    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {

    }

    @Override
    public void setRealNameCallbackListener(RealNameCallback realNameCallbackListener) {

    }

    @Override
    public void gameInit(Activity act) {

    }

    @Override
    public void checkOrder(Context context, ICallback callback, String orderId) {

    }

    @Override
    public void innerPurchase(Context context) {

    }

    @Override
    public void setTrigAntiIndulgenceCallback(AntiIndulgenceCallback callback) {

    }

    @Override
    public void onBackGameEntranceBefore() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSDKActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards unchanged so subclasses only override onActivityResult.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateRolePage(String serverName, RoleParameter roleParameter) {

    }

    @Override
    public void roleCreateEvent(String serverName, RoleParameter roleParameter) {

    }

    @Override
    public void roleUpgradeEvent(int state, String serverName, RoleParameter roleParameter) {

    }

    @Override
    public void onSelectServerPage(String serverName, RoleParameter roleParameter) {

    }

    @Override
    public boolean cplRoleCreateEvent(String serverName, RoleParameter roleParameter) {
        // Returns false by default, as does cplRoleUpgradeEvent below.
        return false;
    }

    @Override
    public boolean cplRoleUpgradeEvent(int state, String serverName, RoleParameter roleParameter) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void quitGameCallback() {

    }

    @Override
    public void getMapThirdSdk(ICallback callback) {

    }

    @Override
    public void initYSDK(Activity context, ICallback callback) {

    }

    @Override
    public boolean switchAccount(Activity activity) {
        // Returns false by default, as do the two switch methods below.
        return false;
    }

    @Override
    public boolean switchAccountForRestartLoginIntercept(Activity activity) {
        return false;
    }

    @Override
    public boolean switchLogoutListener(SwitchLogoutListener listener) {
        return false;
    }

}
