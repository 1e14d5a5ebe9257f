/*
 * Builds device identifiers from telephony IDs, the Android ID and an OAID from Device.getDid, and
 * caches an IMEI-like value in SharedPreferences. getInstance must run first, because every lookup
 * reads the static context it stores. getDeviceId goes through initOaid, which wraps fetchOaid,
 * and then picks either the OAID or the cached IMEI based on the API level. initIMEI fills the
 * preference that getIMEI reads, from the telephony device ID on older releases or from the OAID
 * callback on newer ones.
 */
package com.prinodor.lssuedsdk.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

import site.melradex.yw.utils.Device;

public class DeviceUtil {
    private DeviceUtil(){}

    private static DeviceUtil instance;
    /**
     * Only the first getInstance call sets this context, and later calls with another context
     * leave it unchanged. The static getDeviceUUID depends on it being set beforehand.
     */
    private static Context context;

    public static DeviceUtil getInstance(Context mContext){
        if (context == null){
            context = mContext;
        }
        if (instance == null){
            instance = new DeviceUtil();
        }
        return instance;
    }
    /**
     * The class's fully qualified name is used as the SharedPreferences file name, so the cached
     * "imei" entry lives in this app's private preferences.
     */
    private static final String SP_Key = DeviceUtil.class.getName();

    // 根据设备信息生成UUID
    public static String getDeviceUUID() {
        String dev = "";

        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Concatenating with "" turns a null result into the text "null", so a missing ID
            // still hashes, to the hash of "null".
            String deviceId = "" + tm.getDeviceId();
            String serialNum = "" + tm.getSimSerialNumber();
            String androidID = "" + Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The Android ID hash fills the high 64 bits; the low 64 bits hold the device ID hash
            // shifted up 32 bits, OR'd with the SIM serial hash as an unsigned 32-bit value.
            UUID deviceUuid = new UUID(androidID.hashCode(), ((long) deviceId
                    .hashCode() << 32) | (serialNum.hashCode() & 0xffffffffL));

            // Masking the serial hash with 0xffffffffL stops a negative int from sign-extending
            // over the device ID bits, so a serial hash of -1 adds only 0x00000000FFFFFFFF. The
            // Android ID hash is sign-extended, so -1 there fills all 64 high bits.
            dev = deviceUuid.toString();
        } catch (Exception ignored) {
            // Any exception, including one from a null context or a SecurityException from the
            // telephony calls, yields "unknown" rather than a partial UUID.
            return "unknown";
        }
        return dev;
    }

    /**
     * Above Android 10 (API 29) the OAID is always used. At API 29 and below, the cached IMEI wins
     * when it is non-empty and not "unknown", and the OAID is used otherwise. When the OAID fetch
     * failed, the oaid argument holds the getDeviceUUID value, so that value becomes the device
     * ID.
     */
    public void getDeviceId(DeviceIdGetListener listener){
        initOaid(new OaidGetListener() {
            @Override
            public void result(boolean isSuccess, String oaid, String androidId) {
                String deviceId;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    deviceId = oaid;
                }else {
                    String imei = getIMEI();
                    if (imei != null && !imei.isEmpty() && !"unknown".equals(imei)){
                        deviceId = imei;
                    }else {
                        deviceId = oaid;
                    }
                }
                listener.result(deviceId,isSuccess, oaid, androidId);
            }
        });
    }
    // 获取oaid，失败时回调设备UUID和androidId
    private int fetchOaid(Context context, OaidGetListener listener) {
        // Returns whatever Device.getDid returns, or -1 only when getDid throws. In that case the
        // listener is called at once with isSuccess false, the derived UUID in the oaid slot and
        // the Android ID. The success path passes androidId as null.
        try {

            return Device.getDid(context, new Device.MdidResultListener() {
                @Override
                public void support(String oaid) {
                    listener.result(true, oaid, null);
                }
            });
        } catch (Exception e) {
            Log.e("获取oaid", "获取 oaid 错误，" + e.getMessage());
            listener.result(false, getDeviceUUID(), getAndroidId());
        }
        return -1;
    }



    /**
     * Reads ANDROID_ID through the stored context and, unlike getDeviceUUID, catches nothing.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Forwards every fetchOaid result unchanged to oaidListener and drops fetchOaid's return code.
     */
    public void initOaid(final OaidGetListener oaidListener){
        fetchOaid(context, new OaidGetListener() {
            @Override
            public void result(boolean isSuccess, String oaid, String androidId) {
               oaidListener.result(isSuccess, oaid, androidId);
            }
        });
    }

    /**
     * Refreshes the cache through initIMEI, then reads "imei", which defaults to "unknown" when
     * nothing has been written. Above API 28 the entry is written only when the OAID callback
     * runs, so this read can return a value saved by an earlier call.
     */
    public String getIMEI(){
        initIMEI();
        return context.getSharedPreferences(SP_Key,Context.MODE_PRIVATE).getString("imei","unknown");
    }
    public void initIMEI(){
        final SharedPreferences.Editor edit = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE).edit();
        // Up to Android 9 (API 28) the telephony device ID is stored. Later levels store the OAID
        // result instead, including the UUID fallback when the OAID fetch fails.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            edit.putString("imei",getIMEIImpl());
            edit.apply();
        }else {
            initOaid(new OaidGetListener() {
                @Override
                public void result(boolean isSuccess, String oaid, String androidId) {
                    edit.putString("imei",oaid);
                    edit.apply();
                }
            });
        }
    }


    /**
     * Turns null, empty and exception results into "unknown", which the IMEI check in getDeviceId
     * treats as absent.
     */
    private String getIMEIImpl(){
        String ret = "unknown";
        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = telephonyManager.getDeviceId();
            if (ret == null ||ret.isEmpty()){
                ret = "unknown";
            }
        } catch (Exception e) {
            Log.e("Device id", "getIMEIImpl: 获取imei失败：" + e.getMessage());
            ret = "unknown";
        }
        return ret;
    }

    /**
     * Receives the chosen ID first, followed by the unchanged isSuccess, oaid and androidId from
     * the OAID lookup.
     */
    public interface DeviceIdGetListener {
        void result(String deviceId, boolean isSuccess, String oaid, String androidId);
    }
    public interface OaidGetListener {
        void result(boolean isSuccess, String oaid, String androidId);
    }
}
