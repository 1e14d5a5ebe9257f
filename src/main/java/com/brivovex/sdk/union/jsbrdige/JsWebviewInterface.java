/*
 * Connects a WebView page to the native SDK in both directions: named bridge handlers let the page
 * call native code, and callHandler pushes data to the page. The constructor takes the activity
 * from the fragment and runs addInterface at once, which installs a common set of handlers and
 * then adds more according to the numeric type. Login, payment and anti-addiction handlers pass
 * results on to the JsHandle, PayManager's pay callback, CPS reporting through CpsSDKPlugin,
 * SharedPreferences and LitePal order tables. Handlers share per-instance fields such as hasPaid
 * and the in-app order values, plus the static fatigue_state and isFirstEnter, which outlive any
 * single page. As a GameLife it re-checks orders on payment pages when the game resumes.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.db.Order2MeidaSucc;
import com.norteria.sdkpubliclib.db.OrderInfo;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.AppUtils;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.EmulatorUtils;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.iapi.GameLife;
import com.brivovex.sdk.union.iapi.JsHandle;
import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.SignUpPromptFragment;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.actionfloat.ActionFloatView;
import com.brivovex.sdk.union.ui.floatwidget.FloatButtonView;
import com.brivovex.sdk.union.ui.floatwidget.FloatConfig;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.ui.floatwidget.RemindFloat;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.brivovex.sdk.union.util.AntiAddiction;
import com.brivovex.sdk.union.util.GlobalParams;
import com.brivovex.sdk.union.util.GsonUtil;
import com.brivovex.sdk.union.util.InternetUtil;
import com.brivovex.sdk.union.util.ThirdSdkUniqueCommon;
import com.brivovex.sdk.union.util.Time;
import com.brivovex.sdk.union.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 类JsWebviewInterface.java的实现描述 js注入java 和 java注入js
 */
public class JsWebviewInterface implements GameLife {
    private static final String TAG = "JsWebviewInterface";

    /**
     * Name of the private preferences file returned by getSP. It holds the auto-login flag, the
     * voucher and float URLs from login, and the per-user flags that record whether the VIP page
     * has already been shown.
     */
    public static final String SP_NAME = "JS_WEB_SP";
    /**
     * Used both as the JSON field read from the login payload and as the preference key under
     * which that URL is stored.
     */
    public static final String VOUCHER_URL = "voucher_url";
    public static final String FLOAT_URL = "FLOAT_URL";
    /**
     * Serves as the preference key and as the JSON field of the login payload. The logout handler
     * resets it to false, and sendInitialInfo reports it to the page.
     */
    public static String IS_SELECT_AUTO_LOGIN = "isSelectAutoLogin";
    // 应用关闭延迟，用于展示支付成功页面
    private final Handler handler = new Handler();
    /**
     * Finishes the host activity. initSDKPay posts it with a delay after every third-party pay
     * result, and the return-to-game handler removes it because that handler finishes the activity
     * itself.
     */
    public final Runnable CLOSE_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            // The activity comes from fragment.getActivity() in the constructor, which may have
            // returned null, so the runnable does nothing in that case.
            if (activity == null) {
                return;
            }
            try {
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Static and public, so it is shared by all instances. It is set to false when an in-app
     * purchase starts and back to true as soon as the third-party callback answers.
     */
    public static boolean isYsdkCanClose = true;

    private Fragment fragment;
    private final Activity activity;
    private JsHandle handle;
    private WebViewBase webview;
    /**
     * orderSn, productCount and saveValue are filled by the registInnerPurchaseFunction handler in
     * initPayYsdk and read later by ysdkInnerPurchaseFunctionSuc, so that handler must run first.
     */
    private String orderSn;
    private int productCount;
    private String saveValue;
    /**
     * Keeps the last raw getOrdersInfo payload exactly as the page sent it.
     */
    private String orderData = "";
    /**
     * Static, so it keeps the value from the most recent login across pages. The anti-addiction
     * handler forwards its result only when this is set, non-empty and not "0".
     */
    private static String fatigue_state;
    private String device_id;
    /**
     * Page type chosen by the caller. It decides which handlers addInterface adds, and the
     * return-game handler and onGameResume treat type 37 as a payment page.
     */
    int type = 0;
    private String voucherData;

    /**
     * Becomes true on the first success or failure report. After that, later failure reports and
     * the cancel report on return are suppressed.
     */
    private boolean hasPaid = false;
    /**
     * Updated by onGameResume and onGamePause. checkOrder reads it when its delayed runnable runs,
     * so a pause in between stops the order check.
     */
    private boolean isFront = true;
    /**
     * Static, so the automatic third-party login mapping in initLoginInter runs at most once per
     * process.
     */
    private static boolean isFirstEnter = true;
    /**
     * Taken from the login payload and appended to the new-package URL when the signature check
     * fails.
     */
    private String user_name;
    /**
     * Makes onGameResume skip its first call.
     */
    private boolean isFirstEnterPay = true;
    //yw订单id
    String yw_order_sn;
    //消费金额
    double purchaseAmount;
    /**
     * Created lazily. It keeps each order number already reported to CPS, so one instance never
     * reports the same order twice.
     */
    ArrayList<String> orderReportedList;

    /**
     * The fragment must already be attached, because the activity is read once here into a final
     * field. Every handler that addInterface registers then runs against this activity and this
     * webview.
     */
    public JsWebviewInterface(int type, Fragment fragment, JsHandle handle, WebViewBase webview) {
        this.type = type;
        this.activity = fragment.getActivity();
        this.handle = handle;
        this.webview = webview;
        this.fragment = fragment;
        addInterface();
    }

    static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
    }

    /**
     * Maps a third-party login result to an SDK account through ThirdSdkUniqueCommon. On success
     * the mapped account JSON goes to the page's thirdPartyLogins handler; any other mark closes
     * the web container. The normalThirdSdkLogin handler calls this with the "msg" field.
     */
    public void thirdLoginCallback(String result) {
        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, result, new ICallback() {
                    @Override
                    public void onFinished(int mark, JSONObject data) {
                        Log.d(TAG, "onFinished: mapThirdSDK login " + mark);
                        if (mark == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS) {
                            webview.callHandler("thirdPartyLogins", data.toString(), new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                    Log.d(TAG, "onCallBack: " + data);
                                }
                            });
                        } else {
                            WebActivityContainer.finishActivity();
                        }
                    }
                }
                , ThirdPartySDKImpl.getInstance().getAPPID());
    }

    /**
     * Registers a base set of handlers on every page, then adds more by type, some of which repeat
     * calls already made above. registQuitGameFunction is registered both by registerLogoutMethod
     * and by initAntiIndulgence, so which one answers depends on registerHandler and on the order
     * of these calls. The base set uses initLoginInter(false), so only type 33 gets the
     * third-party login handlers.
     */
    public void addInterface() {
        initUsercenterInter();
        initNewgameList();
        initAntiIndulgence();
        initLoginInter(false);
        sendTransferRoleInfo();
        initActionFunction();
        registerLogoutMethod();
        initVoucherPage();

        // Only type 37 installs the payment handlers. Types 33, 80 and 83 also send device data
        // through sendInitialInfo, make the background transparent, and turn on the drawing cache
        // that saveAccountInfo2Phone reads from.
        switch (type) {
            case 33:
                webview.setBackgroundColor(0);
                webview.setDrawingCacheEnabled(true);
                sendInitialInfo();
                initLoginInter();
                initNewgameList();
                initAntiIndulgence();
                break;
            case 37:
                initPayInter();
                initAntiIndulgence();
                break;
            case 65:
                initAntiIndulgence();
                break;
            case 71:
            case 72:
                initNewgameList();
                break;
            case 82:
                registerLogoutMethod();
                break;
            case 87:
                initNewgameList();
                initAntiIndulgence();
                initLoginInter(false);
                sendTransferRoleInfo();
                initActionFunction();
                registerLogoutMethod();
                initVoucherPage();
                break;
            case 83:
            case 80:
                webview.setBackgroundColor(0);
                webview.setDrawingCacheEnabled(true);
                sendInitialInfo();
                initLoginInter(false);
                initNewgameList();
                initAntiIndulgence();
                break;
            case 84:
                initActionFunction();
                initAntiIndulgence();
                initNewgameList();
                registerLogoutMethod();
                sendTransferRoleInfo();
                break;
            case 85: // 礼券
                initVoucherPage();
                break;
            case 70:
                initNewgameList();
                sendTransferRoleInfo();
                initNewgameList();
                break;
            case 73: // 防沉迷中心
                initAntiIndulgence();
                initNewgameList();
                break;
            case 81:
                initNewgameList();
                sendTransferRoleInfo();
                break;

        }

        /**
         * 强制提醒
         */
        forceRemindWebApi();
    }

    /**
     * 游戏中页面，文章已读
     */
    private void forceRemindWebApi() {
        // Marks the article id sent by the page as read, then calls notifyChange on the
        // FloatConfig singleton. Exceptions are caught and only printed.
        webview.registerHandler("notifyRemindReadArticleId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                try {
                    RemindFloat.notifyRemindReadArticleId(activity, data);
                    FloatConfig.single().notifyChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers the handlers that save an image, record a flash id and clear the red dot, then
     * pushes the stored role info. It runs after sendTransferRoleInfo in addInterface, so the page
     * can get transferRoleInfo twice.
     */
    private void initActionFunction() {
        webview.registerHandler("registSaveImgFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Utils.downloadForPhoto(activity, data);
            }
        });
        //设置活动闪图id
        webview.registerHandler("setActionFloatParams", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ActionFloatView.sp(activity).addShowFlashId(data);
            }
        });
        // 清除红点
        webview.registerHandler("registHiddenRedDotFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ActionFloatView.setDismissRedPoint();
            }
        });


        // 活动
        String roleInfo = ActionFloatView.sp(activity).getRoleInfo();
        // Role info is pushed only when the ActionFloatView preferences hold some; otherwise an
        // error is logged and nothing is sent.
        if (roleInfo != null)
            webview.callHandler("transferRoleInfo", roleInfo, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        else
            com.brivovex.sdk.union.common.Log.e(TAG, "initActionFunction: 提交数据出错， roleInfo == null");
    }

    private void registerLogoutMethod() {
        // Logs out, sets the auto-login flag to false so that sendInitialInfo reports auto-login
        // as off on the next login page, then finishes the activity.
        webview.registerHandler("registQuitGameFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                CUSDK.getInstance().logout(false);
                getSP(activity).edit().putBoolean(IS_SELECT_AUTO_LOGIN, false).apply();
                Log.e("AUTOLOGIN", "switchingAccount: ");
                activity.finish();
            }
        });
    }

    // 这里要给H5一个初始化事件
    private void sendTransferRoleInfo() {
        // A null or empty player-info map is sent as "{}". Otherwise every entry of the map
        // becomes a JSON field.
        HashMap<String, Object> eventTrack = LogModel.getPlayerInfo();
        JSONObject jsonObject;
        if (null == eventTrack || eventTrack.size() == 0) {
            jsonObject = new JSONObject();
        } else {
            jsonObject = new JSONObject(eventTrack);
        }
        webview.callHandler("transferRoleInfo", jsonObject.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                com.brivovex.sdk.union.common.Log.d("JsWebViewInterface：", data);
            }
        });
    }

    private void initAntiIndulgence() {
        // Runs after the page finishes ID binding. It clears the guest flag in preferences and in
        // AntiAddiction, reports adult status to the game only outside guest mode, and closes the
        // page when asked to.
        webview.registerHandler("registFinishedBindIDCardFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "registFinishedBindIDCardFunction:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String close = jsonObject.optString("close");
                    String id_status = jsonObject.optString("id_status");

                    SharedPreferences sp = activity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("is_guest", false);
                    editor.apply();
                    if (AntiAddiction.getInstance() != null) {
                        AntiAddiction.getInstance().setIs_guest("");
                    }

                    // An id_status of "2" gives is_adult "0". Any other value gives "1", including
                    // a missing field, for which optString returns "".
                    String is_adult = id_status.equals("2") ? "0" : "1";
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("is_adult", is_adult);
                    // 游客模式，不提示疲劳度
                    if (fatigue_state != null && !"".equals(fatigue_state) && !"0".equals(fatigue_state)) {
                        // 防沉迷回调
                        handle.handleAnti(resultJson.toString());
                    }

                    // Only the exact string "1" in close finishes the page; any other value leaves
                    // it open.
                    if ("1".equals(close)) {
                        activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Finishes the activity and then kills the whole process, not just the page.
        webview.registerHandler("registQuitGameFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                activity.finish();
                int pid = android.os.Process.myPid();
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
        });
    }

    private void initNewgameList() {
        // Opens the gameUrl from the payload with an ACTION_VIEW intent. A missing field, bad JSON
        // or an intent nothing can handle throws, and the exception is only logged.
        webview.registerHandler("gameOpenDownloads", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("gameUrl");
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    com.brivovex.sdk.union.common.Log.d(TAG, "请求链接错误: "+e.getMessage());
                }
            }
        });
    }

    /**
     * Returns an object that always has a "msg" key: the given text, or "" for null or empty
     * input. For example jsonData(null) gives {"msg":""}. A JSON error leaves the object as built
     * so far.
     */
    public JSONObject jsonData(String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("msg", "");
            if (!TextUtils.isEmpty(msg)) {
                result.put("msg", msg);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Without basic params from PayManager the payment page cannot work, so the activity is
     * finished and no payment handler is registered.
     */
    private void initPayInter() {
        HashMap<String, Object> basicParams = PayManager.getInstance().getBasicParams();
        if (basicParams == null) {
            activity.finish();
            return;
        }
        JSONObject jsonObject = new JSONObject(basicParams);

        // Sends PayManager's basic params to the page before the handlers below exist, so the page
        // receives them first.
        webview.callHandler("registFunReportFunction", jsonObject.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                com.brivovex.sdk.union.common.Log.d("JsWebViewInterface：", data);
            }
        });

        // Runs when the page creates an order. It forwards the raw data to the pay callback as
        // code 25, adds device and time fields, and saves a pending OrderInfo row through the CPS
        // listener. The success handler removes that row later.
        webview.registerHandler("getOrdersInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                com.brivovex.sdk.union.common.Log.d("JsWebViewInterface:", data);
                orderData = data;
                Log.d(TAG, "OrderData 1:" + orderData);

                try {
                    // This goes to the game before any parsing below. If the payload is not valid
                    // JSON, this constructor throws and nothing after it runs.
                    PayManager.getInstance().getPayCallback().onFinished(25, new JSONObject(data));
                    final JSONObject jsonObject = new JSONObject(data);
                    jsonObject.put("c_game_id", SDKManager.getInstance().getAppKey());
                    jsonObject.put("create_time", Time.formatSTime(new Date().getTime()));
                    jsonObject.put("device_id", DeviceInfo.getInstance(activity).getIMEI());
                    jsonObject.put("mac", SDKManager.getInstance().getMACAddress());
                    jsonObject.put("ip", SDKManager.getInstance().getIpAddress());
                    jsonObject.put("adid", SDKManager.getInstance().getAndroidId());
                    final JSONObject orderInfo = jsonObject.getJSONObject("orderInfo");
                    String yw_order_sn = orderInfo.optString("yw_order_sn");//yw订单号
                    // total_fee is in cents here, so 600 gives 6.0. optDouble returns NaN when the
                    // field is missing.
                    double total_trans = orderInfo.optDouble("total_fee") / 100;//本次拉起支付的费用转换为单位元
                    final OrderInfo orderInfoSaveDB = new OrderInfo();
                    orderInfoSaveDB.setProduct_id(orderInfo.optString("product_id"));
                    orderInfoSaveDB.setTotal_fee(String.valueOf(total_trans));
                    orderInfoSaveDB.setProduct(orderInfo.optString("product"));
                    orderInfoSaveDB.setServer_id(orderInfo.optString("server_id"));
                    orderInfoSaveDB.setApp_role_id(orderInfo.optString("app_role_id"));
                    orderInfoSaveDB.setApp_role_name(orderInfo.optString("app_role_name"));
                    //保存订单本地
                    CpsSDKPlugin.getCpsSdkNoEmpty(new CpsSDKPlugin.NoEmptyUseListener() {
                        @Override
                        public void noEmpty(CPSSDKInterface cpsSdkInterface) {
                            try {
                                JSONObject orderInfo = jsonObject.getJSONObject("orderInfo");
                                OrderInfo orderInfo2SaveDB = new OrderInfo();
                                orderInfo2SaveDB.setUid(jsonObject.optString("uid"));
                                orderInfo2SaveDB.setAccess_token(orderInfo.optString("access_token"));
                                orderInfo2SaveDB.setOrder_number(orderInfo.optString("yw_order_sn"));
                                orderInfo2SaveDB.setCreate_time(Time.unixTime());
                                orderInfo2SaveDB.setTotal_fee(String.valueOf(orderInfo.optDouble("total_fee") / 100));
                                orderInfo2SaveDB.setProduct(orderInfo.optString("product"));
                                orderInfo2SaveDB.setProduct_id(orderInfo.optString("product_id"));
                                if (orderInfo2SaveDB.save()) {
                                    Log.d("CPS订单预支付保存数据库", "存储本地数据OrderInfo表数据成功");
                                } else {
                                    Log.d("CPS订单预支付保存数据库", "存储本地数据OrderInfo表数据失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Handles payment success. It reports to CPS once per order, tells the third-party SDK and
        // the game (code 32), and on a user's first payment with a vip_link it updates the float
        // menu and opens the VIP page.
        webview.registerHandler("registFunSuccessReportFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Set before parsing so that a later registFunFailFunction call cannot report
                // failure for the same page, even if this payload turns out to be malformed.
                hasPaid = true;
                com.brivovex.sdk.union.common.Log.d(TAG, "handler: 支付成功！" + data);
                final JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    yw_order_sn = jsonObject.optString("yw_order_sn");
                    // getDouble throws when total_fee is missing, which moves control to the catch
                    // branch below. There, yw_order_sn has already been set from this payload.
                    // Unlike getOrdersInfo, the value is passed on without dividing by 100.
                    purchaseAmount = jsonObject.getDouble("total_fee");
                    CpsSDKPlugin.getCpsSdkNoEmpty(new CpsSDKPlugin.NoEmptyUseListener() {
                        @Override
                        public void noEmpty(CPSSDKInterface cpsSdkInterface) {
                            PayParameter cpsPayParms = new PayParameter();
                            cpsPayParms.setApp_role_id(TextUtils.isEmpty(String.valueOf(jsonObject.optString("app_role_id"))) ? "" : String.valueOf(jsonObject.optString("app_role_id")));//游戏角色ID
                            cpsPayParms.setProduct_id(TextUtils.isEmpty(String.valueOf(jsonObject.optString("product_id"))) ? "" : String.valueOf(jsonObject.optString("product_id")));//产品ID
                            //支付商品名称
                            cpsPayParms.setProduct(TextUtils.isEmpty(String.valueOf(jsonObject.optString("product"))) ? "" : String.valueOf(jsonObject.optString("product")));
                            //CPS渠道号
                            cpsPayParms.setJh_channel(SDKManager.getInstance().getChannelId());
                            cpsPayParms.setUser_id(jsonObject.optString("uid"));//游戏方账号标识
                            //支付类型
                            String pay_type = jsonObject.optString("pay_type");
                            CPSType.PayType type = CPSType.PayType.get(pay_type);
                            Log.i(TAG, "purchaseAmount: " + purchaseAmount + "_pay_type: " + pay_type + "_type:" + type);
                            // Lazy creation inside the listener: the list exists only once a CPS
                            // SDK has been handed over.
                            if (orderReportedList == null) {
                                orderReportedList = new ArrayList<>();
                            }
                            // Each order number is reported only once per instance. After
                            // reporting, the pending OrderInfo rows for that number are deleted,
                            // and an Order2MeidaSucc row records the report with a timestamp in
                            // seconds.
                            if (!orderReportedList.contains(yw_order_sn)) {
                                cpsSdkInterface.payResultEvent(yw_order_sn, true, purchaseAmount, type, cpsPayParms);
                                orderReportedList.add(yw_order_sn);
                                List<OrderInfo> orderInfos = LitePal.where("order_number = ? ", jsonObject.optString("yw_order_sn")).order("create_time").find(OrderInfo.class);
                                if (orderInfos.size() > 0) {
                                    LitePal.deleteAll(OrderInfo.class, "order_number = ? ", jsonObject.optString("yw_order_sn"));
                                }
                                //数据成功后保存
                                Order2MeidaSucc orderInfoSaveDB = new Order2MeidaSucc();
                                orderInfoSaveDB.setUid(jsonObject.optString("uid"));
                                orderInfoSaveDB.setOrder_number(yw_order_sn);
                                orderInfoSaveDB.setSave_time(String.valueOf(System.currentTimeMillis() / 1000));
                                if (orderInfoSaveDB.save()) {
                                    Log.e(TAG, "to Media succ saveSucc " + yw_order_sn);
                                } else {
                                    Log.e(TAG, "to Media succ saveFail " + yw_order_sn);
                                }
                            }
                        }
                    });


                    // These run whether or not the CPS listener has run, so the game hears of
                    // success even without a CPS SDK.
                    ThirdPartySDKImpl.getInstance().completionPayment(data);
                    PayManager.getInstance().getPayCallback().onFinished(32, jsonData("支付成功"));
                    jsonObject.put("c_game_id", SDKManager.getInstance().getAppKey());
                    jsonObject.put("pay_time", Time.formatSTime(new Date().getTime()));
                    jsonObject.put("device_id", DeviceInfo.getInstance(activity).getIMEI());
                    jsonObject.put("mac", SDKManager.getInstance().getMACAddress());
                    jsonObject.put("ip", SDKManager.getInstance().getIpAddress());
                    jsonObject.put("adid", SDKManager.getInstance().getAndroidId());
                    jsonObject.put("user_id", jsonObject.optString("uid"));
                    // The key is per user, for example "vip_link_look" plus uid 123 gives
                    // "vip_link_look123". The VIP page is therefore opened at most once for each
                    // user.
                    final String vipLookKey = "vip_link_look" + jsonObject.optString("uid");
                    if (!getSP(activity).getBoolean(vipLookKey, false)) {
                        try {
                            // A missing vip_link throws and is only logged, so there is no float
                            // update and no VIP page.
                            final String vipLookUrl = jsonObject.getString("vip_link");
                            if (!"".equals(vipLookUrl)) {
                                try {
                                    floatMenuList(jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Posted 4000 ms later on the main looper. The shown-flag is
                                // written only when the page actually opens, so if the runnable
                                // never runs, the page can be offered again next time.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebActivityContainer.payVipServer(activity, vipLookUrl);
                                        getSP(activity).edit().putBoolean(vipLookKey, true).apply();
                                    }
                                }, 4000);
                            }

                        } catch (JSONException e) {
                            com.brivovex.sdk.union.common.Log.w(TAG, "支付完成后" + e.getMessage());
                        }
                    }

                } catch (JSONException e) {

                    // Reached when the payload is not JSON or total_fee is missing. The report
                    // uses placeholder role and product values, the current user's uid and a null
                    // pay type; the game's pay callback is not told of success on this path.
                    CpsSDKPlugin.getCpsSdkNoEmpty(new CpsSDKPlugin.NoEmptyUseListener() {
                        @Override
                        public void noEmpty(CPSSDKInterface cpsSdkInterface) {
                            PayParameter cpsPayParms = new PayParameter();
                            cpsPayParms.setApp_role_id("-1");//游戏角色ID
                            cpsPayParms.setProduct_id("-1");//产品ID
                            //支付商品名称
                            cpsPayParms.setProduct("error");
                            //CPS渠道号
                            cpsPayParms.setJh_channel(SDKManager.getInstance().getChannelId());
                            cpsPayParms.setUser_id(UserManager.getInstance().getUserInfo().getUid());//游戏方账号标识
                            //支付类型
                            Log.i(TAG, "purchaseAmount: " + purchaseAmount + "_pay_type: null_type:" + type);
                            if (orderReportedList == null) {

                                orderReportedList = new ArrayList<>();
                            }
                            if (!orderReportedList.contains(yw_order_sn)) {
                                cpsSdkInterface.payResultEvent(yw_order_sn, true, purchaseAmount, null, cpsPayParms);
                                orderReportedList.add(yw_order_sn);
                            }
                        }
                    });

                    e.printStackTrace();
                }
                // The page gets "true" on both the success path and the exception path.
                if (function != null) {
                    function.onCallBack("true");
                }
            }

            //浮标栏点击列表
            private void floatMenuList(JSONObject jsonObject) {
                try {
                    String menu_list = jsonObject.getString("menu_list");
                    Type listType = new TypeToken<List<FloatButtonView.BtnData>>() {
                    }.getType();
                    List<FloatButtonView.BtnData> btnData = GsonUtil.gson().fromJson(menu_list, listType);
                    FloatWindowSmallView.updateFunctions(activity, btnData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Failure is reported to the game (code 33) only when neither a success nor an earlier
        // failure has been seen. It then sets hasPaid, so repeats and a later cancel on return are
        // ignored. The page gets its reply only in that first case.
        webview.registerHandler("registFunFailFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "" + "save order to litepal：" + 0);
                if (!hasPaid) {
                    PayManager.getInstance().getPayCallback().onFinished(33, jsonData("支付失败"));
                    hasPaid = true;
                    if (function != null) {
                        function.onCallBack("true");
                    }
                }
            }
        });
        // The third-party in-app purchase handler is added only when a third-party SDK is in use.
        if (ThirdPartySDKImpl.isUseThird()) {
            initSDKPay();
        }
    }

    private void initUsercenterInter() {
        // On a payment page (type 37) with no success or failure seen, returning reports a cancel
        // (code 34) to a non-null pay callback. It then cancels any pending delayed close,
        // finishes, and notifies FloatConfig.
        webview.registerHandler("registReturnGameFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (type == 37) {
                    if (!hasPaid && PayManager.getInstance().getPayCallback() != null) {
                        PayManager.getInstance().getPayCallback().onFinished(34, jsonData("取消支付"));
                    }
                }
                function.onCallBack("true");
                handler.removeCallbacks(CLOSE_RUNNABLE);
                activity.finish();
                FloatConfig.single().notifyChange();
            }
        });
    }

    /**
     * The no-argument form turns on the third-party login handlers, which initLoginInter(false)
     * leaves out.
     */
    private void initLoginInter() {
        initLoginInter(true);
    }

    private void initLoginInter(boolean is_third) {
        // Handles a new account. It hands name and password to SignUpPromptFragment and reports a
        // CPS register event with the raw data. When a password is present, it saves a snapshot of
        // the page to the gallery under the user name and, only if saving worked, opens the
        // screenshot action with the password.
        webview.registerHandler("registScreenShotingFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                com.brivovex.sdk.union.common.Log.i("registScreenShotingFunction---> start");
                JSONObject accountInfo;
                try {
                    accountInfo = new JSONObject(data);
                    final String userName = accountInfo.optString("user_name");
                    final String userId = accountInfo.optString("user_id");
                    String password = accountInfo.optString("pwd");
                    SignUpPromptFragment.signUpInfo(userName, password);
                    CpsSDKPlugin.getCpsSdkNoEmpty(new CpsSDKPlugin.NoEmptyUseListener() {
                        @Override
                        public void noEmpty(CPSSDKInterface cpsSdkInterface) {
                            UserParameter cpsUserParam = new UserParameter();
                            cpsUserParam.setUserId(userId);
                            cpsUserParam.setUserName(userName);
                            cpsUserParam.setJh_channel(SDKManager.getInstance().getChannelId());
                            cpsUserParam.setImei(DeviceInfo.getInstance(activity).getIMEI());
                            cpsSdkInterface.registerEvent(true, CPSType.RegisterType.mobile, null, cpsUserParam, data);
                        }
                    });
                    com.brivovex.sdk.union.common.Log.i("registScreenShotingFunction---> END");
                    if (!TextUtils.isEmpty(password)) {
                        boolean result = saveAccountInfo2Phone(userName, webview, activity);
                        Bundle bundle = new Bundle();
                        bundle.putString("password", password);
                        if (result)
                            ActivityContainer.invokeAction(activity, ActivityContainer.ACTION_SCREEN_SHOTS, bundle, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Only a "float" value of 0 turns the float off. Other values leave the current setting
        // alone, and a missing or non-integer value is logged.
        webview.registerHandler("registShowFloatFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Log.i(TAG, "handler: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    int floatKey = jsonObject.getInt("float");
                    if (floatKey == 0) {
                        SDKManager.getInstance().setShowFloat(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Handles login success. It records user name and fatigue state, checks the app signature
        // unless the channel meta-data is "0", then passes the login to the game and CPS. It also
        // stores auto-login, voucher and float settings, updates VIP state, and saves the gift URL
        // and the activity links.
        webview.registerHandler("registLoginVerifySuccessFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("loginSucc:", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // 登陆返回的信息中加入疲劳度
                    try {
                        // Both reads share one try: a missing user_name also skips the
                        // fatigue_state update, which keeps the previous static value. A missing
                        // anti_indulged_info still leaves user_name set.
                        user_name = jsonObject.getString("user_name");
                        fatigue_state = jsonObject.getJSONObject("anti_indulged_info").getString("fatigue_state");
                    } catch (JSONException e) {
                        com.brivovex.sdk.union.common.Log.w(TAG, "handler: null == anti_indulged_info");
                    }

                    // A meta-data value of "0" skips the signature check and takes the else branch
                    // directly. Any other value, including a missing one, requires the check.
                    String channelKey = Util.getMetaData(activity, "YW_WASD");
                    //校验签名
                    final List<String> sha1s = AppUtils.getAppSignaturesSHA1(activity);
                    final List<String> md5s = AppUtils.getAppSignaturesMD5(activity);
                    final List<String> sha256s = AppUtils.getAppSignaturesSHA256(activity);
                    if (!"0".equals(channelKey)) {

                        // All three certificate digests of the installed package must contain
                        // these fixed values. Only then does the login go on; otherwise a dialog
                        // that cannot be cancelled is shown.
                        if (sha1s.contains("35:C8:AB:90:52:0B:C3:D3:84:F3:BB:06:42:71:7B:D5:48:54:D9:2F")
                                && md5s.contains("82:36:87:0E:9A:CA:50:7E:D1:1C:7A:09:9B:7D:9F:25")
                                && sha256s.contains("F0:78:C7:B3:90:64:4D:80:CC:9D:24:E6:AC:6D:37:0A:6B:98:8C:9C:13:5C:D1:8C:D7:56:F3:98:FA:A0:FC:9C")) {
                            // The raw login payload is handed to the game before any preference is
                            // written.
                            handle.handle(data);
                            LoginParameter cpsUserParam2 = new LoginParameter();
                            cpsUserParam2.setImei(DeviceInfo.getInstance(activity).getIMEI());
                            // CPS渠道号
                            cpsUserParam2.setJh_channel(SDKManager.getInstance().getChannelId());
                            CpsSDKPlugin.getCpsSDK().loginEvent(jsonObject.optString("user_id"), null, CPSType.LoginState.Success, cpsUserParam2);
                            SharedPreferences.Editor editor = getSP(activity).edit();
                            // optBoolean gives false when the field is missing, so auto-login is
                            // turned off in that case.
                            boolean autoLogin = jsonObject.optBoolean(IS_SELECT_AUTO_LOGIN);
                            editor.putBoolean(IS_SELECT_AUTO_LOGIN, autoLogin).apply();
                            String voucher_url = jsonObject.optString(VOUCHER_URL);
                            String float_url = null;
                            try {
                                float_url = jsonObject.getString("float_url");
                            } catch (JSONException e) {
                                Log.w(TAG, "handler: 未找到 悬浮窗链接", e);
                            }
                            Log.d("TAG_VOUCHER", "JS-web: " + voucher_url);
                            // Written even when empty, because optString returns "". A float URL,
                            // by contrast, is written only when present, so an older one is kept.
                            editor.putString(VOUCHER_URL, voucher_url);
                            //判断是否为空
                            if (!TextUtils.isEmpty(float_url)) {
                                editor.putString(FLOAT_URL, float_url);
                            }
                            editor.apply();
                            boolean isVip = "1".equals(jsonObject.optString("is_vip"));
                            // On a change from non-VIP to VIP, the stored VIP click state is reset
                            // to false before the new VIP flag is saved.
                            if (isVip && !FloatButtonView.ClickState.isVIP(activity)) {
                                FloatButtonView.ClickState.setIsVIPClick(activity, false);
                            }
                            FloatButtonView.ClickState.setIsVIP(activity, isVip);
                            String vip_push = jsonObject.optString("vip_push");
                            // A non-empty vip_push URL is opened on the main thread, since bridge
                            // handlers are not assumed to run there.
                            if (vip_push != null && !"".equals(vip_push)) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebActivityContainer.payVipServer(activity, vip_push);
                                    }
                                });
                            }
                            String update_gift_url = jsonObject.optString("update_gift_url");
                            Log.i(TAG, "update_gift_url: " + update_gift_url);
                            if (!TextUtils.isEmpty(update_gift_url)) {
                                Log.i(TAG, "SDKManager update_gift_url: " + update_gift_url);
                                SDKManager.getInstance().setUpdate_gift_url(update_gift_url);
                            }
                            //  activityLink
                            try {
                                // summary and flash are both required. A missing summary saves
                                // neither, while a missing flash still keeps the summary saved
                                // just before it.
                                JSONObject activityLink = jsonObject.getJSONObject("activityLink");
                                String floatUrl = activityLink.getString("summary");
                                ActionFloatView.sp(activity).saveFloatUrl(floatUrl);
                                String flash = activityLink.getString("flash");
                                ActionFloatView.sp(activity).saveFlashUrl(flash);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // "Ignore" dismisses the dialog, finishes the activity and kills the
                            // process. "New package" finishes the activity and opens the
                            // new-package URL with user_name appended.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder
                                    .setTitle("提示")
                                    .setMessage("安装包损坏，请安装最新版本，详情可联系客服。")
                                    .setCancelable(false)
                                    .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            activity.finish();
                                            int pid = android.os.Process.myPid();
                                            if (pid != 0) {
                                                android.os.Process.killProcess(pid);
                                            }
                                        }
                                    })
                                    .setPositiveButton("新包", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.finish();
                                            WebActivityContainer.showNewApkPage(activity, COMMON_URL.newApk + user_name);
                                        }
                                    });
                            builder.create().show();
                        }
                    } else {
                        // These are the same steps as in the matched-signature branch, run without
                        // the check.
                        handle.handle(data);
                        LoginParameter cpsUserParam2 = new LoginParameter();
                        cpsUserParam2.setImei(DeviceInfo.getInstance(activity).getIMEI());
                        cpsUserParam2.setJh_channel(SDKManager.getInstance().getChannelId());
                        CpsSDKPlugin.getCpsSDK().loginEvent(jsonObject.optString("user_id"), null, CPSType.LoginState.Success, cpsUserParam2);
                        SharedPreferences.Editor editor = getSP(activity).edit();
                        boolean autoLogin = jsonObject.optBoolean(IS_SELECT_AUTO_LOGIN);
                        editor.putBoolean(IS_SELECT_AUTO_LOGIN, autoLogin).apply();
                        String voucher_url = jsonObject.optString(VOUCHER_URL);
                        String float_url = null;
                        try {
                            float_url = jsonObject.getString("float_url");
                        } catch (JSONException e) {
                            Log.w(TAG, "handler: 未找到 悬浮窗链接", e);
                        }

                        Log.d("TAG_VOUCHER", "JS-web: " + voucher_url);
                        editor.putString(VOUCHER_URL, voucher_url);
                        //判断是否为空
                        if (!TextUtils.isEmpty(float_url)) {
                            editor.putString(FLOAT_URL, float_url);
                        }
                        editor.apply();
                        boolean isVip = "1".equals(jsonObject.optString("is_vip"));
                        if (isVip && !FloatButtonView.ClickState.isVIP(activity)) {
                            FloatButtonView.ClickState.setIsVIPClick(activity, false);
                        }
                        FloatButtonView.ClickState.setIsVIP(activity, isVip);
                        String vip_push = jsonObject.optString("vip_push");
                        if (vip_push != null && !"".equals(vip_push)) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    WebActivityContainer.payVipServer(activity, vip_push);
                                }
                            });
                        }
                        String update_gift_url = jsonObject.optString("update_gift_url");
                        Log.i(TAG, "update_gift_url: " + update_gift_url);
                        if (!TextUtils.isEmpty(update_gift_url)) {
                            Log.i(TAG, "SDKManager update_gift_url: " + update_gift_url);
                            SDKManager.getInstance().setUpdate_gift_url(update_gift_url);
                        }
                        //  activityLink
                        try {
                            JSONObject activityLink = jsonObject.getJSONObject("activityLink");
                            String floatUrl = activityLink.getString("summary");
                            ActionFloatView.sp(activity).saveFloatUrl(floatUrl);
                            String flash = activityLink.getString("flash");
                            ActionFloatView.sp(activity).saveFlashUrl(flash);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page receives "true" whatever happened above, including a JSON error.
                if (function != null) {
                    function.onCallBack("true");
                }
            }

            //浮标栏点击列表
            private void floatMenuList(JSONObject jsonObject) {
                try {
                    String menu_list = jsonObject.getString("menu_list");
                    Type listType = new TypeToken<List<FloatButtonView.BtnData>>() {
                    }.getType();
                    List<FloatButtonView.BtnData> btnData = GsonUtil.gson().fromJson(menu_list, listType);
                    FloatWindowSmallView.updateFunctions(activity, btnData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Third-party login handlers are added only when is_third is true and a third-party SDK is
        // in use. The YYB status gets yybLogin plus a one-time automatic mapping; any other status
        // gets normalThirdSdkLogin.
        if (is_third && ThirdPartySDKImpl.isUseThird()) {
            if (ThirdPartySDKImpl.getStatus() == ThirdPartySDKImpl.StatusType.YYB) {
                webview.registerHandler("yybLogin", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // The payload must be a decimal integer login type. parseInt throws for
                        // anything else, and this handler does not catch that exception.
                        int loginType = Integer.parseInt(data);
                        // The canYsdkLogin preference is set before login starts, so it is already
                        // true when the SDK reports back.
                        new BasePreference(activity).setBoolean("canYsdkLogin", true);
                        ThirdPartySDKImpl.getInstance().login(activity, loginType);
                    }
                });

                com.brivovex.sdk.union.common.Log.i("ysdk auto login:" + isFirstEnter);
                // The static flag is cleared right after the request starts, not when the result
                // arrives. A failed automatic mapping is therefore not retried in this process.
                if (isFirstEnter) {
                    ThirdPartySDKImpl.getInstance().setActivity(activity);
                    ThirdPartySDKImpl.getInstance().getMapThirdSdk(new ICallback() {
                        @Override
                        public void onFinished(int code, org.json.JSONObject data) {
                            // Only the MapThirdSdk return code leads on to account mapping with
                            // open_id. On success the mapped account is pushed to thirdPartyLogins
                            // with no callback.
                            if (code == Constants.Ysdk_Ret.MapThirdSdk) {
                                try {
                                    // ysdk自动登录功能
                                    ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, data.getString("open_id"),
                                            new ICallback() {
                                                @Override
                                                public void onFinished(int code, org.json.JSONObject jsonObject) {
                                                    com.brivovex.sdk.union.common.Log.i("ysdk auto login:" + code + " " + jsonObject.toString());
                                                    if (code == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS) {
                                                        webview.callHandler("thirdPartyLogins", jsonObject.toString(), null);
                                                    }
                                                }
                                            }, ThirdPartySDKImpl.getInstance().getAppid(activity));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    isFirstEnter = false;
                }
            } else {
                webview.registerHandler("normalThirdSdkLogin", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        com.brivovex.sdk.union.common.Log.d(TAG, "third 调用三方登录：" + System.currentTimeMillis());
                        // A mark of 0 passes the "msg" field to thirdLoginCallback, a mark of 1 or
                        // 2 closes the web container, and any other mark does nothing.
                        ThirdPartySDKImpl.getInstance().login(activity, fragment, new ICallback() {
                            @Override
                            public void onFinished(int mark, JSONObject data) {
                                if (mark == 0) {
                                    try {
                                        thirdLoginCallback(data.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (mark == 1 || mark == 2) {
                                    WebActivityContainer.finishActivity();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Sends voucherData even when it is null or empty, and only logs that case. addInterface calls
     * this before setVoucherData can have run, so the first push is usually empty and
     * setVoucherData pushes the real value later.
     */
    private void initVoucherPage() {
        if (TextUtils.isEmpty(voucherData)) {
            Log.d(TAG, "initVoucherPage: null or empty");
        }
        webview.callHandler("transferVoucherData", voucherData, new CallBackFunction() {
            @Override
            public void onCallBack(String s) {

            }
        });
    }

    /**
     * Collects app, channel, device, network and screen data into two groups,
     * attributeReportParams and extra_data. Together with version, channel, auto-login and
     * third-party status fields, it sends them to the page's registJSInitial handler. A JSON error
     * stops filling, and the partly built object is still sent.
     */
    private void sendInitialInfo() {
        JSONObject jsobj = new JSONObject();
        JSONObject extra_info = new JSONObject();
        JSONObject attribute_log = new JSONObject();
        String mediaId = SDKManager.getInstance().getChannelId();
        // Also stores the IMEI in the device_id field.
        device_id = DeviceInfo.getInstance(activity).getIMEI();
        String ip = InternetUtil.getLocalIpAddress();
        String istablet = String.valueOf(AndroidOSInfo.isPad(activity));
        DeviceInfo.getMACAddress();
        String network = InternetUtil.getNetwork(activity);
        String op = AndroidOSInfo.getOperator(activity);
        Point point = ScreenUtils.getRealResolution(activity);
        // Built as width*height from the real screen size, for example 1080*2400.
        String resolution = point.x + "*" + point.y;
        String bundleID = activity.getPackageName();
        String devicetype = AndroidOSInfo.getSystemModel();
        String os_v = AndroidOSInfo.getAndroidVersion();
        String sTime = String.valueOf(System.currentTimeMillis());

        String uuid = SDKManager.getInstance().getDeviceId();
        AndroidOSInfo.getAndroidId(activity);
        String is_ysdk = ThirdPartySDKImpl.isYYB() ? "0" : "1";
        String game_version = ApkInfo.getApkVersion(activity);
        String jh_app_id = SDKManager.getInstance().getAppKey();
        String sdk_version_name = SDKManager.getInstance().getSdkVersion();
        activity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        // Defaults to false when nothing is stored, for example before the first login or after
        // logout.
        boolean isSelectAutoLogin = getSP(activity).getBoolean(IS_SELECT_AUTO_LOGIN, false);
        try {
            attribute_log.put("appid", jh_app_id);
            attribute_log.put("bundleid", bundleID);
            // 渠道信息
            attribute_log.put("channelid", mediaId);
            attribute_log.put("currencyamount", "NULL");
            attribute_log.put("device_id", device_id);
            attribute_log.put("devicetype", devicetype);
            attribute_log.put("idfv", "NULL");
            attribute_log.put("inip", ip);
            attribute_log.put("istablet", istablet);
            attribute_log.put("network", network);
            attribute_log.put("op", op);
            attribute_log.put("os", "android");
            attribute_log.put("osversion", os_v);
            attribute_log.put("resolution", resolution);
            attribute_log.put("sdkVersion", sdk_version_name);
            attribute_log.put("time", sTime);
            attribute_log.put("transactionid", "NULL");
            attribute_log.put("uuid", uuid);
            attribute_log.put("what", "attribute");
            attribute_log.put("who", "NULL");
            attribute_log.put("zfmenttype", "NULL");
            attribute_log.put("zftype", "NULL");
            attribute_log.put("isUploadActive", "1");

            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);
            // The SSID stays null when there is no connection info. With Android's JSONObject,
            // putting a null value removes the key, so wifiname is then left out of both groups.
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String wifiname = null;
            if (wifiInfo != null) {
                wifiname = wifiInfo.getSSID();
            }
            attribute_log.put("wifiname", wifiname);
            attribute_log.put("set_ums_wx_sdk", "1");
            extra_info.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            extra_info.put("android_version", SDKManager.getInstance().getAndroidVersion());
            extra_info.put("device_id", DeviceInfo.getInstance(activity).getDeviceUUID());
            extra_info.put("device_name", DeviceInfo.getInstance(activity).getDeviceName());
            extra_info.put("imei", DeviceInfo.getInstance(activity).getIMEIDefaultNull());
            extra_info.put("ip_addr", InternetUtil.getLocalIpAddress());
            extra_info.put("os", "android");
            //增加渠道号
            extra_info.put("jh_channel", SDKManager.getInstance().getChannelId());
            extra_info.put("sdk_version", SDKManager.getInstance().getSdkVersion());
            extra_info.put("wifiname", wifiname);
            extra_info.put("op", op);
            extra_info.put("oaid", DeviceInfo.getInstance(activity).getOAID());
            String isEmulators = EmulatorUtils.isEmulator(activity);
            JSONObject jsonObject = new JSONObject(isEmulators);
            // EmulatorUtils returns a JSON string. An isEmulator value of true is sent as 2 and
            // false as 0.
            extra_info.put("system_proprety", (boolean) jsonObject.opt("isEmulator") ? 2 : 0);
            String android_uuid = GlobalParams.getLocalUUID(activity);
            extra_info.put("android_uuid", android_uuid);
            // Falls back to "" if reading the Android ID throws, so the field is always present.
            String android_id = "";
            try {
                android_id = DeviceInfo.getInstance(activity).getAndroidId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            extra_info.put("android_id", android_id);
            extra_info.put("appkey ", jh_app_id);// 游戏信息
            jsobj.put("attributeReportParams", attribute_log);
            jsobj.put("extra_data", extra_info);
            jsobj.put("game_version", game_version); // 游戏版本
            jsobj.put("jh_app_id", jh_app_id); // appkey
            jsobj.put("jh_channel", mediaId); // 渠道号
            jsobj.put("sdk_version", sdk_version_name); // sdk version name
            jsobj.put("is_ysdk", is_ysdk); // ysdk 是 0, 否 1
            jsobj.put("isSelectAutoLogin", isSelectAutoLogin); // 是否自动登录

            // Read from BasePreference with a default of false.
            jsobj.put("third_sdk_status", new BasePreference(activity).getBoolean("third_sdk_status", false));
            com.brivovex.sdk.union.common.Log.e(jsobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("hahahahahahhahaha", "initObj: " + jsobj.toString());

        webview.callHandler("registJSInitial", jsobj.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                com.brivovex.sdk.union.common.Log.i(data);
            }
        });
    }


    /**
     * Draws the view onto its drawing-cache bitmap, writes it as a PNG named after the account
     * under DCIM/Camera, and asks the media scanner to index it. It returns false when the path
     * check, compression or writing fails. The view's drawing cache must be enabled, as
     * addInterface does for types 33, 80 and 83.
     */
    private boolean saveAccountInfo2Phone(String accountName, JsWebviewBase view, Activity activity) {
        String dirName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

        boolean isSuccess = true;

        Bitmap bitmap = view.getDrawingCache();
        Canvas c = new Canvas(bitmap);
        view.draw(c);

        File file = new File(dirName, accountName + ".png");
        File parentFile = new File(dirName);
        // accountName comes from the page, so a name such as "../../x" could point outside
        // DCIM/Camera. The canonical-path check rejects it before any directory is created or any
        // file is written.
        if (!isInsideDir(parentFile, file))
            return false;
        if (!parentFile.exists())
            parentFile.mkdirs();

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // For PNG, Bitmap.compress ignores the quality value, so 90 has no effect on the
            // output.
            boolean compressSucess = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            if (compressSucess) {
                fileOutputStream.flush();
                fileOutputStream.close();
                // 其次把文件插入到系统图库
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                mediaScanIntent.setData(uri);
                activity.sendBroadcast(mediaScanIntent);
            } else
                isSuccess = false;
        } catch (IOException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Appending the separator makes the prefix test match whole directory names. For example,
     * /x/Camera2/a.png does not start with "/x/Camera/", so it is rejected. A resolution error
     * also counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    @Override
    public void onGameResume() {
        // The first resume only clears the flag. Later resumes mark the page as in front and, on
        // payment pages, schedule checkOrder 2000 ms later.
        if (isFirstEnterPay) {
            isFirstEnterPay = false;
        } else {
            isFront = true;
            if (type == 37 && handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "支付：checkOrder");
                        checkOrder();
                    }
                }, 2000);
            }

        }
    }

    @Override
    public void onGamePause() {
        // checkOrder reads this when its delayed runnable runs, so pausing within those 2000 ms
        // skips the check.
        isFront = false;
    }

    /**
     * Asks the page to close its order frame ("1") and then to re-check the order state, but only
     * if the game is still in front.
     */
    private void checkOrder() {
        Log.d(TAG, "checkOrder ifFront: " + isFront);
        if (isFront) {
            webview.callHandler("closeOrderFrame", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
            webview.callHandler("checkOrderState", null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    /**
     * Maps the openId to an SDK account. On success it clears Util.YYB_LOGIN_FIRST and pushes the
     * account to thirdPartyLogins. Failure marks are ignored.
     */
    public void ysdkthirdPartyLogins(String openId, String openKey) {
        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, openId, new ICallback() {
            @Override
            public void onFinished(int mark, org.json.JSONObject data) {
                if (mark == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS) {
                    Util.YYB_LOGIN_FIRST = false;
                    webview.callHandler("thirdPartyLogins", data.toString(), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                }
            }
        }, ThirdPartySDKImpl.getInstance().getAppid(activity));
    }

    /**
     * Completes the in-app purchase with the order number, value and count stored by the
     * registInnerPurchaseFunction handler. YsdkInnerPurchaseCallback then reports success to the
     * game.
     */
    private void ysdkInnerPurchaseFunctionSuc(boolean isSuc) {
        String order_sn = orderSn;
        String value = saveValue;
        String sCount = String.valueOf(productCount);
        ThirdPartySDKImpl.getInstance().ysdkInnerPurchaseFunctionSuc(activity, order_sn, value, sCount,
                new YsdkInnerPurchaseCallback(this));
    }

    public void initPayYsdk() {
        // Runs an in-app purchase: it records the order fields, sets user, IMEI and channel
        // params, then checks the order. Code 924 starts a recharge, and a recharge result of 4353
        // completes it through ysdkInnerPurchaseFunctionSuc. Code 233 reports success (32) and
        // finishes the page; other codes do nothing.
        webview.registerHandler("registInnerPurchaseFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The flag stays false if parsing below throws, because only the checkOrder
                    // callback sets it back to true.
                    isYsdkCanClose = false;

                    JSONObject obj = new JSONObject(data);
                    orderSn = obj.optString("order_sn");
                    productCount = obj.optInt("total_fee");
                    int exchange_rate = obj.optInt("exchange_rate");
                    // The value is truncated to an int. For example, total_fee 600 at
                    // exchange_rate 10 gives (600/100)*10 = 60, so "60". A missing exchange_rate
                    // gives 0, and so "0".
                    saveValue = String.valueOf((int) ((obj.getDouble("total_fee") / 100) * exchange_rate));

                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_id", UserManager.getInstance().getUserInfo().getUid());
                    map.put("imei", AndroidOSInfo.getIMEI(activity));
                    map.put("plain_id", SDKManager.getInstance().getChannelId());
                    ThirdPartySDKImpl.getInstance().setParams(map);

                    ThirdPartySDKImpl.getInstance().checkOrder(activity, new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject data) {
                            isYsdkCanClose = true;

                            if (code == 924) {
                                ThirdPartySDKImpl.getInstance().recharge(activity, obj, "1", saveValue,
                                        false, null, "ysdkExt", new ICallback() {
                                            @Override
                                            public void onFinished(int code, JSONObject data) {
                                                if (code == 4353) {
                                                    ysdkInnerPurchaseFunctionSuc(true);
                                                }
                                            }
                                        });
                            } else if (code == 233) {
                                PayManager.getInstance().getPayCallback().onFinished(32, jsonData("支付成功"));
                                activity.finish();
                            }
                        }

                    }, orderSn);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Hands the page's pay payload to the third-party SDK. Every result is forwarded to the game
     * with its code, a null result gets a jsonData message ("支付成功" for code 32, otherwise
     * "unknown"), and the page is closed 4000 ms later. It uses the same bridge name as
     * initPayYsdk.
     */
    private void initSDKPay() {
        webview.registerHandler("registInnerPurchaseFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    isYsdkCanClose = false;
                    ThirdPartySDKImpl.getInstance().pay(activity, data, new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject data) {
                            isYsdkCanClose = true;
                            if (data == null) {
                                if (code == 32) {
                                    data = jsonData("支付成功");
                                } else {
                                    data = jsonData("unknown");
                                }

                            }
                            com.brivovex.sdk.union.common.Log.d("三方支付", "data=" + data.toString() + "\tcode=" + code);
                            PayManager.getInstance().getPayCallback().onFinished(code, data);
                            handler.postDelayed(CLOSE_RUNNABLE, 4000);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects user_name and pass fields, which are used as openid and openkey. If either is
     * missing, the error is logged and no login is attempted.
     */
    public void yybThirdLoginCallback(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String openid = jsonObject.getString("user_name");
            String openkey = jsonObject.getString("pass");
            ysdkthirdPartyLogins(openid, openkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the data and pushes it to the page at once, replacing the empty push that
     * addInterface sent.
     */
    public void setVoucherData(String voucherData) {
        this.voucherData = voucherData;
        initVoucherPage();
    }
}
