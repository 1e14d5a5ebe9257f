package com.prinodor.baselibrary.project;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.interfaces.LWLifeCycleInterface;
import com.prinodor.baselibrary.interfaces.LWLogoutCallback;
import com.prinodor.lssuedsdk.FXSDKCore;
import com.prinodor.lssuedsdk.bean.info.Orientation;

import java.util.HashMap;

/**
 * Contract every channel implementation fulfils. Methods above the optional marker must be written
 * by each channel; those below have empty defaults in Project, so a direct implementer of this
 * interface must still supply them all.
 */
public interface LWPlatform extends LWLifeCycleInterface {

    /**
     * 返回渠道id
     *
     * @return id
     */
    String getChannelID();

    /**
     * 返回渠道昵称
     *
     * @return 昵称
     */
    String getChannelName();

    /**
     * 获取项目id
     *
     * @return 项目id
     */
    String getProjectID();

    /**
     * 获取项目昵称
     *
     * @return 昵称
     */
    String getProjectName();

    /**
     * Application 初始化
     *
     * @param application 原生上下文环境
     */
    void initApplication(Application application);

    /**
     * 上下文环境绑定
     *
     * @param base        被附加到上下文环境
     * @param application 原生上下文环境
     */
    void initAttach(Context base, Application application);

    /**
     * SDK初始化
     *
     * @param builder FXSDKCore对象
     */
    void initSDK(FXSDKCore builder);

    /**
     * 初始化
     *
     * @param activity     保活Activity
     * @param isLandscape  是否为横屏游戏
     * @param orientation    屏幕方向
     * @param initCallback 初始化回调接口
     */
    void init(Activity activity, boolean isLandscape, Orientation orientation, LWCallBackListener initCallback);


    /**
     * 启动程序开屏视频
     *
     * @param activity      保活Activity
     * @param isLandscape   是否横屏游戏
     */
    void startSplashFragment(Activity activity, boolean isLandscape);

    /**
     * 调登录接口
     *
     * @param activity
     * @param data
     */
    void login(Activity activity, HashMap<String, Object> data);

    /**
     * 调用支付接口
     *
     * @param activity
     * @param data
     * @param payCallback
     */
    void pay(Activity activity, HashMap<String, Object> data, LWCallBackListener payCallback);

    /**
     * 调供消费接口
     *
     * @param data 数据格式：key:val ; key无约束。val值除HashMap外 基本类型
     */
    void ingotConsumption(HashMap<String, Object> data);

    /**
     * 设置账号切换回调
     *
     * @param activity
     * @param accountCallback
     */
    void setAccountCallBackLister(Activity activity, LWCallBackListener accountCallback);

    /**
     * 切换账号
     *
     * @param activity
     */
    void switchAccount(Activity activity);

    /**
     * 切换角色
     *
     * @param activity
     */
    void switchRoles(Activity activity);
    /**
     * 直接退出sdk，无需弹出退出确认框
     *
     * @param activity
     */
    void logout(Activity activity);
    /**
     * 开启退出确认框
     * @param activity
     */
    void exit(Activity activity);

    /**
     * 上报角色信息
     *
     * @param activity
     * @param data 数据格式：key:val ; key无约束。val值除HashMap外 基本类型
     */
    void reportData(Activity activity, HashMap<String, String> data);

    //=========================可选实现的=======================

    /**
     * 显示悬浮窗
     *
     * @param act
     */
    void showFloatView(Activity act);

    /**
     * 隐藏悬浮窗
     *
     * @param act
     */
    void dismissFloatView(Activity act);

    /**
     * @param activity
     * @param actionType
     * @param callBackListener
     */
    void showTrigAntiIndulgence(Activity activity, int actionType, LWCallBackListener callBackListener);


    /**
     * 判断是否为会员
     *
     * @param uid
     * @param loginListener
     */
    void isVip(String uid, LWCallBackListener<Boolean> loginListener);

    /**
     * 开通会员接口
     *
     * @param context
     */
    void showVipWindow(Context context);

    /**
     * 初始化账号信息
     *
     * @param userId
     * @param userName
     * @param token
     */
    void initUserInfo(String userId, String userName, String token);

    /**
     * 获取设备id
     *
     * @param context
     * @param callback
     */
    void getDeviceId(Context context, LWCallBackListener callback);

    /**
     * 特殊功能接口
     *
     * @param activity
     * @param type
     * @param value
     * @param callback
     */
    void extendFunction(Activity activity, int type, Object value, LWCallBackListener callback);

    /**
     * 后台进入游戏之前的操作，比如处理好聚合sdk的预加载功能、或不能在后台但是需要在后台时的操作等
     */
    void onBackGameEntranceBefore();

    /**
     * 设置 注销回调
     *
     * @param logoutCallback
     */
    void setLogoutCallback(LWLogoutCallback logoutCallback);
    /**
     * 设置实名制结果返回接口
     *
     * @param activity
     * @param realNameCallbackListener
     */
    void setRealNameCallbackListener(Activity activity, LWCallBackListener realNameCallbackListener);
}
