package com.norteria.sdkpubliclib.isdk;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * SDK的逻辑接口
 */

public interface ISDKFunction extends DataUpdate {

    /**
     * ApplicationCore初始化
     */
    void init(Application application);

    /**
     * 第一个Activity的Oncreate初始化
     */
    void init(Activity activity);


    /**
     * RealNameCallback  接口类，用于获取实名制过程中业务执行  是否成年 回调
     */
    interface RealNameCallback {

        /**
         *  注册成功，是否成年回调方法
         * @param isAdult 用户是否成年
         * @param flagId 类型表识
         */
        void isAdult(boolean isAdult, int flagId);
    }

    /**
     * 防沉迷回调接口
     */
    interface AntiIndulgenceCallback {
        /**
         * The meaning of type and time is not defined here and is set by the implementation.
         */
        void show(int type, int time);
    }


    /**
     * 获取APPID
     */
    String getAPPID();

    /**
     * 获取APPID
     */
    String getAppid(Context context);

    /**
     * 获取 APPKEY
     */
    String getAPPKEY();

    /**
     * 设置Activity
     */
    void setActivity(Activity activity);

    /**
     * 登录
     */
    void login(Activity activity, ICallback callback);

    /**
     * 注册
     */
    void login(Activity activity,Fragment registerActivity, ICallback callback);

    /**
     * 切换账号
     */
    boolean switchAccount(Activity activity);

    /**
     * 切换账号 -- 返回是否拦截登录
     */
    boolean switchAccountForRestartLoginIntercept(Activity activity);

    /**
     * 切换平台登出监听接口
     */
    interface SwitchLogoutListener {
        void switchLogout();
    }

    /**
     * 切换登出监听
     */
    boolean switchLogoutListener(SwitchLogoutListener listener);

    /**
     * 初始化游戏参数（如横屏竖屏，playScreen等）
     */
    void gameInit(Activity act);

    /**
     * 检测线上是否发货
     */
    void checkOrder(Context context, ICallback callback, String productId);

    /**
     * 内购商品
     */
    void innerPurchase(Context context);

    /**
     *  设置防沉迷回调，让游戏去做显示累计时长弹框的功能
     * @param callback AntiIndulgenceCallback 接口类
     */
    void setTrigAntiIndulgenceCallback(AntiIndulgenceCallback callback);

    /**
     * 是否成年 回调
     * @param realNameCallbackListener 回调接口 RealNameCallback 接口类
     */
    void setRealNameCallbackListener(RealNameCallback realNameCallbackListener);

    /**
     * 退出游戏
     *
     * @param context
     * @param exitCallback 退出回调
     */
    boolean exit(Activity context, ICallback exitCallback);

    /**
     * 保存游戏信息
     */
    void savePlayerInfo(HashMap<String, String> params);


    /**
     * 登出接口
     *
     */
    void logout();

    /**
     * 网关支付接口
     *
     */
    void pay(Activity activity, String ext, ICallback iCallback);

    /**
     * 充值接口
     *
     */
    void recharge(Activity activity, JSONObject userInfo, String productId, String productName, boolean isSub, byte[] pubKey, String orderId, ICallback callback);

    /**
     * 交易完成后调用接口
     */
    void completionPayment(String orderId);

    /**
     * 调用YSDK内购接口
     */
    void ysdkInnerPurchaseFunctionSuc(Activity activity,String price, String productId, String orderId, ICallback callback);

    /**
     * 初始化 YSDK
     */
    void initYSDK(Activity activity, ICallback callback);

    /**
     * A YYB-specific counterpart of setNoContainerLoginCallback; the default implementation
     * ignores it.
     */
    void setYYBNoContainerLoginCallback(ICallback callback);

    void setNoContainerLoginCallback(ICallback callback);


    /**
     * 无容器 -- 根据登录类型调用相关的登录方法
     * @param loginType 调用接口的类型
     */
    void login(Activity activity, int loginType);


    /**
     *  执行游戏退出的逻辑方法, 需要渠道SDK 执行退出方法之前做了A,那么就回调.
     */
    void quitGameCallback();

    /**
     *   无容器情况下，需要执行 第三方SDK 集合
     * @param callback 回调执行集合方法
     */
    void getMapThirdSdk(ICallback callback);

    /**
     * 获取 URL 参数
     * @return
     */
    String getUrlParam();

//////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     *  以下是 SDK 的 生命周期方法
     * @param activity Activity
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void handleIntent(Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Receives the base Context, so it is meant for the Application's attachBaseContext stage,
     * before init(Application).
     */
    void initAttach(Context base, Application application);

    void initApplicationOnConfigurationChanged(Application application, Configuration newConfig);

    void initApplicationTerminate();

    /**
     * 登录之前检测的方法
     * 如果返回 true , 则不拦截登录回调，如果返回false 则是 拦截登录回调
     */
     boolean loginBeforeCheck(Activity activity);

    /**
     * 做退出广播后再去处理游戏后续的业务逻辑方法
     */
    void onBackGameEntranceBefore();

    /**
     *  设置登出回调
     */
    void setLogoutCallback(LogoutCallback logoutCallback);


    /**
     * A plain hook that onSDKActivityResult forwards to in the default implementation.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);


    /**
     *  对应 游戏Activity 的生命周期方法onActivityResult
     */
    void onSDKActivityResult(int requestCode, int resultCode, Intent data);

    /**
     *  设置 SDK 返回的其他所需要的登录信息
     * @param params 传入对应数据集合
     */
    void setParams(HashMap<String, String> params);

    /**
     *  创建 进入 SDK 所有的SDK的生命周期方法
     * @param activity Activity
     */
    void onSDKCreate(Activity activity);

    void onSDKStart(Activity activity);

    void onSDKResume(Activity activity);

    void onSDKPause(Activity activity);

    void onSDKStop(Activity activity);

    void onSDKDestroy(Activity activity);

    void onSDKRestart(Activity activity);

    void sdkHandleIntent(Intent intent);

    /**
     * Forwards the Activity's permission results unchanged, with requestCode and the two arrays as
     * received.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
