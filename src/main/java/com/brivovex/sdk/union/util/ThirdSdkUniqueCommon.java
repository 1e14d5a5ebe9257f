/*
 * Asks the server whether a third-party login id maps to an account of this platform, and returns
 * the result through an `ICallback`. The request carries a two-round MD5 signature and a JSON blob
 * of device details. On success the returned password is DES-decoded with the first eight
 * characters of `getJhSign()` as the key, and the callback gets a JSON object with the account
 * name, a password from `UserAction.generatePassword`, and the decoded password. Every failure
 * path shows a toast or logs, then reports `THIRD_SDK_LOGIN_FAIL` with null data.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.util.Log;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.Security;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

// 第三方账号登录唯一识别码登录，是否有映射账号
public class ThirdSdkUniqueCommon {
    private static final String TAG = "ThirdSdkUniqueCommon";

    // 饿汉式单例模式
    private static ThirdSdkUniqueCommon instance = new ThirdSdkUniqueCommon();

    private ThirdSdkUniqueCommon() {
    }

    public static ThirdSdkUniqueCommon getInstance() {
        return instance;
    }

    /**
     * 用户是否有映射账号
     */
    public void getMapThirdSdk(final Context context, String unique_id, final ICallback callback, String third_app_id) {
        // `sdk_id` is the decimal text of the value from `getYsdkStatus`.
        String sdk_id = String.valueOf(SdkInfo.getInstance().getYsdkStatus(context));
        // Milliseconds since the epoch, sent as `time` and included in the signature.
        String time = String.valueOf(System.currentTimeMillis());
        String app_key = SDKManager.getInstance().getAppKey();
        String sign = unique_id + sdk_id + time + app_key;
        String jhsign = SdkInfo.getInstance().getJhSign();
        // With s as the joined `unique_id`, `sdk_id`, `time` and app key, the result is MD5(s +
        // MD5(s + jhsign) + jhsign).
        sign = Security.generateMD5String(sign + Security.generateMD5String(sign + jhsign) + jhsign);
        JSONObject extraData = new JSONObject();
        // If one `put` fails, the fields added before it are still sent.
        try {
            extraData.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            extraData.put("android_version", SDKManager.getInstance().getAndroidVersion());
            extraData.put("device_id", SDKManager.getInstance().getDeviceId());
            extraData.put("device_name", SDKManager.getInstance().getDeviceName());
            extraData.put("imei", SDKManager.getInstance().getIMEI());
            extraData.put("ip_addr", InternetUtil.getLocalIpAddress());
            extraData.put("os", "Android");
            extraData.put("jh_channel", SDKManager.getInstance().getChannelId());
            extraData.put("sdk_version", SDKManager.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(COMMON_URL.THIRD_SDK_MAP)
                .addParams("unique_id", unique_id)
                .addParams("sdk_id", sdk_id)
                .addParams("time", time)
                .addParams("appkey", app_key)
                .addParams("sign", sign)
                .addParams("channel", SDKManager.getInstance().getChannelId())
                // A channel without credentials has no third-party app id (YWThirdPartySDKImpl).
                .addParams("third_app_id", third_app_id == null ? "" : third_app_id)
                .addParams("extra_data", extraData.toString())
                .build().execute(new StringCallback() {
            // `callback` must be non-null, since every outcome calls it.
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Log.e(TAG, "onError: " + e.getMessage());
                com.brivovex.sdk.union.common.Utils.show(context, "ThirdSDK_登录失败:" + e.getMessage());
                callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, null);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing `ret` throws and takes the `JSONException` branch, which shows the
                    // raw response.
                    int ret = jsonObject.getInt("ret");
                    if (ret == Constants.Server.CODE_OK) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        String account = content.getString("a_n");
                        String password = content.getString("v_n");
                        // A `getJhSign()` shorter than eight characters throws here, and the
                        // generic catch below reports failure.
                        password = DES.decode(password, SdkInfo.getInstance().getJhSign().substring(0, 8));
                        JSONObject msg = new JSONObject();
                        msg.put("user_name", account);
                        msg.put("pass", UserAction.getInstance().generatePassword(password));
                        msg.put("origncv", password);
                        // `user_name` holds `a_n`, `pass` holds the generated password, and
                        // `origncv` holds the decoded password.
                        callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS, msg);
                    } else {
                        // A missing `msg` throws here, so the `JSONException` branch still reports
                        // failure.
                        com.brivovex.sdk.union.common.Utils.show(context, jsonObject.getString("msg"));
                        Log.d(TAG, "onResponse: mapresult " + jsonObject.getString("msg"));
                        callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    com.brivovex.sdk.union.common.Utils.show(context, "登录失败:" + response);
                    callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, null);
                }
            }
        });
    }
}
