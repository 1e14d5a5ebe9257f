/*
 * Sends the SDK's account requests (password login, sign-up, quick sign-up, SMS code request and
 * check, and password reset) as form POSTs through OkHttpUtils, and turns each JSON reply into a
 * result code on the caller's ICallback. Every request follows the same steps: take the configured
 * app key and channel or a fixed app id, read a timestamp once, join chosen fields as key=value
 * pairs in a fixed order, digest that text with Cryptography.md5 and post the fields with that
 * sign. Replies are read the same way: ret 1 is success, and a missing ret counts as 0 and takes
 * the failure branch, which forwards the server's msg or a fixed default. Results arrive later in
 * anonymous StringCallback objects, so callers must act in the callback rather than after the
 * method returns. The one shared instance keeps the uid from the last successful sign-up.
 */
package com.brivovex.sdk.union.account;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.iapi.IUserAction;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.util.HttpParam;
import com.brivovex.sdk.union.util.InternetUtil;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAction implements IUserAction {

    /**
     * Text prefixed to several log messages; the SDK's Log wrapper takes a single string, so this
     * is part of the message, not a separate tag argument.
     */
    private static final String TAG = "NORTERIA";

    // 签名用的盐值
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /**
     * Built eagerly when the class loads, and that is also when the activity field initializer
     * runs.
     */
    private static UserAction instance = new UserAction();

    public static UserAction getInstance(){
        return instance;
    }

    private UserAction() {
    }

    private static UserInfo userInfo;

    /**
     * Set from user_id in a successful sign-up reply and kept on the shared instance; each later
     * successful sign-up overwrites it.
     */
    private String uid;

    /**
     * Read once, when the singleton is constructed at class load, so it keeps whatever CUSDK
     * returned at that moment; a later init context is not seen here.
     */
    Activity activity = CUSDK.getInstance().getInitContext();

    /**
     * Posts user name and password to the login URL with an unsalted sign over jh_app_id,
     * jh_channel, password, user_name and time, in that order. The caller learns the result only
     * through the callback: LOGIN_SUCCESS with the reply's content parsed as a JSON object, or
     * LOGIN_FAIL with an object holding msg.
     */
    @Override
    public void login(String userName, String password, final ICallback callback) {
        String appKey = SDKManager.getInstance().getAppKey();
        String channelId = SDKManager.getInstance().getChannelId();
        // time is both digested and posted, and the two must be the same string, so it is read
        // once here and reused.
        final String time = Time.unixTime();

        // Values are appended without URL encoding, so the digest covers the exact text the caller
        // passed, and changing the order of these pairs changes the sign.
        StringBuilder sb = new StringBuilder();
        sb.append("jh_app_id").append("=").append(appKey);
        sb.append("&").append("jh_channel").append("=").append(channelId);
        sb.append("&").append("password").append("=").append(password);
        sb.append("&").append(PARAMS.USER_NAME).append("=").append(userName);
        sb.append("&").append("time").append("=").append(time);

        final String sign = Cryptography.md5(sb.toString());

        Log.i("sign: " + sign);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jh_app_id", appKey);
            jsonObject.put(PARAMS.USER_NAME, userName);
            jsonObject.put("jh_channel", channelId);
            jsonObject.put("password", password);
            jsonObject.put(PARAMS.TIME, time);
            jsonObject.put(PARAMS.SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("login url:" + Constants.URL.LOGIN);

        // The posted fields are the same local values that went into the digest, so changing a
        // value in one place and not the other makes the sign cover different data.
        OkHttpUtils.post()
                .url(Constants.URL.LOGIN)
                .addParams("jh_app_id",appKey)
                .addParams("user_name", userName)
                .addParams("jh_channel", channelId)
                .addParams("password",password)
                .addParams("time", time)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {

                    // A transport failure reports LOGIN_FAIL with a fixed text built by jsonData,
                    // so the callback still gets a msg key.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        JSONObject data = jsonData("网络异常");
                        callback.onFinished(Constants.User.LOGIN_FAIL,data);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG + " okhttp json response: " + response);
                        JSONObject data;
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt gives 0 when ret is missing or not a number, so such replies
                            // fail; for example {"msg":"x"} gives LOGIN_FAIL with msg "x".
                            int statusCode = json.optInt("ret", 0);
                            switch (statusCode) {
                                case 1:
                                    // content is read as text and parsed again as a JSON object.
                                    // If it is missing or not an object, the exception goes to the
                                    // catch below and the caller sees LOGIN_FAIL instead of
                                    // success.
                                    String content = json.getString("content");
                                    callback.onFinished(Constants.User.LOGIN_SUCCESS, new JSONObject(content));
                                    break;
                                // ret 0 has no branch of its own and falls through to default, so
                                // 0 and every value other than 1 count as failure.
                                case 0:

                                default:
                                    data = new JSONObject();
                                    // The server's msg is forwarded when present; otherwise a
                                    // fixed default text is used.
                                    data.put("msg",
                                            json.optString("msg", "~登录失败~喵"));
                                    callback.onFinished(Constants.User.LOGIN_FAIL,
                                            data);
                                    break;
                            }
                        } catch (Exception e) {
                            // Any exception while reading the reply ends here and is reported as
                            // LOGIN_FAIL with a fixed message.
                            e.printStackTrace();
                            Log.e("parser server response json exception, error=" + e.getMessage());
                            data = jsonData("登录失败");
                            callback.onFinished(Constants.User.LOGIN_FAIL,
                                    data);
                        }
                    }
                });
    }

    @Override
    public void logout() {

    }

    @Override
    public void switchAccount() {

    }

    /**
     * The key is first written as empty text so it exists even when msg is null or empty; for
     * example jsonData(null) gives {"msg":""}, and jsonData("a") gives {"msg":"a"}.
     */
    public JSONObject jsonData(String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", "");
            if (!TextUtils.isEmpty(msg)){
                jsonObject.put("msg", msg);
            }
        }catch (Exception e){

        }
        return jsonObject;
    }

    /**
     * Registers an account: posts user name, password and a JSON text of device details
     * (extra_data), with a salted sign over extra_data, jh_app_id, jh_channel, the salt, password,
     * time and user_name, which is alphabetical key order. On success it stores the returned user
     * id in uid and passes user name, password and uid to the callback with SIGN_UP_SUCCESS. Every
     * other outcome gives SIGN_UP_FAIL.
     */
    @Override
    public void signUp(String userName, String password,final ICallback callback) {
        String appKey = SDKManager.getInstance().getAppKey();
        String channelId = SDKManager.getInstance().getChannelId();
        final String time = Time.unixTime();

        HashMap<String,Object> extra_map = new HashMap<String, Object>();
        extra_map.put("android_sdk_level",SDKManager.getInstance().getAndroidSDKLevel());
        extra_map.put("android_version",SDKManager.getInstance().getAndroidVersion());
        extra_map.put("device_id",SDKManager.getInstance().getDeviceId());
        extra_map.put("device_name",SDKManager.getInstance().getDeviceName());
        extra_map.put("imei",SDKManager.getInstance().getIMEI());
        extra_map.put("ip_addr",SDKManager.getInstance().getLocalIpAddress());
        extra_map.put("os","Android");
        extra_map.put("jh_channel",SDKManager.getInstance().getChannelId());
        extra_map.put("sdk_version",SDKManager.getInstance().getSdkVersion());

        // The device map is turned into JSON text here for posting and again below for the digest.
        // Both calls read the same unchanged map, so the posted and digested texts come from the
        // same content.
        String extra_data = HttpParam.map2JsonString(extra_map);

        String message;
        try {
            // Only extra_data, the app key, the channel and time pass through URLEncoder; the
            // salt, password and user name enter the digest as given. For example, extra_data
            // {"os":"Android"} appears here as %7B%22os%22%3A%22Android%22%7D, while it is posted
            // unencoded.
            message = "extra_data="+ URLEncoder.encode(HttpParam.map2JsonString(extra_map), "UTF-8")
                    + "&"+"jh_app_id" +"="+ URLEncoder.encode(appKey,"UTF-8")
                    +"&"+"jh_channel"+"="+URLEncoder.encode(channelId,"UTF-8")
                    +"&"+PARAMS.SALT+"="+SIGN_SALT
                    +"&"+"password"+"="+ password
                    +"&"+"time"+"="+URLEncoder.encode(time,"UTF-8")
                    +"&"+PARAMS.USER_NAME+"="+userName;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Every Java platform must support UTF-8, so in practice this branch is not taken.
            message = null;
        }

        final String sign = Cryptography.md5(message);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jh_app_id", appKey);
            jsonObject.put("jh_channel", channelId);
            jsonObject.put("extra_data",extra_data);
            jsonObject.put(PARAMS.USER_NAME, userName);
            jsonObject.put("password", password);
            jsonObject.put(PARAMS.TIME, time);
            jsonObject.put(PARAMS.SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // All signed values except the salt pair are posted, in their unencoded form.
        OkHttpUtils.post()
                .url(Constants.URL.SIGN_UP)
                .addParams("jh_app_id",appKey)
                .addParams("jh_channel",channelId)
                .addParams("extra_data",extra_data)
                .addParams("user_name", userName)
                .addParams("password", password)
                .addParams("time", time)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    // Transport failure reports SIGN_UP_FAIL with an empty object, so unlike login
                    // the callback gets no msg key here.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFinished(Constants.User.SIGN_UP_FAIL, new JSONObject());
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        Log.i("signup server response: " + response);
                        JSONObject data;
                        try {
                            JSONObject json = new JSONObject(response);
                            int statusCode = json.optInt("ret", 0);
                            switch (statusCode) {
                                case 1:
                                    // On success msg must be an object holding user_id. If msg is
                                    // plain text, getJSONObject throws and the catch reports
                                    // SIGN_UP_FAIL. uid is written before the callback runs, so
                                    // the callback already sees the new value.
                                    uid = json.getJSONObject("msg").getString("user_id");
                                    data = new JSONObject();
                                    // The caller's own user name and password are echoed back, not
                                    // values taken from the reply.
                                    data.put("user_name", userName);
                                    data.put("password",password);
                                    data.put("uid",uid);
                                    Log.i(TAG + " user_name: " + userName);
                                    Log.i("sign reyun userid:"+uid);

                                    callback.onFinished(Constants.User.SIGN_UP_SUCCESS, data);
                                    break;
                                // As in login, ret 0 falls through to default together with every
                                // value other than 1.
                                case 0:

                                default:

                                    data = new JSONObject();
                                    data.put("msg", json.optString(
                                            "msg", "注册失败"));
                                    callback.onFinished(Constants.User.SIGN_UP_FAIL, data);
                                    break;
                            }

                        } catch (Exception e) {
                            // Any parse exception gives SIGN_UP_FAIL with an empty object, without
                            // a msg key.
                            e.printStackTrace();
                            callback.onFinished(Constants.User.SIGN_UP_FAIL, new JSONObject());
                        }
                    }
                });
    }

    @Override
    public void quitSignUp(ICallback callback) {

    }

    @Override
    public void bindTel(String telNum, String password, String code, ICallback callback) {

    }

    private void reginfoUpload(String appKey){
        appKey = SdkInfo.getInstance().getAppKey();
        String channelId = SDKManager.getInstance().getChannelId();
        String imei = AndroidOSInfo.getIMEI(activity);
        String ip = InternetUtil.getLocalIpAddress();
        String is_pad = String.valueOf(AndroidOSInfo.isPad(activity));
        String mac = SDKManager.getInstance().getMACAddress();
        String network = InternetUtil.getNetwork(activity);
        String deviceOperator = AndroidOSInfo.getOperator(activity);
        Point point = ScreenUtils.getRealResolution(activity);
        int width = point.x;
        int height = point.y;
        String pkage_name = activity.getPackageName();
        String system_model = AndroidOSInfo.getSystemModel();
        String system_version = AndroidOSInfo.getAndroidVersion();
        String time = String.valueOf(System.currentTimeMillis());
        String device_id = SDKManager.getInstance().getDeviceId();
        String android_id = AndroidOSInfo.getAndroidId(activity);
    }

    /**
     * Asks the server to create credentials for this device. It posts the device details as
     * extra_data with a salted sign over extra_data, jh_app_id, jh_channel, the salt and time, and
     * on success returns user_name and password split from the reply's content. Every failure path
     * reports SIGN_UP_FAIL.
     */
    @Override
    public void getQuickSignUpInfo(final ICallback callback) {

        String appKey = SDKManager.getInstance().getAppKey();
        String channelId = SDKManager.getInstance().getChannelId();
        final String salt = "jh_sign";
        final String time = Time.unixTime();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("android_sdk_level",SDKManager.getInstance().getAndroidSDKLevel());
            jsonObject.put("android_version",SDKManager.getInstance().getAndroidVersion());
            jsonObject.put("device_id",SDKManager.getInstance().getDeviceId());
            jsonObject.put("device_name",SDKManager.getInstance().getDeviceName());
            jsonObject.put("imei",SDKManager.getInstance().getIMEI());
            jsonObject.put("ip_addr",SDKManager.getInstance().getLocalIpAddress());
            jsonObject.put("os","Android");
            jsonObject.put("jh_channel",SDKManager.getInstance().getChannelId());
            jsonObject.put("sdk_version",SDKManager.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the device details throws, the method returns at once and the callback
            // is never called.
            return;
        }
        // This one string is both posted as extra_data and URL-encoded into the digest below, so
        // both sides use identical text.
        String extra_data = jsonObject.toString();

        String message = null;
        try {
            message = "extra_data="+URLEncoder.encode(extra_data,"UTF-8")
                    +"&"+"jh_app_id"+"="+URLEncoder.encode(appKey,"UTF-8")
                    +"&"+"jh_channel"+"="+URLEncoder.encode(channelId,"UTF-8")
                    +"&"+salt+"="+SIGN_SALT
                    +"&"+"time"+"="+URLEncoder.encode(time,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String sign = Cryptography.md5(message);

        JSONObject params = new JSONObject();
        try {
            params.put("jh_app_id",appKey);
            params.put("jh_channel",channelId);
            params.put("extra_data",extra_data);
            params.put("time",time);
            params.put("sign",sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post()
                .url(Constants.URL.GET_QUICK_SIGN_UP_INFO)
                .addParams("jh_app_id", appKey)
                .addParams("jh_channel", channelId)
                .addParams("extra_data", extra_data)
                .addParams("time", time)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("msg", "网络异常");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Transport failure reports SIGN_UP_FAIL with a fixed msg.
                        callback.onFinished(Constants.User.SIGN_UP_FAIL, result);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // There is no case 0 here; ret 0, a missing ret or any value besides 1
                            // all take default.
                            int statusCode = json.optInt("ret", 0);
                            switch (statusCode) {
                                case 1:
                                    // content is split on a literal |, escaped because split takes
                                    // a regular expression; for example "abc|xyz" gives user_name
                                    // "abc" and password "xyz". Content without a | yields one
                                    // element, so names[1] throws and the catch reports
                                    // SIGN_UP_FAIL.
                                    String[] names = json.getString("content").split("\\|");
                                    String user_name = names[0];
                                    String password = names[1];
                                    JSONObject data = new JSONObject();
                                    data.put(PARAMS.USER_NAME, user_name);
                                    data.put("password",password);
                                    Log.i(TAG + " user_name: " + user_name);

                                    callback.onFinished(Constants.User.SIGN_UP_SUCCESS, data);
                                    break;
                                default:
                                    JSONObject failure = new JSONObject();
                                    // The server's msg is forwarded when present, otherwise a
                                    // fixed default text.
                                    failure.put("msg", json.optString("msg","木有加载粗来"));
                                    callback.onFinished(Constants.User.SIGN_UP_FAIL, failure);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            JSONObject gameResult = new JSONObject();
                            try {
                                // The exception's own message becomes msg. If that message is
                                // null, org.json's put removes the key, and the callback gets an
                                // empty object.
                                gameResult.put("msg",e.getMessage());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            callback.onFinished(Constants.User.SIGN_UP_FAIL, gameResult);
                        }
                    }
                });
    }


    /**
     * Requests an SMS code for phone with the given type, using a fixed app id instead of the
     * configured key, and signs jh_app_id, tel_num, type, the salt and time in that order. Success
     * returns the reply's content under sms_code with SEND_SMS_CODE_SUCCESS. A refusal gives
     * SEND_SMS_CODE_FAIL, a transport error NET_WORK_REQUEST_FAIL and an unreadable reply
     * Constants.INTERNAL_ERROR.
     */
    @Override
    public void requestSMSCode(final String phone, String type, final ICallback callback) {
        String appKey = "999";
        final String time = Time.unixTime();

        String message;
        try {
            // Only the app id passes through URLEncoder; phone, type and time enter the digest as
            // given, so here time is not encoded, unlike in sign-up.
            message = "jh_app_id"+"="+URLEncoder.encode(appKey,"UTF-8")
                    +"&"+PARAMS.TEL_NUM+"="+ phone
                    +"&"+"type"+"="+ type
                    +"&"+PARAMS.SALT+"="+SIGN_SALT
                    +"&"+"time"+"="+time;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            message = null;
        }


        final String sign = Cryptography.md5(message);

        Log.i(TAG + " message: " + message);
        Log.i(TAG + " sign: " + sign);

        OkHttpUtils.post()
                .url(Constants.URL.SEND_CODE)
                .addParams("jh_app_id", appKey)
                .addParams(PARAMS.TEL_NUM,phone)
                .addParams(PARAMS.TYPE,type)
                .addParams(PARAMS.TIME,time)
                .addParams(PARAMS.SIGN,sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("msg", "网络出错");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Transport failure uses the general network code, not the SMS failure
                        // code, so callers can tell the two apart.
                        callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, data);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG + " requestSMSCode, server response: " + response);

                        JSONObject data;
                        try {
                            JSONObject json = new JSONObject(response);
                            int statusCode = json.optInt("ret", 0);
                            switch (statusCode) {
                                case 1:
                                    data = new JSONObject();
                                    // optString gives empty text when content is absent, so a
                                    // success reply without content still reports success, with an
                                    // empty sms_code.
                                    data.put("sms_code", json.optString("content"));
                                    callback.onFinished(Constants.User.SEND_SMS_CODE_SUCCESS, data);
                                    break;
                                case 0:

                                default:
                                    data = new JSONObject();
                                    data.put("msg", json.optString("msg", "木有拿到验证码~"));
                                    callback.onFinished(Constants.User.SEND_SMS_CODE_FAIL, data);
                                    break;
                            }

                        } catch (Exception e) {
                            data = new JSONObject();
                            try {
                                data.put("msg", "未知错误");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // A reply that cannot be parsed reports Constants.INTERNAL_ERROR, a
                            // code outside Constants.User, with a fixed message.
                            callback.onFinished(Constants.INTERNAL_ERROR, data);
                        }
                    }
                });
    }

    /**
     * Checks an SMS code for phone under the fixed app id, signing code, jh_app_id, tel_num, the
     * salt and time in that order. ret 1 gives VALIDATE_SMS_CODE_SUCCESS with an empty object, and
     * other ret values give VALIDATE_SMS_CODE_FAIL with msg. A transport error gives
     * NET_WORK_REQUEST_FAIL, and an unreadable reply gives Constants.INTERNAL_ERROR.
     */
    @Override
    public void validateSMSCode(String phone, String code, final ICallback callback) {
        String appKey = "999";
        final String time = Time.unixTime();

        String message;
        try {
            // code and phone enter the digest raw, while the app id and time are URL-encoded.
            message = "code"+"="+ code
                    + "&"+"jh_app_id"+"="+URLEncoder.encode(appKey,"UTF-8")
                    +"&"+ PARAMS.TEL_NUM+"="+ phone
                    +"&"+PARAMS.SALT+"="+SIGN_SALT
                    +"&"+"time"+"="+URLEncoder.encode(time,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            message = null;
        }


        final String sign = Cryptography.md5(message);

        Log.i(TAG + "message: " + message);
        Log.i(TAG + "sign: " + sign);

        OkHttpUtils.post()
                .url(Constants.URL.VALIDATE_SMS_CODE)
                .addParams("jh_app_id", appKey)
                .addParams("code", code)
                .addParams(PARAMS.TEL_NUM,phone)
                .addParams(PARAMS.TIME,time)
                .addParams(PARAMS.SIGN,sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("msg", "网络错误");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, data);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG + " validateSMSCode, response: " + response);

                        JSONObject data;
                        try {
                            JSONObject json = new JSONObject(response);
                            int retCode = json.optInt("ret", 0);
                            switch (retCode) {
                                case 1:
                                    callback.onFinished(Constants.User.VALIDATE_SMS_CODE_SUCCESS,
                                            new JSONObject());
                                    break;
                                // ret 0 falls through to default with every value other than 1.
                                case 0:

                                default:
                                    data = new JSONObject();
                                    data.put("msg", json.optString("msg", "验证码不对啊~"));
                                    callback.onFinished(Constants.User.VALIDATE_SMS_CODE_FAIL, data);
                                    break;
                            }
                        } catch (Exception e) {
                            JSONObject error = new JSONObject();
                            try {
                                // If the exception has no message, put removes the key, and the
                                // error object reaches the callback empty.
                                error.put("msg", e.getMessage());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            callback.onFinished(Constants.INTERNAL_ERROR, error);
                        }
                    }
                });
    }

    /**
     * Returns md5 of the text followed by its own md5, that is md5(p + md5(p)). The result depends
     * only on plainTxt, so equal inputs give equal outputs.
     */
    public String generatePassword(String plainTxt) {
        return Cryptography.md5(plainTxt + Cryptography.md5(plainTxt));
    }

    /**
     * Sets a new password for the account tied to phone, using the fixed app id. It signs code,
     * jh_app_id, tel_num, password, the salt and time in that order, and posts newPassword as
     * given. ret 1 gives RESET_PASSWORD_SUCCESS, other ret values give RESET_PASSWORD_FAIL with
     * msg, and transport and parse errors use the same codes as the SMS requests.
     */
    @Override
    public void resetPassword(String phone, String code, String newPassword, final ICallback callback) {

        String appKey = "999";
        final String time = Time.unixTime();

        String message;
        try {
            // The new password enters the digest raw; only the app id and time are URL-encoded.
            message = "code"+"="+ code
                    + "&"+"jh_app_id"+"="+URLEncoder.encode(appKey,"UTF-8")
                    +"&"+PARAMS.TEL_NUM+"="+ phone
                    +"&"+"password"+"="+ newPassword
                    + "&"+PARAMS.SALT+"="+SIGN_SALT
                    +"&"+"time"+"="+URLEncoder.encode(time,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            message = null;
        }
        final String sign = Cryptography.md5(message);

        Log.i(TAG + " sign: " + sign);

        OkHttpUtils.post()
                .url(Constants.URL.RESET_PWD)
                .addParams("jh_app_id", appKey)
                .addParams("code", code)
                .addParams("password", newPassword)
                .addParams(PARAMS.TEL_NUM,phone)
                .addParams(PARAMS.TIME,time)
                .addParams(PARAMS.SIGN,sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("msg", "网络错误");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, data);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG + "resetPassword, response: " + response);

                        JSONObject data;
                        try {
                            JSONObject json = new JSONObject(response);
                            int status = json.optInt("ret", 0);
                            switch (status) {
                                case 1:
                                    callback.onFinished(Constants.User.RESET_PASSWORD_SUCCESS,
                                            new JSONObject());
                                    break;
                                // ret 0 falls through to default with every value other than 1.
                                case 0:

                                default:
                                    data = new JSONObject();
                                    data.put("msg", json.optString("msg", "重置密码粗错啦~"));
                                    callback.onFinished(Constants.User.RESET_PASSWORD_FAIL, data);
                                    break;
                            }
                        } catch (Exception e) {
                            JSONObject error = new JSONObject();
                            try{
                                error.put("msg",e.getMessage());
                            }catch (JSONException e1){
                                e1.printStackTrace();
                            }
                            // A reply that cannot be parsed reports Constants.INTERNAL_ERROR with
                            // the exception's message, or with no msg key if that message is null.
                            callback.onFinished(Constants.INTERNAL_ERROR, error);
                        }
                    }
                });
    }

    public void unionResetPassword(String phone, String code, final String newPassword, final ICallback callback) {

    }

    /**
     * Keys shared by the digest texts and posted fields. SALT names the pair that is digested but
     * never posted, while USER_NAME, TEL_NUM, TYPE, TIME and SIGN appear on both sides, so
     * renaming one changes both the digest and the form.
     */
    public static class PARAMS {
        public static final String CODE = "code";
        public static final String USER_NAME = "user_name";
        public static final String CURRENT_PASSWORD = "cur_password";
        public static final String NEW_PASSWORD = "new_password";
        public static final String TEL_NUM = "tel_num";
        public static final String TYPE = "type";
        public static final String TIME = "time";
        public static final String SIGN = "sign";
        public static final String SALT = "jh_sign";
        public static final String TYPE_BIND = "bind";
        public static final String TYPE_RESET = "reset";
    }

}
