/*
 * Gives empty default bodies to the optional LWPlatform calls, so a concrete channel class only
 * has to write the required ones. Every method here does nothing, so callers get no callback and
 * no error when a subclass leaves one unchanged.
 */
package com.prinodor.baselibrary.project;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.interfaces.LWLogoutCallback;
import com.prinodor.lssuedsdk.FXSDKCore;

/**
 * Abstract because the required LWPlatform methods, such as login, pay and the id getters, stay
 * unimplemented.
 */
public abstract class Project implements LWPlatform {


    //=========================可选实现的=======================
    /**
     * 显示悬浮窗
     *
     * @param act
     */
    public void showFloatView(Activity act) {
    }

    /**
     * 隐藏悬浮窗
     *
     * @param act
     */
    public void dismissFloatView(Activity act) {
    }

    /**
     * @param act
     * @param actionType
     * @param callback
     */
    public void showTrigAntiIndulgence(Activity act, int actionType, LWCallBackListener callback) {

    }


    /**
     * 开通会员接口
     *
     * @param context
     */
    public void showVipWindow(Context context) {
    }

    @Override
    public void initAttach(Context base, Application application) {

    }

    @Override
    public void initSDK(FXSDKCore params) {

    }

    @Override
    public void extendFunction(Activity activity, int type, Object value, LWCallBackListener callback) {

    }

    @Override
    public void onBackGameEntranceBefore() {

    }

    /**
     * Never invokes loginListener, so a caller waiting on the VIP answer gets nothing unless a
     * subclass overrides this.
     */
    @Override
    public void isVip(String uid, LWCallBackListener<Boolean> loginListener) {

    }

    @Override
    public void setLogoutCallback(LWLogoutCallback logoutCallback) {

    }

    @Override
    public void switchRoles(Activity activity) {

    }

    @Override
    public void setRealNameCallbackListener(Activity activity, LWCallBackListener realNameCallbackListener) {

    }
}
