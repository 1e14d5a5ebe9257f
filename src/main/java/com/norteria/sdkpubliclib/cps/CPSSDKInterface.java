package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norteria.sdkpubliclib.UserParameter;

/**
 * Contract for one channel's data-reporting SDK, covering setup, the OAID query, account and
 * payment events, role events and the application and activity lifecycle.
 */
public interface CPSSDKInterface {

    /**
     * Takes the Application, so it is meant to run from application startup, apart from the
     * Activity-based initAct.
     */
    void init(Application application);
    //////////////////////////////////////////////////////////////////////////
    /**
     * 渠道数据上报 渠道SDK实现接口
     */

    /**
     * SDK日常TAG
     */
    String Log_Tag = "数据上报";

    /**
     * 初始化参数
     *
     * @param cpsBean cps 数据上报渠道相关类
     */
    void applicationInitParams(CPSBean cpsBean);


    /**
     * 获取渠道包标记号
     */
    String channelId(Context context);

    /**
     * 是否使用渠道包标记号
     */
    boolean useChannelId(Context context);


    /**
     * 获取 OAID
     *
     * @param context                       上下文
     * @param deviceIdCallBackListener 回调接口
     */
    void initOaid(Context context, CPSCallbackListener<DeviceIdCallBack> deviceIdCallBackListener);

    /**
     * 注册事件
     *
     * @param isSuccess 注册是否成功
     * @param type    注册类型
     * @param userId    用户Id
     * @param userParameter 用户参数
     */
    void registerEvent(boolean isSuccess, CPSType.RegisterType type, String userId, UserParameter userParameter,String channelId);


    /**
     * 登录事件
     *
     * @param userId      用户Id
     * @param accessToken 用户令牌
     * @param state       登录状态
     */
    void loginEvent(String userId, String accessToken, CPSType.LoginState state, LoginParameter loginParameter);

    /**
     * 支付结果回调方法
     *
     * @param transactionId     交易订单号
     * @param ret               交易结果，true 成功
     * @param amount            交易金额
     * @param payType           支付方式
     * @param payParameter 支付渠道参数
     */
    void payResultEvent(String transactionId, boolean ret, double amount, CPSType.PayType payType, PayParameter payParameter);

    /**
     *
     * @param orderId 订单编号
     * @param amount  充值金额
     * @param payParameter 订单参数
     */
    void payTrainEvent(String orderId,double amount, PayParameter payParameter);

    /**
     * 创建角色事件 表示游戏内角色创建成功
     *
     * @param transactionId  订单号
     * @param roleParameter        角色参数
     */
    void roleCreateEvent(String transactionId, RoleParameter roleParameter);

    /**
     * 角色升级事件 表示游戏内额角色等级升级
     *
     * @param level   角色的等级
     * @param roleParameter 角色参数
     */
    void roleUpgradeEvent(int status,String level,  RoleParameter roleParameter);

    /**
     * 注销事件 表示游戏内角色注销成功
     */
    void logoutEvent();

    ////////////////////////////////////////////渠道包Application生命周期方法///////////////////////////////////////////////
    /**
     * application的onCreate生命周期
     */
    void onCreate();

    /**
     * application的onDestroy生命周期
     */
    void onDestroy();

    ///////////////////////////////////////数据上报方法////////////////////////////////////////////
    /**
     * 活跃 上报
     */
    void activateEvent();

    /**
     * 请求权限后 申请结果回调 主要是那些申请动态敏感权限 在广播前回调 方便给SDK一些准备事件
     */
    void requestPermissionResult();

    /**
     * 游戏选择服务器后 调用游戏数据记录的方法
     * @param serverName 服务器名称
     */
    void beginGame(String serverName, RoleParameter roleParameter);

    /**
     * 进入创角页面的时候 记录回调方法
     * @param serverName 服务器名称
     */
    void onCreateRolePage(String serverName);

    /**
     * 选服页面调用 记录
     */
    void onSelectServerPage(String page);

    /**
     * 退出游戏
     */
    void exitAPP();

    /**
     * 同意标签调用 同意隐私协议后初始化游戏的时候调用
     */
    void initAct(Activity activity);

    /**
     * Activity-level hooks, separate from the Application-level onCreate and onDestroy below.
     */
    void startApp(Activity activity);

    void onPause(Activity activity);
    void onResume(Activity activity);

    /**
     * OAID 获取结果回调接口
     */
    interface DeviceIdCallBack {
        /**
         * OAID 获取结果
         * @param oaid oaid
         * @param isSupport 是否支持
         * @param strCode 状态码
         * @param message 信息
         */
        void oaid(String oaid,boolean isSupport, String strCode,String message);
    }

    /**
     * 通用回调接口
     */
    interface CPSCallbackListener<T> {
        /**
         * 回调
         * @param t 泛型
         */
        void oaid(T t);
    }

}
