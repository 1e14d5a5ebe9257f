/*
 * Reports a one-time device activation to a server and passes report results back to callers, with
 * optional debug logging. upInitInfo checks the phone-state permission and asks for it only below
 * Android 10. Every branch ends in upActive, which picks a device id, returns early if a
 * per-appkey SharedPreferences flag is set, and otherwise gathers device fields and posts them. A
 * failed or rejected post goes to upActiveAgain, which re-runs upInitInfo after two seconds,
 * limited by one static counter shared by all calls. sdkReport posts a report and maps the answer
 * to a string or null for its callback, and log prints a JSON Message only when LOG_REQUEST
 * meta-data enables it.
 */
package com.brivovex.sdk.union.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.norteria.core.SDKCommonCallback;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.SdkInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {
    /**
     * Used by the direct Log.d and Log.i calls in this class; log() writes under the
     * "CHECK_UPLOAD" tag instead.
     */
    public static final String TAG = "yw-netUtils-log";

    /**
     * Entry point for activation and also the target of each retry, so the permission check runs
     * again on every attempt. Each path, including a failed permission request, ends in a call to
     * upActive.
     */
    public static void upInitInfo(Activity activity) {
        //适配Android 10 只能获取oaid 不能获取imei
        log(activity, "upInitInfo begin");

        if (ActivityCompat
                .checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            log(activity, "checkSelfPermission 没有权限");
            // Q is API 29, so the permission request is made only on API 28 and below; on 29 and
            // up upActive runs without asking.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                log(activity, "Build.VERSION.SDK_INT < 29 去请求权限");
                try {
                    // Accept, reject and always-reject all continue to upActive, so activation is
                    // sent whatever the user answers; upActive then falls back to the OAID when
                    // the permission is still missing.
                    PermissionManager.getInstance().requestPermissions(activity, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                        @Override
                        public void accept(String s) {
                            log(activity, "给予权限");
                            upActive(activity);
                        }

                        @Override
                        public void reject(String s) {
                            log(activity, "拒绝权限");
                            upActive(activity);
                        }

                        @Override
                        public void alwaysReject(String s) {
                            log(activity, "总是拒绝");
                            upActive(activity);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    log(activity, "Build.VERSION.SDK_INT < 29 请求权限异常", e);
                    upActive(activity);
                }
            } else {
                log(activity, "Build.VERSION.SDK_INT >= 29");
                upActive(activity);
            }
        } else {
            log(activity, "拥有权限，直接请求");
            upActive(activity);
        }
    }

    /**
     * Chooses device_id by API level and permission. Below API 29 with the permission it uses the
     * IMEI, otherwise the OAID. For example, on API 28 with the permission granted, if getIMEI
     * returns "unknown" the OAID is used instead.
     */
    public static void upActive(final Activity activity) {
        log(activity, "upActive init");
        String deviceId;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ActivityCompat
                    .checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                deviceId = DeviceInfo.getInstance(activity).getOAID();
            } else {
                deviceId = DeviceInfo.getInstance(activity).getIMEI();
                if (TextUtils.isEmpty(deviceId) || "unknown".equals(deviceId)) {
                    deviceId = DeviceInfo.getInstance(activity).getOAID();
                }
            }
        } else {
            deviceId = DeviceInfo.getInstance(activity).getOAID();
        }
        log(activity, String.format("deviceId=%s", deviceId));
        final String finalDevice = deviceId;
        // initSdk runs before the upload-flag check, so it runs even when the upload is skipped
        // below.
        SdkInfo.getInstance().initSdk(activity);

        final String appkey = SDKManager.getInstance().getAppKey();

        // The flag key joins the prefix and the appkey, so appkey "abc" gives "is_upload_init_abc"
        // and a null appkey gives "is_upload_init_null"; each appkey is tracked on its own.
        final SharedPreferences prefs = activity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = prefs.edit();

        boolean isAlreadyUpload = prefs.getBoolean("is_upload_init_" +appkey , false);
        Log.d(TAG, "SDK激活是否已上报 :" + isAlreadyUpload);
        log(activity, String.format("isAlreadyUpload=%s", isAlreadyUpload));

        // The flag is set only after a success response, so once it is stored every later call
        // stops here, until the app's data is cleared.
        if (isAlreadyUpload) {
            log(activity, "isAlreadyUpload return");
            Log.d(TAG, "SDK激活上报>> :" + "非首次激活");
            log(activity, "isAlreadyUpload return");
            return;//如果上传过一次 ，则不再上传
        }

        // Each field is read in its own try block, so one failing source does not stop the upload.
        // Failed fields fall back to "", except channel, which falls back to "debug".
        String bundleid;
        try {
            bundleid = activity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
            bundleid = "";
            log(activity, String.format("throw bundleid=%s", bundleid), e);
        }

        // op is set to "" before the try, so it stays empty when getOperator throws.
        String op = "";
        try {
            op = AndroidOSInfo.getOperator(activity);
        } catch (Exception e) {
            e.printStackTrace();
            log(activity, String.format("throw op=%s", op), e);
        }

        String uuid;
        try {
            uuid = DeviceInfo.getInstance(activity).getDeviceUUID();
        } catch (Exception e) {
            e.printStackTrace();
            uuid = "";
            log(activity, String.format("throw uuid=%s", uuid), e);
        }

        String devicetype;
        try {
            devicetype = AndroidOSInfo.getSystemModel();
        } catch (Exception e) {
            e.printStackTrace();
            devicetype = "";
            log(activity, String.format("throw devicetype=%s", devicetype), e);
        }

        String channel;
        try {
            channel = SDKManager.getInstance().getChannelId();
        } catch (Exception e) {
            e.printStackTrace();
            channel = "debug";
            log(activity, String.format("throw channel=%s", channel), e);
        }

        String inip;
        try {
            inip = InternetUtil.getLocalIpAddress();
        } catch (Exception e) {
            e.printStackTrace();
            inip = "";
            log(activity, String.format("throw inip=%s", inip), e);
        }

        String istablet;
        try {
            istablet = String.valueOf(AndroidOSInfo.isPad(activity));
        } catch (Exception e) {
            e.printStackTrace();
            istablet = "";
            log(activity, String.format("throw istablet=%s", istablet), e);
        }

        String network;
        try {
            network = InternetUtil.getNetwork(activity);
        } catch (Exception e) {
            e.printStackTrace();
            network = "";
            log(activity, String.format("throw network=%s", network), e);
        }

        String osversion;
        try {
            osversion = AndroidOSInfo.getAndroidVersion();
        } catch (Exception e) {
            e.printStackTrace();
            osversion = "";
            log(activity, String.format("throw osversion=%s", osversion), e);
        }
        // wifiname is a fixed value and is not read from the device.
        String wifiname = "default";
        log(activity, String.format("throw wifiId=%s", wifiname));

        String androidid;
        try {
            androidid = DeviceInfo.getInstance(activity).getAndroidId();
        } catch (Exception e) {
            e.printStackTrace();
            androidid = "";
            log(activity, String.format("throw androidId=%s", androidid), e);
        }
        String android_uuid = GlobalParams.getLocalUUID(activity);//生成android_uuid
        log(activity, "激活：开始请求");
        // The imei parameter is sent separately from device_id, which may already hold the OAID
        // chosen above.
        String imei =  DeviceInfo.getInstance(activity).getIMEIDefaultNull();
        Log.i(TAG,"upActive: imei="+imei);

        // Most fields go through the empty-to-"" guard so a null is sent as an empty string.
        // android_uuid, oaid and imei are passed as they are. The appkey is sent as both appid and
        // appkey, the channel as both channelid and jh_channel, and the Android id as both
        // androidid and android_id.
        OkHttpUtils
                .post()
                .url(COMMON_URL.UPDATE_INIT)
                .addParams("what", "attribute")//update attribute -- 上报设备信息
                .addParams("appid", TextUtils.isEmpty(appkey) ? "" : appkey)
                .addParams("device_id", TextUtils.isEmpty(finalDevice) ? "" : finalDevice)//deviceid没有传空串

                .addParams("bundleid", TextUtils.isEmpty(bundleid) ? "" : bundleid)
                .addParams("channelid", TextUtils.isEmpty(channel) ? "" : channel)
                .addParams("uuid", TextUtils.isEmpty(uuid) ? "" : uuid)
                .addParams("devicetype", TextUtils.isEmpty(devicetype) ? "" : devicetype)
                .addParams("inip", TextUtils.isEmpty(inip) ? "" : inip)
                .addParams("istablet", TextUtils.isEmpty(istablet) ? "" : istablet)
                .addParams("network", TextUtils.isEmpty(network) ? "" : network)

                .addParams("op", TextUtils.isEmpty(op) ? "" : op)
                .addParams("osversion", TextUtils.isEmpty(osversion) ? "" : osversion)
                .addParams("wifiname", TextUtils.isEmpty(wifiname) ? "" : wifiname)
                .addParams("androidid", TextUtils.isEmpty(androidid) ? "" : androidid)
                .addParams("idfv", "NULL")//ios的没有
                .addParams("mac", "NULL")//ios的没有

                .addParams("os", "android")
                .addParams("android_uuid", android_uuid)
                .addParams("oaid", DeviceInfo.getInstance(activity).getOAID())//oaid
                .addParams("imei", imei)
                .addParams("jh_channel", TextUtils.isEmpty(channel) ? "" : channel)//聚合渠道
                .addParams("android_id", TextUtils.isEmpty(androidid) ? "" : androidid)

                .addParams("appkey", TextUtils.isEmpty(appkey) ? "" : appkey)
                .build()
                .execute(new StringCallback() {
                    // A transport failure schedules a retry and leaves the upload flag unset.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        log(activity, "请求异常{onError(Call call, Exception e, int i)}", e);
                        upActiveAgain(activity);
                    }

                    @Override
                    public void onResponse(String response, int i) {

                        log(activity, "请求成功: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 when "code" is missing or not numeric, so such a
                            // response also takes the success path below.
                            int code = jsonObject.optInt("code");

                            if (code == 0) {
                                Log.d("手游激活上报>> :", "SUCC: ");
                                // The flag is written from a Runnable posted to the main looper,
                                // using the editor created in the outer method. apply() saves it
                                // to disk asynchronously.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        log(activity, "激活：设置成功");
                                        prefsEditor.putBoolean("is_upload_init_" +appkey, true);
                                        prefsEditor.apply();
                                    }
                                });

                            } else {
                                // A non-zero code retries, and so does an unparsable body in the
                                // catch below.
                                upActiveAgain(activity);
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            log(activity, "json解析异常(重新上上报)", e1);
                            upActiveAgain(activity);
                        }


                    }
                });
    }

    /**
     * Retry counter shared by every activity and call in the process. Only upActiveAgain
     * increments it and nothing here resets it, so at most ten retries run per process.
     */
    private static int times = 0;

    /**
     * 重新调起激活
     */
    private static void upActiveAgain(final Activity activity) {
        log(activity, "2s后重新调起激活");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                log(activity, "调起 handler times=" + times);
                // The counter is checked when the delayed task runs. For example, when times is 9
                // the task runs upInitInfo and sets times to 10, and later tasks only log. That
                // gives up to eleven attempts in total, counting the first. Because upInitInfo
                // re-reads the flag, a retry after a success elsewhere returns without posting.
                if (times < 10) {
                    log(activity, "重新调起 upInitInfo begin times=" + times);
                    upInitInfo(activity);
                    times++;
                    log(activity, "重新调起 upInitInfo finish times=" + times);
                }
            }
        }, 2 * 1000);

    }

    /**
     * Sends a report request and gives the callback one of three results. On a network error it
     * returns a built JSON of canReport=1 and price=0. It returns the raw "data" string only when
     * code is 0 and data.canReport is 1, and null on bad JSON, a non-zero code or when canReport is not 1.
     */
    public static void sdkReport(
            final int channel,
            final int type,
            final String imei,
            final String oaid,
            final String userId,
            final String price,
            final String orderSn,
            final SDKCommonCallback sdkReportCallback) {

        // The appKey here comes from SdkInfo, while upActive reads it from SDKManager. The channel
        // id is sent as planId.
        final String appKey = SdkInfo.getInstance().getAppKey();
        final String planId = SDKManager.getInstance().getChannelId();

        Log.d("sdkReport", "planId: " + planId + " & imei：" + imei + "& oaid: " + oaid);

        // An empty or null price is sent as "0", and the other optional strings as "".
        OkHttpUtils
                .post()
                .url(COMMON_URL.SDKREPORT)
                .addParams("channel", String.valueOf(channel))
                .addParams("appKey", appKey)
                .addParams("type", String.valueOf(type))
                .addParams("planId", planId)
                .addParams("imei", TextUtils.isEmpty(imei) ? "" : imei)
                .addParams("oaid", TextUtils.isEmpty(oaid) ? "" : oaid)
                .addParams("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addParams("price", TextUtils.isEmpty(price) ? "0" : price)
                .addParams("orderSn", TextUtils.isEmpty(orderSn) ? "" : orderSn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure still reports success to the caller: the callback
                        // receives {"canReport":1,"price":0}, which means the report is allowed
                        // with a zero price.
                        Log.d("sdkReport", "onError:" + e.toString());
                        try {
                            JSONObject returnJson = new JSONObject();
                            returnJson.put("canReport", 1);
                            returnJson.put("price", 0);
                            Log.d("sdkReport", "onError returnJson: " + returnJson);
                            sdkReportCallback.result(returnJson.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("sdkReport", "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // optString returns "" when "data" is missing, and new JSONObject("")
                            // throws, so that case goes to the catch and yields null. For example,
                            // {"code":0,"data":{"canReport":1,"price":6}} passes data as the
                            // string {"canReport":1,"price":6}.
                            if (code == 0) {
                                String data = jsonObject.optString("data");
                                JSONObject json_data = new JSONObject(data);
                                int canReport = json_data.optInt("canReport");
                                // A missing canReport reads as 0 through optInt and so also gives
                                // null.
                                if (canReport != 1) {
                                    sdkReportCallback.result(null);
                                    return;
                                }
                                Log.d("sdkReport", "onResponse returnJson: " + data);
                                sdkReportCallback.result(data);

                            } else {
                                sdkReportCallback.result(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("sdkReport", "onResponse: JSONException");
                            sdkReportCallback.result(null);
                        }
                    }
                });

    }

    /**
     * Generated once when the class loads, as 32 hex characters with the hyphens removed, so every
     * log message from one process run shares this id.
     */
    private static final String APP_UUID = UUID
            .randomUUID()
            .toString()
            .replaceAll("-", "");



    /**
     * Logs with no exception attached.
     */
    public static void log(Context context, String msg) {
        log(context,msg,null);
    }

    public static void log(Context context, String msg, Exception e) {

        // Logging is off when the LOG_REQUEST meta-data is empty or exactly "false"; any other
        // value turns it on. This check runs first, so no device data is read while logging is
        // off.
        String logRequest = Util.getMetaData(context, "LOG_REQUEST");
        if (TextUtils.isEmpty(logRequest))
            return;
        if ("false".equals(logRequest))
            return;

        // The stack is captured here so it includes the callers of log. Message then keeps only
        // the SDK's own frames.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();


        Message message = new Message();
        message.setStackMsg(elements);
        message.setUuid(APP_UUID);
        message.setMessage(msg);
        message.setModel(Build.MODEL);
        message.setSdkInt(Build.VERSION.SDK_INT);
        message.setChannelId(Utils.getChannelId(context));
        // A null exception leaves exceptionError null, so it has no list at all.
        if (e != null) {
            message.setExceptionError(e);
        }
        // The OAID, IMEI and package name are read only when a context is given.
        if (context != null) {
            message.setOaid(DeviceInfo.getInstance(context).getOAID());
            message.setImei(DeviceInfo.getInstance(context).getIMEI());
            message.setPackagePath(context.getPackageName());
        }
        // The message only goes to Logcat; this method makes no network call.
        String json = GsonUtil.toJson(message);
        Log.d("CHECK_UPLOAD", json);
    }


    /**
     * Plain data holder turned into JSON by GsonUtil in log(). The stack and exception details are
     * lists of strings so each frame becomes one JSON array entry.
     */
    public static class Message {
        private String uuid;
        private String message;
        private String oaid;
        private String imei;
        private String model;
        private Integer sdkInt;
        private String packagePath;
        private String channelId;
        private List<String> stackMsg;
        private List<String> exceptionError;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getOaid() {
            return oaid;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public Integer getSdkInt() {
            return sdkInt;
        }

        public void setSdkInt(Integer sdkInt) {
            this.sdkInt = sdkInt;
        }

        public String getPackagePath() {
            return packagePath;
        }

        public void setPackagePath(String packagePath) {
            this.packagePath = packagePath;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public List<String> getStackMsg() {
            return stackMsg;
        }

        public void setStackMsg(List<String> stackMsg) {
            this.stackMsg = stackMsg;
        }

        /**
         * Adds to the list rather than replacing it. Only frames whose class starts with
         * "com.norteria" or "com.brivovex.sdk" are kept, so system and app frames are dropped.
         */
        public void setStackMsg(StackTraceElement[] elements) {

            // The list is created lazily, so repeated calls append to the same list.
            if (stackMsg == null) {
                stackMsg = new ArrayList<>();
            }
            for (StackTraceElement e : elements) {
                String className = e.getClassName();
                if (className.startsWith("com.norteria") || className.startsWith("com.brivovex.sdk")) {
                    stackMsg.add(e.toString());
                }
            }

        }

        public List<String> getExceptionError() {
            return exceptionError;
        }

        public void setExceptionError(List<String> exceptionError) {
            this.exceptionError = exceptionError;
        }

        /**
         * Appends a header line "Exception message:..." followed by one entry per stack frame, so
         * an exception with 3 frames adds 4 entries. The list is created even when e is null,
         * which leaves it empty instead of null.
         */
        public void setExceptionError(Exception e) {
            if (exceptionError == null) {
                exceptionError = new ArrayList<>();
            }

            if (e == null) {
                return;
            }

            exceptionError.add(String.format("Exception message:%s", e.getMessage()));

            StackTraceElement[] elements = e.getStackTrace();
            for (StackTraceElement e1 : elements) {
                exceptionError.add(e1.toString());
            }
        }
    }


}
