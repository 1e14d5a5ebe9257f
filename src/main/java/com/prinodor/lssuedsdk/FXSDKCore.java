/*
 * Acts as the abstract front the game calls into. Most public methods check their arguments and
 * forward to the LWPlatform that ProjectManager supplies at construction. Three flows also post to
 * the backend at paths under host(): initUserInfo signs and sends a device and user report and
 * records the user id; pay creates an order on the server and hands the server's answer to the
 * platform's pay; submitRoleInfo posts role events and forwards role data to the platform. The
 * recorded userID is the shared state: switchAccount, pay and the role reports need initUserInfo
 * to have run first, and logout clears it. The lifecycle methods at the end only log and forward.
 */
package com.prinodor.lssuedsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.prinodor.baselibrary.bean.URLHost;
import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.interfaces.LWLifeCycleInterface;
import com.prinodor.baselibrary.interfaces.LWLogoutCallback;
import com.prinodor.baselibrary.project.LWPlatform;
import com.prinodor.baselibrary.project.ProjectManager;
import com.prinodor.baselibrary.utils.Security;
import com.prinodor.baselibrary.utils.Utils;
import com.prinodor.lssuedsdk.Util.DeviceUtil;
import com.prinodor.lssuedsdk.bean.info.Orientation;
import com.prinodor.lssuedsdk.bean.params.GameRoleParams;
import com.prinodor.lssuedsdk.bean.params.IngotsParams;
import com.prinodor.lssuedsdk.bean.params.PayParams;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外方法 SDK 的调用功能
 * 对外开放所有功能接口
 */
public abstract class FXSDKCore implements LWLifeCycleInterface, URLHost {
    /**
     * Minimum gap in milliseconds between two pay calls that are let through; pay drops any call
     * that arrives within this window of the last one it accepted.
     */
    private static final long TIME_INTERVAL = 1000;

    private final String TAG = "FXSDKCORE";

    /**
     * Platform implementation resolved once in the constructor; every forwarding method in this
     * class delegates to it.
     */
    private LWPlatform project;

    /**
     * User id exactly as passed to initUserInfo, prefix and underscore included. It is null until
     * initUserInfo runs and again after logout, and pay, switchAccount and the role reports check
     * it.
     */
    private String userID;
    /**
     * Time of the last pay call that passed the debounce. Starting at 0 lets the first call
     * through, because the current time is far more than 1000 ms past 0.
     */
    private long mLastClickTime = 0;
    /**
     * Written inside the asynchronous DeviceUtil callback in initUserInfo, so it stays null until
     * that callback has run.
     */
    private String device_id;


    protected FXSDKCore() {
        // Hands this instance, which is also the URLHost and LWLifeCycleInterface, to the platform
        // so the platform can call back into it.
        project = ProjectManager.getPlatform();
        project.initSDK(this);
    }

    /**
     * Joins host() and a relative path with one slash between them, assuming url has no leading
     * slash. Host "h" with "pay/pay" gives "h/pay/pay", and host "h/" gives the same result. Only
     * the second branch writes the debug log.
     */
    protected String toUrl(String url) {
        String value = this.host();
        if (!value.endsWith("/")) {
            return value + "/" + url; // 追加/
        }
        Log.d(TAG, "toUrl: " + value + url);
        return value + url;
    }

    /**
     * 开屏
     */
    public void startSplashFragment(Activity activity,boolean isLandscape) {
        // A null activity is dropped with only a debug log, so the splash screen is never shown.
        if (activity == null) {
            Log.d(TAG, "activity is null");
            return;
        }
        project.startSplashFragment(activity,isLandscape);
        Log.i(TAG, "startSplash ");
    }


    /**
     * 初始Application
     */
    public void initApplication(Application application) {
        // A null application is ignored; otherwise the platform sets itself up with the
        // Application.
        if (application == null) {
            Log.d(TAG, "application is null");
            return;
        }
        project.initApplication(application);
    }

    public void initApplicationAttach(Context base, Application application) {
        // Forwards both arguments as given, with no null check.
        project.initAttach(base, application);
    }


    /**
     * 初始化游戏
     */
    public void init(Activity activity, final LWCallBackListener initCallBackListener) {
        // The shorter init overloads default to withRealName false and landscape orientation, then
        // delegate to the four-argument form.
        init(activity, false, Orientation.LANDSCAPE, initCallBackListener);
    }

    public void init(Activity activity, Orientation orientation, final LWCallBackListener initCallBackListener) {
        init(activity, false, orientation, initCallBackListener);
    }

    public void init(Activity activity, boolean withRealName, LWCallBackListener initCallBackListener) {
        init(activity, withRealName, Orientation.LANDSCAPE, initCallBackListener);
    }

    /**
     * @param activity             act
     * @param withRealName         是否包含实名认证功能
     * @param orientation          横竖屏
     * @param initCallBackListener 回调
     */
    public void init(Activity activity, boolean withRealName, final Orientation orientation, final LWCallBackListener initCallBackListener) {
        // Both the activity and the listener are required. If either is null, init returns at once
        // and the listener never fires.
        if (activity == null || initCallBackListener == null) {
            Log.d(TAG, "activity or initCallBackListener is null");
            return;
        }
        project.init(activity, withRealName, orientation, initCallBackListener);
    }


    /**
     * 用户帐号状态回调监听
     */
    public void setAccountCallBackLister(Activity activity, final LWCallBackListener callBackLister) {
        if (activity == null || callBackLister == null) {
            Log.d(TAG, "activity or callBackLister is null");
            return;
        }
        // Wraps the caller's listener in a new one that passes success results and failure codes
        // and messages through unchanged.
        project.setAccountCallBackLister(activity, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                callBackLister.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBackLister.onFailure(code, msg);
            }
        });
    }

    /**
     * 设置注销登录回调
     */
    public void setLogoutCallback(LWLogoutCallback logoutCallback) {
        project.setLogoutCallback(logoutCallback);
    }

    /**
     * 游戏返回到主页（进入游戏）之前执行
     */
    public void onBackGameEntranceBefore() {
        project.onBackGameEntranceBefore();
    }

    /**
     * 渠道切换角色
     */
    public void switchRoles(Activity activity) {
        project.switchRoles(activity);
    }

    /**
     * 登录接口
     */
    public void login(Activity activity, HashMap<String, Object> hashObject) {
        if (activity == null) {
            Log.d(TAG, " activity is null");
            return;
        }
        project.login(activity, hashObject);
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        if (activity == null) {
            Log.d(TAG, " activity is null");
            return;
        }
        // Switching needs a logged-in user recorded by initUserInfo. The floating view is
        // dismissed before the platform switches account.
        if (userID == null) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        project.dismissFloatView(activity);
        project.switchAccount(activity);
    }


    /**
     * 注销
     */
    public void logout(Activity activity) {
        if (activity == null) {
            Log.d(TAG, " activity is null");
            return;
        }
        // Clearing userID before the platform logout makes pay, switchAccount and the role reports
        // refuse to run until initUserInfo is called again.
        userID = null;
        project.logout(activity);
    }

    /**
     * 初始化用户信息
     * 上报设备信息
     * 初始化接口
     */
    public void initUserInfo(Activity activity, String token, String userID, String userName) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userID) || TextUtils.isEmpty(userName)) {
            Utils.showTips(activity, "请检查传入参数是否有误");
        }
        // The caller's id is captured here so the asynchronous callback below sends the value
        // given to this call.
        String uid = userID;
        // The device id lookup is asynchronous, so the signed report runs later, inside the
        // callback. The userID assignment and project.initUserInfo after this block run right
        // away, possibly before the report is sent.
        DeviceUtil.getInstance(activity).getDeviceId(new DeviceUtil.DeviceIdGetListener() {
            @Override
            public void result(String currentDeviceId, boolean isSuccess, String oaid, String androidId) {
                device_id = currentDeviceId;
                Log.d(TAG, "device info :" + device_id);
                if (TextUtils.isEmpty(device_id)) {
                    device_id = "unknown";
                }
                String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");
                String xx_game_secret = Utils.getMetaData(activity, "XX_GAME_SECRET");
                String channel = Utils.getMetaData(activity, "J_CHANNEL_ID");

                Log.d(TAG, ">>initUserInfo<<:" + "xx_game_id = " + xx_game_id + " \u00B7\u00B7 channel = " + channel +
                        "..device_id = :" + device_id + " \u00B7\u00B7 uid = " + uid);
                // Builds the sign input with keys in a fixed alphabetical order, for example
                // "channel=C&device_id=D&user_id=U&xx_game_id=G&xx_game_secret=S". The user_id
                // pair is left out when uid is null. The secret goes into the hash but is never
                // posted.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("channel").append("=").append(channel).append("&");
                stringBuilder.append("device_id").append("=").append(device_id).append("&");
                if (null != uid) {
                    stringBuilder.append("user_id").append("=").append(uid).append("&");
                }
                stringBuilder.append("xx_game_id").append("=").append(xx_game_id).append("&");
                stringBuilder.append("xx_game_secret").append("=").append(xx_game_secret);

                // The MD5 of the string above is sent as the sign parameter next to the plain
                // fields.
                String sign = Security.generateMD5String(stringBuilder.toString());
                Log.e(TAG, "initUserInfo: sign== :" + sign);

                // Posts to the relative path "oauth/user". The response and any error are only
                // logged, so the outcome never reaches the caller or changes state.
                OkHttpUtils.post()
                        .url(toUrl("oauth/user"))
                        .addParams("device_id", device_id)
                        .addParams("user_id", uid)
                        .addParams("channel", channel)
                        .addParams("xx_game_id", xx_game_id)
                        .addParams("sign", sign)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int code) {
                                Log.d(TAG, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int code) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.d(TAG, "REPORT_USER_INFO 接口返回结果：" + jsonObject.toString()
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace(); //数据解析 异常
                                }
                            }
                        });
            }
        });
        // Stored with its prefix; pay and the role reports send this full value, while the
        // platform receives the stripped form below.
        this.userID = userID; //记录uid
        String ruid;

        // The platform gets the part after the first underscore: "7_1234" becomes "1234", "a_b_c"
        // becomes "b_c", and "1234" stays "1234".
        if (userID == null) {
            ruid = null;
        } else if (userID.contains("_")) {

            ruid = userID.substring(userID.indexOf("_") + 1);
        } else {
            ruid = userID;
        }
        project.initUserInfo(ruid, userName, token);
    }


    /**
     * 支付接口
     */
    public void pay(final Activity activity, final PayParams payParams, final LWCallBackListener payCallBackListener) {
        // Debounce: after an accepted call at t=5000, a call at t=5800 is dropped because 800 ≤
        // 1000, and one at t=6001 goes through.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime <= TIME_INTERVAL) {
            return;
        }
        // The timestamp is saved before any validation, so a call rejected below (no user or bad
        // params) still blocks another call within the next 1000 ms.
        mLastClickTime = currentTime;

        if (userID == null) {
            Toast.makeText(activity, "未初始化用户信息", Toast.LENGTH_SHORT).show();
            Utils.showTips(activity, "请检查initUserInfo接口是否正确调用");
            return;
        }
        // The checks put any error message under the key false. An empty or missing value means
        // every check passed and the order request goes ahead.
        Map<Boolean, String> booleanStringMap = checkPayParams(activity, payParams);
        Log.d(TAG, "booleanStringMap: " + booleanStringMap.get(false));
        if (!TextUtils.isEmpty(booleanStringMap.get(false))){
            Utils.showTips(activity, booleanStringMap.get(false));
           return;
        }
        String channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");
        String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");
        // The caller's extension is sent as tp, and null or empty becomes "".
        String tp = payParams.getExtension();

        // Creates the order on the server at "pay/pay". Money is sent as its String.valueOf text,
        // and the game's own order id goes out as app_order_id.
        PostFormBuilder builder = OkHttpUtils.post()
                .url(toUrl("pay/pay"))
                .addParams("user_id", userID)
                .addParams("channel_id", channel_id)
                .addParams("xx_game_id", xx_game_id)
                .addParams("notify_url", payParams.getNotifyUrl())
                .addParams("product_id", payParams.getProductID())
                .addParams("total_fee", String.valueOf(payParams.getMoney()))
                .addParams("app_role_id", payParams.getRoleID())
                .addParams("app_order_id", payParams.getGorder())// Game order
                .addParams("server_id", payParams.getServerID())
                .addParams("server_name", payParams.getServerName())
                .addParams("app_role_name", payParams.getRoleName())
                .addParams("tp", TextUtils.isEmpty(tp) ? "" : tp)
                ;
        // Role level and product description are added only when the J_CHANNEL_ID meta-data equals
        // "12".
        if ("12".equals(channel_id)) {
            builder.addParams("app_role_level", payParams.getRoleLevel()) //角色信息-等级
                    .addParams("body", payParams.getProductDesc()); // pay body
        }

        Log.e(TAG, "pay: " + payParams.toString() + "=====channelid:" + channel_id + "=====xx_game_id:" + xx_game_id);
        // The callback reports failures to payCallBackListener, which may be null. On success it
        // hands a merged parameter map to the platform, which takes over the payment.
        builder.build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int code) {
                                        //上报服务器创建订单错误
                                        if (payCallBackListener != null) {
                                            // Code 113 is used for a network failure, a response
                                            // that fails JSON parsing and a refused order.
                                            payCallBackListener.onFailure(113, e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onResponse(String response, int code) {
                                        try {
                                            Log.e(TAG, "pay/pay onResponse: " + response);

                                            JSONObject jsonObject = new JSONObject(response);
                                            Log.i(TAG, "onResponse jsonData: " + response);
                                            // A response with no "ret" is treated as success. Any
                                            // other ret value fails with the server's msg.
                                            if (jsonObject.optInt("ret", 1) == 1) {
                                                // "content" and its "notify_url" are required.
                                                // getJSONObject and getString throw JSONException
                                                // when they are missing, and the catch below turns
                                                // that into failure 113 with the parser's message.
                                                jsonObject = jsonObject.getJSONObject("content");
                                                JSONObject orderInfo = jsonObject.optJSONObject("order_info");
                                                // "order_info" is optional. An empty object makes
                                                // every optString below return "", so each of those
                                                // fields falls back to the value in payParams.
                                                if (orderInfo == null) {
                                                    orderInfo = new JSONObject();
                                                }
                                                Log.d(TAG, "onResponse pay/pay " + "content" + ": " + jsonObject);

                                                String notifyUrl = jsonObject.getString("notify_url");
                                                // The server's notify URL replaces the one in the
                                                // caller's payParams object, so the caller sees the
                                                // change after this call.
                                                payParams.setNotifyUrl(notifyUrl);
                                                String app_order_id = orderInfo.optString("app_order_id");
                                                String server_id = orderInfo.optString("server_id");
                                                String server_name = orderInfo.optString("server_name");
                                                String app_role_id = orderInfo.optString("app_role_id");
                                                String app_role_name = orderInfo.optString("app_role_name");
                                                String total_fee = orderInfo.optString("total_fee");
                                                String product_id = orderInfo.optString("product_id");
                                                String tp = orderInfo.optString("tp");

                                                // Builds the map passed to the platform's pay. A
                                                // non-empty server value wins over the request
                                                // value; for example, an empty app_order_id in
                                                // order_info makes cp_trade_no fall back to
                                                // payParams.getGorder().
                                                HashMap<String, Object> caches = new HashMap<>();
                                                caches.put("cp_trade_no", TextUtils.isEmpty(app_order_id) ? payParams.getGorder() : app_order_id);
                                                caches.put("server_id", TextUtils.isEmpty(server_id) ? payParams.getServerID() : server_id);
                                                caches.put("server_name", TextUtils.isEmpty(server_name) ? payParams.getServerName() : server_name);
                                                caches.put("app_role_id", TextUtils.isEmpty(app_role_id) ? payParams.getRoleID() : app_role_id);
                                                caches.put("app_role_name", TextUtils.isEmpty(app_role_name) ? payParams.getRoleName() : app_role_name);
                                                caches.put("total_fee", TextUtils.isEmpty(total_fee) ? payParams.getMoney() : total_fee);
                                                caches.put("product_id", TextUtils.isEmpty(product_id) ? payParams.getProductID() : product_id);
                                                caches.put("notify_url", notifyUrl);


                                                // These fields come only from payParams, because the
                                                // server response does not carry them.
                                                caches.put("exchange_rate", payParams.getRate());
                                                caches.put("body", payParams.getProductDesc());
                                                caches.put("app_role_level", payParams.getRoleLevel());
                                                caches.put("app_role_vip_level", payParams.getRoleVipLevel());
                                                caches.put("product", payParams.getProductName());
                                                // Product number defaults to "1" when the caller
                                                // left it null.
                                                caches.put("product_number", payParams.getProductNumber() == null ? "1" : payParams.getProductNumber());
                                                caches.put("tp", (TextUtils.isEmpty(tp) ? "" : payParams.getExtension()));
                                                // The server's nonce and signature are passed to the
                                                // platform as received; each becomes "" when missing
                                                // from content.
                                                caches.put("nonce_str", jsonObject.optString("nonce_str"));
                                                caches.put("sign", jsonObject.optString("sign"));
                                                project.pay(activity, caches, payCallBackListener);
                                            } else if (payCallBackListener != null) {
                                                payCallBackListener.onFailure(113, jsonObject.optString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            if (payCallBackListener != null) {
                                                payCallBackListener.onFailure(113, e.getMessage());
                                            }
                                        }
                                    }
                                }
        );

    }

    /**
     * Each required string field must be non-empty. Every failing check overwrites the single
     * false key, so only the last failure in this order is returned: notify URL, order id, product
     * id, money, role id, server id, server name, role name. Missing both order id and role name
     * yields the role name message. An empty map means the parameters passed.
     */
    private HashMap<Boolean, String> checkPayParams(Activity activity, PayParams payParams) {

        HashMap<Boolean, String> checkHashMap = new HashMap<>();
        if (TextUtils.isEmpty(payParams.getNotifyUrl())) {
            checkHashMap.put(false, "请检查支付回传地址");
        }

        if (TextUtils.isEmpty(payParams.getGorder())) {
            checkHashMap.put(false, "请检查订单id");
        }
        if (TextUtils.isEmpty(payParams.getProductID())) {
            checkHashMap.put(false, "请检查商品id");
        }
        if (TextUtils.isEmpty(String.valueOf(payParams.getMoney()))) {
            checkHashMap.put(false, "请检查金额");
        }
        if (TextUtils.isEmpty(payParams.getRoleID())) {
            checkHashMap.put(false, "请检查角色id");
        }
        if (TextUtils.isEmpty(payParams.getServerID())) {
            checkHashMap.put(false, "请检查服务器id");
        }

        if (TextUtils.isEmpty(payParams.getServerName())) {
            checkHashMap.put(false, "请检查服务器名称");
        }
        if (TextUtils.isEmpty(payParams.getRoleName())) {
            checkHashMap.put(false, "请检查角色名称");
        }
        return checkHashMap;
    }

    /**
     * 元宝消耗上报
     */
    public void ingotConsumption(IngotsParams params) {
        // Null params are ignored. Otherwise the fields are copied into a map under fixed keys and
        // handed to the platform without any checks.
        if (params == null) {
            return;
        }
        // The map values are the getter results as returned, so a null field is stored as a null
        // value under its key.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("role_id", params.getRole_id());
        hashMap.put("role_name", params.getRole_name());
        hashMap.put("server_id", params.getServer_id());
        hashMap.put("type", params.getType());
        hashMap.put("trade_count", params.getTrade_count());
        hashMap.put("remain_count", params.getRemain_count());
        hashMap.put("item_name", params.getItem_name());
        hashMap.put("item_count", params.getItem_count());
        hashMap.put("trade_desc", params.getTrade_desc());
        hashMap.put("trade_time", params.getTrade_time());
        project.ingotConsumption(hashMap);
    }


    /**
     * 退出
     */
    public void exit(Activity activity) {
        project.exit(activity);
    }


    /**
     * 公共上报函数
     * 上报类型 3:创建角色 4:进入游戏 5:角色升级
     */
    public void submitRoleInfo(Activity activity, final GameRoleParams roleInfo) {
        // roleInfo must be non-null because toMap is called at once. userID is added as it stands,
        // so it is null when initUserInfo has not run.
        HashMap<String, String> hashMap = roleInfo.toMap();
        hashMap.put("user_id", userID);
        Log.d(TAG, "submitRoleInfo >>>> " + hashMap.toString());
        // Routing: a type 3 report on channel "12" goes only to roleCreate, which forwards
        // server-signed data to the platform after the server replies. Both branches that check
        // the server fields stop with a tip when the server id or name is empty.
        if (("12".equals(Utils.getMetaData(activity, "J_CHANNEL_ID"))) && (roleInfo.getReportType() == 3)) {
            if (TextUtils.isEmpty(roleInfo.getServerId()) || TextUtils.isEmpty(roleInfo.getServerName())) {
                Utils.showTips(activity, "请检查serverid,serverName");
                return;
            }
            reportData(activity, roleInfo);
        } else if (roleInfo.getReportType() == 4) {
            if (TextUtils.isEmpty(roleInfo.getServerId()) || TextUtils.isEmpty(roleInfo.getServerName())) {
                Utils.showTips(activity, "请检查serverid,serverName");
                return;
            }
            project.reportData(activity, hashMap);
        } else {
            // All other cases run this class's own report first and then the platform report: type
            // 3 on other channels creates the role, type 5 upgrades it, and any other type reaches
            // only the platform.
            reportData(activity, roleInfo);
            project.reportData(activity, hashMap);
        }

    }

    /**
     * Dispatches on report type: 3 creates the role, 4 enters the game, 5 upgrades the role. Any
     * other type sends nothing.
     */
    private void reportData(Activity activity, GameRoleParams roleInfo) {
        Log.d(TAG, "reportData>>>>roleInfo>>>>" + roleInfo.toString());
        if (roleInfo.getReportType() == 3) {
            roleCreate(activity, roleInfo);
        } else if (roleInfo.getReportType() == 4) {
            enterGame(activity, roleInfo);
        } else if (roleInfo.getReportType() == 5) {
            roleUpgrade(activity, roleInfo);
        }
    }

    /**
     * 角色升级
     */
    private void roleUpgrade(Activity activity, GameRoleParams roleInfo) {
        // With no recorded user the report is skipped silently, and the platform report in
        // submitRoleInfo still runs.
        if (userID == null) {
            return;
        }
        String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");
        String channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");
        // Posts the role fields to "user/roleUpdate", with the balance sent as its String.valueOf
        // text. Errors and results are only logged.
        OkHttpUtils.post()
                .url(toUrl("user/roleUpdate"))
                .addParams("xx_game_id", xx_game_id)
                .addParams("user_id", userID)
                .addParams("channel_id", channel_id)
                .addParams("role_id", roleInfo.getRoleId())
                .addParams("role_name", roleInfo.getRoleName())
                .addParams("server_id", roleInfo.getServerId())
                .addParams("server_name", roleInfo.getServerName())
                .addParams("level", roleInfo.getRoleLevel())
                .addParams("guild", roleInfo.getRoleUnionName())
                .addParams("money", String.valueOf(roleInfo.getRoleBalance()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int code) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt defaults to 0 here, so a response without "ret" is logged as
                            // a failure. The pay callback treats a missing ret as success instead.
                            if (jsonObject.optInt("ret") == 1) {
                                Log.d(TAG, "角色信息更新上报成功");
                            } else {
                                Log.d(TAG, (jsonObject.opt("msg").toString()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 角色创建
     */
    private void roleCreate(Activity activity, final GameRoleParams roleInfo) {

        // Like the other role reports, this does nothing when no user is recorded.
        if (userID == null) {
            return;
        }
        String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");
        String channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(toUrl("user/roleCreate"))
                .addParams("xx_game_id", xx_game_id)
                .addParams("user_id", userID)
                .addParams("channel_id", channel_id)
                .addParams("role_id", roleInfo.getRoleId())
                .addParams("role_name", roleInfo.getRoleName())
                .addParams("server_id", roleInfo.getServerId())
                .addParams("server_name", roleInfo.getServerName())
                .addParams("level", roleInfo.getRoleLevel())
                .addParams("guild", roleInfo.getRoleUnionName())
                .addParams("money", String.valueOf(roleInfo.getRoleBalance()));
        // Channel "12" also sends the "gz_app_channel" meta-data value as ext_info.
        if (channel_id.equals("12")) {
            postFormBuilder.addParams("ext_info", Utils.getMetaData(activity, "gz_app_channel"));
        }
        // Sends the create request. Network errors and parse errors are only logged and never
        // reach the caller.
        postFormBuilder
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int code) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("ret") == 1) {
                                Log.d(TAG, "角色创建上报成功");
                                // On channel "12", a successful create forwards roleInfo's map to
                                // the platform, overwritten with the fields in the server's
                                // content. server_id is taken from "game_server". A missing
                                // content object throws JSONException and is only logged, so the
                                // platform report is skipped.
                                if ("12".equals(channel_id)) {
                                    JSONObject content = jsonObject.getJSONObject("content");
                                    HashMap<String, String> hashMap = roleInfo.toMap();
                                    hashMap.put("role_id", content.optString("role_id"));
                                    hashMap.put("user_id", content.optString("user_id"));
                                    hashMap.put("role_name", content.optString("role_name"));
                                    hashMap.put("op_ip", content.optString("op_ip"));
                                    hashMap.put("cur_channel", content.optString("cur_channel"));
                                    hashMap.put("server_id", content.optString("game_server"));
                                    hashMap.put("attach", content.optString("attach"));
                                    hashMap.put("op_time", content.optString("op_time"));
                                    hashMap.put("game_id", content.optString("game_id"));
                                    hashMap.put("nonce_str", content.optString("nonce_str"));
                                    hashMap.put("sign", content.optString("sign"));

                                    project.reportData(activity, hashMap);
                                }
                            } else {
                                Log.d(TAG, (jsonObject.opt("msg").toString()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 进入游戏
     */
    private void enterGame(Activity activity, final GameRoleParams roleInfo) {

        // Like the other role reports, this does nothing when no user is recorded.
        if (userID == null) {
            return;
        }
        String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");
        String channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");
        // Posts to "user/enterGame" with the same fields as the upgrade report. The result is only
        // logged.
        OkHttpUtils.post()
                .url(toUrl("user/enterGame"))
                .addParams("xx_game_id", xx_game_id)
                .addParams("user_id", userID)
                .addParams("channel_id", channel_id)
                .addParams("role_id", roleInfo.getRoleId())
                .addParams("role_name", roleInfo.getRoleName())
                .addParams("server_id", roleInfo.getServerId())
                .addParams("server_name", roleInfo.getServerName())
                .addParams("level", roleInfo.getRoleLevel())
                .addParams("guild", roleInfo.getRoleUnionName())
                .addParams("money", String.valueOf(roleInfo.getRoleBalance()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int code) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("ret") == 1) {
                                Log.d(TAG, "进入游戏上报成功");
                            } else {
                                Log.d(TAG, (jsonObject.opt("msg").toString()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 显示浮点
     */

    public void showFloatView(Activity activity) {
        // Shows the platform's floating view.
        project.showFloatView(activity);
    }

    /**
     * 隐藏浮点
     */

    public void dismissFloatView(Activity activity) {
        // Hides the platform's floating view; switchAccount also calls this before switching.
        project.dismissFloatView(activity);
    }

    /**
     * 游戏拓展功能
     */
    public void extendFunction(Activity activity, int funCode, Object object, LWCallBackListener callBackLister) {
        // The function code, payload and listener are passed to the platform unchanged.
        project.extendFunction(activity, funCode, object, callBackLister);
    }

    /**
     * 设置实名认证的callback
     */
    public void setRealNameCallbackListener(Activity activity, final LWCallBackListener callBackLister) {
        // Both the activity and the listener are required. If either is null, the call returns and
        // no real-name callback is registered.
        if (activity == null || callBackLister == null) {
            Log.d(TAG, "activity or callBackLister is null");
            return;
        }
        // Wraps the caller's listener in a new one that passes results through unchanged, like
        // setAccountCallBackLister.
        project.setRealNameCallbackListener(activity, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                callBackLister.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBackLister.onFailure(code, msg);
            }
        });
    }

    /**
     * 触发防沉迷
     *
     * @param timerMethodType 触发方式
     */
    public void showTrigAntiIndulgence(Activity activity, int timerMethodType, LWCallBackListener callBackListener) {
        // The trigger type and listener go straight to the platform.
        project.showTrigAntiIndulgence(activity, timerMethodType, callBackListener);
    }

    /**
     * 是否是VIP
     */
    public void isVip(String userId, LWCallBackListener<Boolean> callBackListener) {
        // The id is passed as given; it is not the stored userID and is not stripped of its
        // prefix.
        project.isVip(userId, callBackListener);
    }

    /**
     * 显示vip界面
     */
    public void showVipWindow(Context context) {
        project.showVipWindow(context);
    }


    /**
     * 获取设备id
     */
    public void getDeviceId(Context context, LWCallBackListener callback) {
        // Delegates to the platform's device id lookup, not the DeviceUtil lookup used by
        // initUserInfo.
        project.getDeviceId(context, callback);
    }

    /*************************
     * ActivityLifeCycle
     ************************/

    /**
     * 游戏 onCreate 方法执行
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // This and each lifecycle method below logs its name and forwards to the platform method
        // of the same name. The game must call each one from the matching callback of its
        // Activity.
        Log.d(TAG, "onCreate");
        project.onCreate(activity, savedInstanceState);
    }


    /**
     * 游戏的 onStart 方法执行
     */
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
        project.onStart(activity);
    }

    /**
     * 游戏的 onResume 方法执行
     */
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        project.onResume(activity);
    }

    /**
     * 游戏的 onPause 方法执行
     */
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        project.onPause(activity);
    }

    /**
     * 游戏的 onStop 方法执行
     */
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
        project.onStop(activity);
    }

    /**
     * 游戏的 onRestart 方法执行
     */
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
        project.onRestart(activity);
    }

    /**
     * 游戏的 onDestroy 方法执行
     */
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        project.onDestroy(activity);
    }

    /**
     * 游戏的 onNewIntent 方法执行
     */
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
        project.onNewIntent(activity, intent);
    }

    /**
     * 游戏的 onActivityResult 方法执行
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Request and result codes and the data Intent are forwarded unchanged.
        project.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 游戏的 onRequestPermissionsResult 方法执行
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
        // The permission and grant arrays are forwarded unchanged.
        project.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 游戏的 onSaveInstanceState 方法执行
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        project.onSaveInstanceState(activity, outState);
    }

    /**
     * 游戏的 onConfigurationChanged 方法执行
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        project.onConfigurationChanged(activity, newConfig);
    }

    /**
     * 游戏的 onWindowFocusChanged 方法执行
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged");
        project.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * 游戏的 onBackPressed 方法执行
     */
    public void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed ctx");
        // Forwards the back press to the platform.
        project.onBackPressed(activity);
    }

}
