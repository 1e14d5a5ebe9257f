/*
 * Starts the SDK once per process and keeps the state and backend calls that the rest of the SDK
 * reads. init stores the launching Activity in a static field, builds SdkInfo and DeviceInfo,
 * opens the local database and hands device-id requests to the CPS plugin. It then chooses
 * third-party SDK mode and posts a signed request whose reply overwrites the shared COMMON_URL
 * endpoints. Many other methods read the static context, deviceInfo and SdkInfo that init sets, so
 * they expect init to have run first. Network work goes through OkHttpUtils callbacks, and results
 * land in SharedPreferences, COMMON_URL, a file or an ICallback rather than in return values.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.hutool.core.map.MapUtil;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdk.unionsdk.BuildConfig;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.ISDKManager;
import com.brivovex.sdk.union.iapi.IUnionSDK;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.ui.BulletinFragment;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.brivovex.sdk.union.util.CrashHandler;
import com.brivovex.sdk.union.util.GlobalParams;
import com.brivovex.sdk.union.util.GsonUtil;
import com.brivovex.sdk.union.util.InternetUtil;
import com.brivovex.sdk.union.util.NetUtils;
import com.brivovex.sdk.union.util.Time;
import com.brivovex.sdk.union.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that serves both ISDKManager and IUnionSDK, so callers of either interface share the
 * same fields.
 */
public class SDKManager implements ISDKManager, IUnionSDK {
    private static final String SDK_VERSION = "3.8.4";
    /**
     * Created eagerly when the class loads, and the private constructor keeps this the only
     * instance returned by getInstance.
     */
    private static SDKManager ourInstance = new SDKManager();
    private static String TAG = "UNION_SDK";
    private static String TIME = "time";
    private static String APP_ID = "app_id";
    private static String REYUN_SIGN = "sign";
    /**
     * Starts true and changes only through setShowFloat.
     */
    private boolean isShowFloat = true;
    /**
     * Static and assigned only in init, so getAndroidId, getDeviceName, the IP getters and
     * updateRoleInfo need init to have run first; getIMEI alone checks for null.
     */
    private static DeviceInfo deviceInfo;
    private Application appContext;
    private String market;
    private static SdkInfo sdkInfo;
    private SharedPreferences sp;

    /**
     * Holds the first Activity passed to init and also works as the "already initialised" flag
     * checked at the top of init.
     */
    private static Activity context;
    private String update_gift_url = "";

    private SDKManager() {

    }

    public static SDKManager getInstance() {
        return ourInstance;
    }

    /**
     * 是否开启Debug 模式
     */
    public static boolean isDebugEnable(Context context) {
        return SdkInfo.isDebugEnable(context);
    }

    /**
     * Does all setup on the first call only; a later call logs and returns without calling
     * callback. On the first call callback receives INIT_OK whether the config request succeeds,
     * fails or returns bad JSON, so callers cannot tell from the code whether COMMON_URL was
     * refreshed.
     */
    @Override
    public void init(final Activity context, final ICallback callback) {
        // Checked before the field is set, so a second call skips every step below, including the
        // network request.
        if (SDKManager.context == null) {
            Log.i("union sdk init");
            Log.i("version: " + getSdkVersion());
            SDKManager.context = context;
            NetUtils.log(context, "SDKManager.context = " + SDKManager.context.toString());
            SdkInfo.getInstance().initSdk(context);
            sdkInfo = SdkInfo.getInstance();
            deviceInfo = DeviceInfo.getInstance(context);
            //SQLite manager
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            // Opening a writable database makes DBOpenHelper create or upgrade its tables now
            // rather than on first use.
            dbOpenHelper.getWritableDatabase();
            NetUtils.log(context, "CpsSDKPlugin.getCpsSDK().initOaid begin");
            // When the plugin asks for an oaid, the answer comes from deviceInfo.getDeviceId and
            // is passed on unchanged, including its valid flag, type and message.
            CpsSDKPlugin.getCpsSDK().initOaid(context, new CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack>() {
                @Override
                public void oaid(final CPSSDKInterface.DeviceIdCallBack stringOaidCallback) {
                    deviceInfo.getDeviceId(new DeviceInfo.DeviceIdGetListener() {
                        @Override
                        public void result(String deviceId, boolean valid, String type, String msg) {
                            //返回deviceId数据
                            stringOaidCallback.oaid(deviceId, valid, type, msg);
                        }
                    });
                }
            });
            CpsSDKPlugin.getCpsSDK().initAct(context);
            // Read before getSdkStatus so ThirdPartySDKImpl gets both the raw status number and
            // the boolean mode.
            int ysdkStatus = SdkInfo.getInstance().getYsdkStatus(context);
            // Returns the value stored by an earlier launch at once; the server answer requested
            // inside getSdkStatus only updates preferences for a later launch.
            boolean useThirdSdk = getSdkStatus(context);
            ThirdPartySDKImpl.setIsUseThird(useThirdSdk);
            ThirdPartySDKImpl.setSDKStatus(ysdkStatus);
            // An empty user id is sent because no user is known yet during init.
            getExitNotice(context, "");
            if (useThirdSdk) {
                // In this branch the third-party SDK is created with the CUSDK init context and
                // its intent instead of the Activity passed to init.
                if (ThirdPartySDKImpl.isYYB()) {
                    ThirdPartySDKImpl.getInstance().onCreate(CUSDK.getInstance().getInitContext());
                    ThirdPartySDKImpl.getInstance().handleIntent(CUSDK.getInstance().getInitContext().getIntent());
                } else {
                    ThirdPartySDKImpl.getInstance().gameInit(context);
                }
            }
            String appkey = getAppKey();
            String jhSign = SdkInfo.getInstance().getJhSign();
            String unixTime = Time.unixTime();
            String sdkVersion = getSdkVersion();
            // The four parts are joined in this order before hashing, and the server must rebuild
            // the same string. For example, jhSign "s", appkey "k", version "3.8.4" and time "100"
            // hash the text "sk3.8.4100".
            String sign = Cryptography.md5(jhSign + appkey + sdkVersion + unixTime);
            android.util.Log.i(TAG, "init: " + "sign" + sign + "-----time:" + unixTime);

            // These host checks only show a toast or write a log; they do not change the request
            // that follows.
            if (COMMON_URL.URL_INTERFACE.contains("preview-api.example")) {
                Toast.makeText(context, "现在使用的是预发接口", Toast.LENGTH_LONG).show();
            } else if (COMMON_URL.URL_INTERFACE.contains("192.168.")) {
                Toast.makeText(context, "现在使用的是测试接口", Toast.LENGTH_LONG).show();
            } else if (COMMON_URL.URL_INTERFACE.contains("h5.channel3.example")) {
                android.util.Log.e("渠道3：", "当前使用的是渠道3主机域名---->:" + COMMON_URL.URL_INTERFACE);
            }
            android.util.Log.i(TAG, "域名: " + COMMON_URL.URL_INTERFACE);
            // The same unixTime that went into the sign is sent as time_stamp, so the server can
            // check the hash.
            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .url(COMMON_URL.URL_INTERFACE)
                    .addParams("jh_app_id", appkey)
                    .addParams("sdk_version", sdkVersion)
                    .addParams("time_stamp", unixTime)
                    .addParams("is_native", "1")
                    .addParams("sign", sign);

            // The is_wanxin flag is sent only when the manifest meta-data LOGIN_TYPE is exactly
            // the text "1".
            if ("1".equals(Util.getMetaData(context, "LOGIN_TYPE"))) {
                postFormBuilder.addParams("is_wanxin", "1");
            }
            if (COMMON_URL.URL_INTERFACE.contains("wanxin-temp.example")) {
                postFormBuilder.addParams("is_wanxin_temp", "1");
            }
            android.util.Log.e(TAG, "init: add params is_wanxin_temp");
            // The request is asynchronous, so init returns before COMMON_URL is updated and
            // callback runs later.
            postFormBuilder.build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            android.util.Log.e(SDKManager.TAG, "onError: " + e.toString());
                            e.printStackTrace();
                            if (callback != null) {
                                // On a network failure COMMON_URL keeps the values it already had,
                                // and init still reports INIT_OK and loads the bulletin URL.
                                callback.onFinished(Constants.Init.INIT_OK, new JSONObject());
                                BulletinFragment.getBulletinUrl(context);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            android.util.Log.e(SDKManager.TAG, "onResponse: " + response);
                            try {
                                JSONObject resultObj = new JSONObject(response);
                                // getInt throws when "ret" is missing or not a number; the catch
                                // below handles that, and the callback after the try still runs.
                                int ret = resultObj.getInt("ret");
                                if (ret == Constants.Server.CODE_OK) {
                                    // All six URLs are read with getString before any is assigned,
                                    // so one missing key aborts the block and leaves every
                                    // COMMON_URL field as it was.
                                    JSONObject contentObj = resultObj.getJSONObject("content");
                                    String giftUrl = contentObj.getString("gift_url");
                                    String loginUrl = contentObj.getString("login_url");
                                    String newGameUrl = contentObj.getString("new_game_url");
                                    String paymentUrl = contentObj.getString("payment_url");
                                    String personalUrl = contentObj.getString("personal_url");
                                    String customerUrl = contentObj.getString("customer_url");

                                    if (!COMMON_URL.CONNECTION.isOnline()) {
                                        if (BuildConfig.PAY_URL != null) {
                                            COMMON_URL.URL_PAY = BuildConfig.PAY_URL;
                                        }
                                        if (BuildConfig.LOGIN_URL != null) {
                                            COMMON_URL.URL_LOGIN = BuildConfig.LOGIN_URL;
                                        }
                                    }

                                    // Each server value replaces the matching COMMON_URL field for
                                    // the rest of the process.
                                    COMMON_URL.URL_LOGIN = loginUrl;
                                    COMMON_URL.URL_PAY = paymentUrl;
                                    COMMON_URL.URL_GIFT = giftUrl;
                                    COMMON_URL.URL_NEWGAME = newGameUrl;
                                    COMMON_URL.URL_USER_CNTER = personalUrl;
                                    COMMON_URL.URL_CUSTOMER = customerUrl;

                                    // A non-empty "DemoUrl" saved in the DemoUrlConfig preferences
                                    // overrides the login URL from the server; an empty or missing
                                    // value leaves it alone.
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("DemoUrlConfig", Context.MODE_PRIVATE);
                                    String demoUrl = sharedPreferences.getString("DemoUrl", "");
                                    if (!TextUtils.isEmpty(demoUrl)) {
                                        COMMON_URL.URL_LOGIN = demoUrl;
                                    }
                                    // In third-party mode the login URL may be rewritten; if the
                                    // rewrite throws, the URL from the steps above stays.
                                    if (ThirdPartySDKImpl.isUseThird()) {
                                        try {
                                            COMMON_URL.URL_LOGIN = ThirdPartySDKImpl.checkLoginUrl(COMMON_URL.URL_LOGIN);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    android.util.Log.d("登录链接:", COMMON_URL.URL_LOGIN);
                                    android.util.Log.d("支付链接:", COMMON_URL.URL_PAY);
                                    android.util.Log.d("登录链接AK:", appkey);
                                    // The dialog appears only when the login URL is non-empty and
                                    // lacks the expected login host, and it shows both the login
                                    // and pay URLs.
                                    if (!TextUtils.isEmpty(COMMON_URL.URL_LOGIN)) {
                                        if (!COMMON_URL.URL_LOGIN.contains("wanxin-login.example")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle("域名提示!!!");
                                            builder.setMessage("当前登录链接:" + COMMON_URL.URL_LOGIN + "\n" + "当前支付域名：" + COMMON_URL.URL_PAY);
                                            builder.setPositiveButton("朕已阅！", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.show();
                                        }
                                    }
                                    // These prefixes mark non-production login hosts;
                                    // showTipsDialog names the matching one.
                                    if (COMMON_URL.URL_LOGIN.startsWith("http://172.16") || COMMON_URL.URL_LOGIN.startsWith("http://h5.preview-a.example") || COMMON_URL.URL_LOGIN.startsWith("http://h5.preview-b.example")) {
                                        // The warning is posted to the main looper so the dialog
                                        // is built and shown on the UI thread.
                                        Handler mainThread = new Handler(Looper.getMainLooper());

                                        mainThread.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showTipsDialog(context);
                                            }
                                        });
                                    }
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }


                            // Runs after the try block on every path through onResponse, so a
                            // reply with a ret other than CODE_OK still counts as INIT_OK.
                            if (callback != null) {
                                callback.onFinished(Constants.Init.INIT_OK, new JSONObject());
                                BulletinFragment.getBulletinUrl(context);
                            }
                        }
                    });
        } else {
            Log.d("SDKManager ：", "SDKManager init 不重复初始化");
        }
    }

    /**
     * Chooses the description by URL prefix; the default text covers the one remaining prefix that
     * init checks, so it is only correct when called from that check.
     */
    private void showTipsDialog(Activity context) {
        String des = "  (前端测试环境 172.16)";
        if (COMMON_URL.URL_LOGIN.startsWith("http://h5.preview-a.example")) {
            des = "  (预发环境:h5.preview-a.example)";
        } else if (COMMON_URL.URL_LOGIN.startsWith("http://h5.preview-b.example")) {
            des = "  (QD3预发环境:h5.preview-b.example)";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("警告!!!");
        builder.setMessage("当前非正式环境!!!" + des);
        builder.setPositiveButton("朕已阅！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Returns the stored "third_sdk_status" at once and starts a request whose answer only
     * rewrites preferences. With nothing stored yet, the default is false when getYsdkStatus
     * returns 1 and true for any other value.
     */
    public boolean getSdkStatus(final Context context) {
        BasePreference basePreference = new BasePreference(context);
        // For example, a fresh install whose ysdk status is 0 gets true here, so third-party mode
        // is on for the first launch.
        boolean status = basePreference.getBoolean("third_sdk_status", 1 != SdkInfo.getInstance().getYsdkStatus(context));
        final String appkey = getAppKey(context);
        // The app key is added as the last path segment of the status URL.
        OkHttpUtils.get().url(COMMON_URL.THIRD_SDK_STATUS + "/" + appkey).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ret = jsonObject.getInt("ret");
                    if (ret == Constants.Server.CODE_OK) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        String os = content.getString("os");

                        //0：开启；1：关闭 关闭后使用自己的SDK
                        if ("android".equals(os)) {
                            // In day-status mode the value is applied only once:
                            // is_ysdk_day_status starts true, is set false on first use, and later
                            // replies in this mode no longer change third_sdk_status.
                            if (content.optBoolean("use_ysdk_day_status")) {
                                boolean isdayStatus = basePreference.getBoolean("is_ysdk_day_status", true);
                                if (isdayStatus) {
                                    int ysdk_day_status = content.optInt("ysdk_day_status");
                                    basePreference.setBoolean("is_ysdk_day_status", false);
                                    // A status of 0 stores true, meaning third-party mode on; any
                                    // other number stores false. optInt gives 0 for a missing key,
                                    // so a missing ysdk_day_status turns the mode on.
                                    basePreference.setBoolean("third_sdk_status", ysdk_day_status == 0);
                                }
                            } else {
                                // Outside day-status mode, getInt requires ysdk_status; a missing
                                // key throws and skips the screen_bangs update below.
                                int ysdk_status = content.getInt("ysdk_status");
                                basePreference.setBoolean("third_sdk_status", ysdk_status == 0);
                            }

                            // optInt stores 0 when the key is missing.
                            int screenBangs = content.optInt("screen_bangs");
                            basePreference.setInt("screen_bangs", screenBangs);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return status;
    }

    /**
     * Caches the exit-dialog text and image URL in NorteriaConfig preferences and downloads the
     * image. The sp field is replaced on each call, and the editor is made before the request so
     * the callback can write with it.
     */
    public void getExitNotice(final Context context, String userId) {
        sp = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sp.edit();

        String appkey = getAppKey();
        OkHttpUtils.post().url(COMMON_URL.EXIT_NOTICE).addParams("appkey", appkey)
                .addParams("user_id", userId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ret = jsonObject.getInt("ret");
                    if (ret == Constants.Server.CODE_OK) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        // optString stores an empty string for a missing key, so old values are
                        // overwritten even when the server omits a field.
                        edit.putString("exit_account", content.optString("exit_account"));
                        edit.putString("exit_explain", content.optString("exit_explain"));
                        edit.putString("exit_image", content.optString("exit_image"));
                        // apply writes to disk in the background; the values are already visible
                        // to readers of the same preferences.
                        edit.apply();
                        // The image is requested only after the text fields are saved, and only
                        // when there is one: an empty URL cannot be requested.
                        String exitImage = content.optString("exit_image");
                        if (!TextUtils.isEmpty(exitImage)) {
                            getExitImage(exitImage, context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Network or decode errors are only logged, so a previously saved image file stays in place.
     */
    private void getExitImage(String exitImage, final Context context) {
        OkHttpUtils.get().url(exitImage).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                saveImg(response, context);
            }
        });
    }

    /**
     * Writes the bitmap as PNG to exitImage/exitImage.png under the app files directory, replacing
     * any earlier file. It returns the absolute path, or null when any step throws; getExitImage
     * ignores the return value.
     */
    private String saveImg(Bitmap bmp, Context context) {
        File appDir;
        File file;
        try {
            final String parent = context.getFilesDir().getAbsolutePath();
            String fileName = "/exitImage/";
            appDir = new File(parent + fileName);
            // mkdirs also creates missing parents, and its result is not checked; a failure shows
            // up as an exception when the stream opens.
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            fileName = "exitImage.png";
            file = new File(appDir, fileName);
            // try-with-resources closes the stream even when compress throws, and the outer catch
            // then turns the error into a null return.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the key SdkInfo already holds; the overload below passes a Context for SdkInfo to read
     * it from.
     */
    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    public String getAppKey(Context context) {
        return SdkInfo.getInstance().getAppKey(context);
    }

    @Override
    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }

    /**
     * Returns the constant above, which init sends as sdk_version and also puts into the sign.
     */
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Resolves the channel once and caches it in market: first Utils.getChannelId, then
     * ChannelUtils.getChannel, then "debug". If a step outside the inner try throws, such as a
     * null static context while appContext is unset, it returns "NoGet" without caching, so the
     * next call tries again.
     */
    @Override
    public String getChannelId() {
        try {
            Log.e("SDKManager>>1 : " + market + " ");

            // appContext may already be set by setContext; otherwise it comes from the Activity
            // stored by init.
            if (appContext == null) {
                appContext = context.getApplication();
            }
            // A failure in the first lookup is caught here, so the ChannelUtils fallback still
            // runs.
            try {
                if (TextUtils.isEmpty(market)) {
                    market = Utils.getChannelId(appContext, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("多渠道打包获取渠道号异常>>1 : " + market);
            }

            if (TextUtils.isEmpty(market)) {
                market = ChannelUtils.getChannel(appContext, "");
                Log.e("SDKManager>>2 : " + market);
            }

            if (TextUtils.isEmpty(market)) {
                market = "debug";
            }
            Log.e("SDKManager>>3 : " + market);

            return market;
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("NoGet: ", e.toString());
            // The error is also saved through CrashHandler so a "NoGet" channel can be traced
            // later.
            CrashHandler.getInstance().saveErrorInfo("ChannelId get Exception", e);
            return "NoGet";
        }
    }

    public int getToutiaoAid() {
        return SdkInfo.getInstance().getToutiaoAid();
    }

    public String getToutiaoName() {
        return SdkInfo.getInstance().getToutiaoName();
    }

    /**
     * Takes DeviceInfo from getInstance with the static context instead of the deviceInfo field,
     * so it does not depend on the field being set.
     */
    public String getDeviceId() {
        return DeviceInfo.getInstance(context).getDeviceUUID();
    }

    public String getAndroidId() {
        return deviceInfo.getAndroidId();
    }

    /**
     * The only device getter that checks for null; before init it returns the literal text "null
     * deviceInfo" instead of an id.
     */
    public String getIMEI() {
        if (deviceInfo == null) {
            return "null deviceInfo";
        } else {
            return deviceInfo.getIMEI();
        }
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getIpAddress() {
        return deviceInfo.getIpAddress();
    }

    public String getMACAddress() {
        return DeviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        return String.valueOf(AndroidOSInfo.getAndroidSDKInt());
    }

    /**
     * Posts the current role to ROLE_UPDATE and answers iCallback with SUCCESS when ret is
     * CODE_OK, FAIL for any other ret, and ERROR for network failures, unparsable replies or
     * exceptions thrown before sending.
     */
    public void updateRoleInfo(final HashMap<String, String> roleMap,
                               final ICallback iCallback) {

        try {
            // A null user or roleMap throws here. The outer catch answers iCallback with 17.
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            android.util.Log.e("SDKManager logModel ：", "updateRoleInfo:uid= " + userInfo.getUid() + "-roleMap= " + roleMap.toString());
            // Built before the request so the same device data goes both as separate fields and as
            // the JSON extra_data.
            Map<String, String> extraDataBody = makeExtraDataBody();
            OkHttpUtils.post().url(COMMON_URL.ROLE_UPDATE)

                    .addParams("user_id", userInfo.getUid())
                    .addParams("appkey", getAppKey())
                    .addParams("server_id", String.valueOf(roleMap.get("server_id") == null ? "0" : roleMap.get("server_id")))
                    .addParams("server_name", String.valueOf(roleMap.get("server_name") == null ? "0" : roleMap.get("server_name")))
                    .addParams("role_id", String.valueOf(roleMap.get("role_id") == null ? "0" : roleMap.get("role_id")))
                    .addParams("role_name", String.valueOf(roleMap.get("role_name") == null ? "0" : roleMap.get("role_name")))
                    .addParams("role_level", String.valueOf(roleMap.get("level") == null ? "0" : roleMap.get("level")))
                    .addParams("guild", String.valueOf(roleMap.get("guild") == null ? "0" : roleMap.get("guild")))
                    .addParams("money", String.valueOf(roleMap.get("money") == null ? "0" : roleMap.get("money")))
                    .addParams("access_token", userInfo.getAccessToken())
                    .addParams("device_id", deviceInfo.getIMEI())
                    .addParams("device_id_second", AndroidOSInfo.getAndroidId(context))
                    .addParams("device_type", AndroidOSInfo.getSystemModel())
                    .addParams("network", InternetUtil.getNetwork(context))
                    .addParams("device_time", String.valueOf(System.currentTimeMillis()))
                    .addParams("game_version", ApkInfo.getApkVersion(context))
                    .addParams("extra_data", GsonUtil.toJson(extraDataBody))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    JSONObject errorJSONObj = new JSONObject();
                    try {
                        errorJSONObj.put("msg", e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (iCallback != null) {
                        iCallback.onFinished(Constants.RoleData.UPDATE_ROLEDATA_ERROR, errorJSONObj);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        android.util.Log.e("SDKManager ：", "调用updateRoleInfo上报角色信息返回结果" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt gives 0 when ret is missing, and that 0 is compared with CODE_OK
                        // like any other value.
                        int ret = jsonObject.optInt("ret");
                        if (ret == Constants.Server.CODE_OK) {
                            if (iCallback != null) {
                                iCallback.onFinished(Constants.RoleData.UPDATE_ROLEDATA_SUCCESS, jsonObject);
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFinished(Constants.RoleData.UPDATE_ROLEDATA_FAIL, jsonObject);
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is reported as ERROR with the parser message,
                        // the same code used for network failures.
                        e.printStackTrace();
                        JSONObject errorJSONObj = new JSONObject();
                        try {
                            errorJSONObj.put("msg", e.getMessage());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (iCallback != null) {
                            iCallback.onFinished(Constants.RoleData.UPDATE_ROLEDATA_ERROR, errorJSONObj);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (iCallback != null) {
                iCallback.onFinished(Constants.RoleData.UPDATE_ROLEDATA_ERROR, new JSONObject());
            }
        }
    }

    /**
     * Gathers device, app and channel data into a map with Hutool's MapUtil builder. It calls
     * getChannelId, which may run the channel lookup on first use, and it reads the static
     * context, so init must have run.
     */
    private Map<String, String> makeExtraDataBody() {
        // Kept in a local so an empty or null Android id can become "" in the map.
        String androidId = getInstance().getAndroidId();
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);

        return MapUtil.<String, String>builder()
                .put("device_id", deviceInfo.getIMEI())
                .put("device_id_second", AndroidOSInfo.getAndroidId(context))
                .put("device_type", AndroidOSInfo.getSystemModel())
                .put("network", InternetUtil.getNetwork(context))
                .put("op", AndroidOSInfo.getOperator(context))
                .put("os", "android")
                .put("os_version", AndroidOSInfo.getAndroidVersion())
                .put("device_time", String.valueOf(System.currentTimeMillis()))
                .put("time", String.valueOf(System.currentTimeMillis()))
                .put(APP_ID, getInstance().getAppKey())
                .put("game_version", ApkInfo.getApkVersion(context))
                .put("sdk_version", getInstance().getSdkVersion())
                .put("android_uuid", GlobalParams.getLocalUUID(context))
                .put("oaid", deviceInfo.getOAID())
                .put("imei", deviceInfo.getIMEIDefaultNull())
                .put("jh_channel", getInstance().getChannelId())
                .put("android_id", TextUtils.isEmpty(androidId) ? "" : androidId)
                .put("appkey", getInstance().getAppKey())
                .put("ip_addr", InternetUtil.getLocalIpAddress())
                .build();
    }

    /**
     * Only the first non-null Application is kept; later calls leave the stored one unchanged.
     */
    public void setContext(Application appContext) {
        if (this.appContext == null)
            this.appContext = appContext;
    }

    public boolean isShowFloat() {
        return isShowFloat;
    }

    /**
     * Sets the flag that isShowFloat returns; no other code in this class reads or writes it.
     */
    public void setShowFloat(boolean showFloat) {
        isShowFloat = showFloat;
    }

    /**
     * Starts as an empty string and changes only through the setter below.
     */
    public String getUpdate_gift_url() {
        return update_gift_url;
    }

    public void setUpdate_gift_url(String update_gift_url) {
        this.update_gift_url = update_gift_url;
    }
}
