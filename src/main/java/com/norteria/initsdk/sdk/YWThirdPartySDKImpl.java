/*
 * Provides an AbstractSDKFunction in which every override is inert. The lifecycle hooks, login,
 * pay, order checks and purchase entry points all have empty bodies, and the getters for the app
 * id and key return null. No callback passed in is ever invoked, so a caller waiting on a login,
 * pay, order-check or init callback receives nothing.
 */
package com.norteria.initsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.norteria.sdkpubliclib.isdk.AbstractSDKFunction;
import com.norteria.sdkpubliclib.isdk.ICallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * SDK 集成工具类
 */
public class YWThirdPartySDKImpl extends AbstractSDKFunction {

    /**
     * Returns null rather than an empty string, so callers must handle null.
     */
    @Override
    public String getAPPID() {
        return null;
    }

    @Override
    public String getAPPKEY() {
        return null;
    }

    @Override
    public void init(Activity mainActivity) {

    }

    @Override
    public void init(Application app) {

    }

    @Override
    public void login(Activity mainActivity, ICallback iCallback) {

    }

    @Override
    public void pay(Activity mainActivity, String orderSn, ICallback iCallback) {
    }

    /**
     * Always returns false and never calls back.
     */
    @Override
    public boolean exit(Activity mainActivity, final ICallback back) {
        return false;
    }

    @Override
    public void getMapThirdSdk(ICallback iCallback) {

    }

    /**
     * Neither queries the order nor calls iCallback, so an order check never completes.
     */
    @Override
    public void checkOrder(final Context context, final ICallback iCallback, String orderSn) {
    }

    @Override
    public void logout() {

    }

    /**
     * Returns null whatever context is passed.
     */
    @Override
    public String getAppid(Context context) {
        return null;
    }

    /**
     * The map is discarded, so nothing can read these parameters back later.
     */
    @Override
    public void setParams(HashMap<String, String> hashMap) {
    }

    @Override
    public void innerPurchase(Context context) {

    }

    @Override
    public void initYSDK(Activity mActivity, ICallback back) {

    }

    @Override
    public void completionPayment(String orderSn) {

    }

    /**
     * The hooks from here through onDestroy keep no state, so they can be called in any order and
     * any number of times.
     */
    @Override
    public void onCreate(Activity mainActivity) {

    }

    @Override
    public void onRestart(Activity mainActivity) {

    }

    @Override
    public void onResume(Activity mainActivity) {

    }

    @Override
    public void onPause(Activity mainActivity) {

    }

    @Override
    public void onStop(Activity mainActivity) {

    }

    @Override
    public void onDestroy(Activity mainActivity) {

    }

    /**
     * Ignores every request code, result code and intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void savePlayerInfo(HashMap<String, String> hashMap) {

    }

    /**
     * Ignores the order data, keys and callback entirely; callback is never invoked, so callers waiting
     * on it get no result.
     */
    @Override
    public void recharge(Activity mainActivity, JSONObject userInfo, String productId, String productName, boolean isSub, byte[] pubKey, String orderId, ICallback callback) {

    }

    @Override
    public void gameInit(Activity activity) {

    }

    @Override
    public void ysdkInnerPurchaseFunctionSuc(Activity act, String orderSn, String contentId, String tss, ICallback iCallback) {

    }

    @Override
    public void setActivity(Activity activity) {

    }
}
