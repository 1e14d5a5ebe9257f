/*
 * Collects device identifiers and network details for the SDK through one process-wide instance
 * whose static context is replaced by every getInstance call. The OAID is fetched off the main
 * thread by initOaid, which lets one fetch run at a time. Callers that arrive during a fetch are
 * queued, and the single result is handed to every queued listener on the main thread. getOAID,
 * getOaid, getIMEI, getUUIDForOAID and getDeviceId all read that fetch's result or start it, and
 * values are cached in a private SharedPreferences file under the OAID and imei keys. Network
 * helpers turn interface and Wi-Fi data into dotted IPv4 strings.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norteria.core.SDKCommonCallback;
import com.brivovex.sdk.union.util.NetUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import site.melradex.yw.utils.Device;

public class DeviceInfo {

    private static final String TAG = "DeviceInfo";
    /**
     * The SharedPreferences file name is the fully qualified class name, and every method here
     * that caches an identifier uses it.
     */
    private static final String SP_Key = DeviceInfo.class.getName();
    private static final String LOCAL_UUID = "local_uuid";
    private static final String OAID = "OAID";
    private static final String UUID = "UUID";
    private static final String IMEI = "imei";
    private static DeviceInfo ourInstance = new DeviceInfo();
    /**
     * initOaid posts fetch results through this main-looper handler, so the listeners it queues
     * always run on the main thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Matches strings made only of '0', '-' and '_', such as "0000-0000"; directCall reports such
     * an OAID as "unknown".
     */
    private static final Pattern OAID_PATTERN = Pattern.compile("[0\\-_]+");

    /**
     * Each getInstance call overwrites this, so every instance method uses the context passed most
     * recently.
     */
    private static Context context;

    public static DeviceInfo getInstance(Context context) {
        DeviceInfo.context = context;
        return ourInstance;
    }

    private DeviceInfo() {
    }

    /**
     * directCall reports either success=true with "unknown" or the OAID, or success=false with the
     * Android ID as both oaid and errMsg.
     */
    public interface OaidGetListener {

        /**
         * oaid 获取结果回调
         *
         * @param success 获取是否成功
         * @param oaid    获取到的oaid
         * @param errMsg  获取失败时为 android id，否则为 null
         */
        void result(boolean success, String oaid, String errMsg);
    }

    /**
     * getDeviceId calls this on the main thread once the OAID fetch it joined has finished.
     */
    public interface DeviceIdGetListener {

        /**
         * device id 获取结果回调
         *
         * @param deviceId 获取到的设备id（imei 或 oaid）
         * @param success  oaid获取是否成功
         * @param oaid     获取到的oaid
         * @param errMsg   oaid获取失败时为 android id，否则为 null
         */
        void result(String deviceId, boolean success, String oaid, String errMsg);
    }

    /**
     * Looks for an interface named wlan0 (case-insensitive) and prints its hardware bytes as
     * upper-case hex pairs joined by colons, e.g. bytes 0x0A, 0x1B, 0xFF give "0A:1B:FF". Returns
     * "" when that interface has no hardware address. Returns "02:00:00:00:00:00" when there is no
     * wlan0 or any exception is thrown.
     */
    public static String getMACAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints a negative byte in unsigned form, so -1 becomes "FF". Each
                        // pair ends with a colon, and the last one is trimmed below.
                        mac.append(String.format("%02X:", b));
                    }

                    // Guards the trim for an empty address, where deleteCharAt(-1) would throw.
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }


    /**
     * Warms the caches in a fixed order, each step in its own try so that one failure does not
     * skip the rest. getOAID starts a fetch if nothing is stored. The later getIMEI (on newer
     * releases) and getUUIDForOAID reach getOAID again, find that fetch in flight and only queue
     * another store listener.
     */
    public static void init(Context context) {
        DeviceInfo instance = getInstance(context);
        try {
            instance.getOAID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            instance.getIMEI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            instance.getUUIDForOAID();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored OAID at once, which is "NoOAID" or "" while nothing is cached. In that
     * case it also starts or joins a background fetch whose listener only writes the result to
     * preferences, so later calls see the new value and this call does not. A stored "unknown" or
     * Android ID counts as a value and is not fetched again.
     */
    public String getOAID() {
        final SharedPreferences sp = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE);
        String oaid = sp.getString(OAID, "NoOAID");

        if (oaid == null || "".equals(oaid) || "NoOAID".equals(oaid)) {
            android.util.Log.d(TAG, "getOaid. 3 ");
            initOaid(new OaidGetListener() {
                @Override
                public void result(boolean success, String oaid, String errMsg) {
                    sp.edit().putString(OAID, oaid).apply();
                    android.util.Log.d(TAG, "result: 初始化 oaid：" + oaid);
                }
            });
        }
        return oaid;
    }

    /**
     * A cached OAID reaches the callback at once on the caller's thread. Otherwise the callback
     * runs on the main thread after the fetched value has been written to preferences.
     */
    public synchronized void getOaid(final SDKCommonCallback oaidCallback) {

        android.util.Log.d(TAG, "getOaid. begin 1");
        SharedPreferences sp = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE);
        String oaidSP = sp.getString(OAID, "NoOAID");
        android.util.Log.d(TAG, "getOaid. 2 ");
        if (!TextUtils.isEmpty(oaidSP) && !"NoOAID".equals(oaidSP)) {
            oaidCallback.result(oaidSP);
            NetUtils.log(context, "getOaid. 9 ");
            return;
        }
        initOaid(new DeviceInfo.OaidGetListener() {
            @Override
            public void result(boolean success, String oaid, String errMsg) {
                NetUtils.log(context, "getOaid. 已获取到OAID ： " + oaid);
                sp.edit().putString(OAID, oaid).apply();
                android.util.Log.d(TAG, "result: 初始化 oaid：" + oaid);
                oaidCallback.result(oaid);
            }
        });
    }

    /**
     * Writes an empty OAID instead of removing the key; getOAID and getOaid both treat that as
     * missing and fetch again. Uses the passed context, not the shared one.
     */
    public void clearOaid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE);
        sp.edit().putString(OAID, "").apply();
    }

    /**
     * Reads the device only when the stored IMEI is empty or "unknown". Above Android 9 (API 28)
     * it returns getOAID() and stores nothing under the imei key. On older releases the lookup
     * result is stored even when it is "unknown", so the next call tries again.
     */
    public String getIMEI() {
        SharedPreferences sp = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE);
        String imei = sp.getString(IMEI, "unknown");
        if (imei == null || "".equals(imei) || "unknown".equals(imei)) {
            SharedPreferences.Editor edit = sp.edit();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return getOAID();
            } else {
                imei = getIMEIImpl();
            }
            edit.putString(IMEI, imei);
            edit.apply();
            android.util.Log.d(TAG, "getIMEI: 初始化 imei ：" + imei);
        }
        return imei;
    }

    /**
     * A missing key reads as the text "null" and is returned directly. The device lookup runs only
     * when the stored value is "" or "unknown", and an "unknown" result is neither stored nor
     * returned.
     */
    public String getIMEIDefaultNull() {
        SharedPreferences sp = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE);
        String imei = sp.getString(IMEI, "null");
        if (imei == null || "".equals(imei) || "unknown".equals(imei)) {
            SharedPreferences.Editor edit = sp.edit();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return "null";
            } else {
                imei = getIMEIImpl();
                if ("unknown".equals(imei)) {
                    return "null";
                }
            }
            edit.putString(IMEI, imei);
            edit.apply();
            android.util.Log.d(TAG, "getIMEI: 初始化 imei ：" + imei);
        }
        return imei;
    }

    /**
     * Derives a UUID from the OAID hash, used for both halves. The same OAID string always gives
     * the same UUID. If the OAID is not fetched yet (a placeholder), "unknown" is returned.
     */
    public String getUUIDForOAID() {
        // getOAID can start a fetch and still return the placeholder, so calls made before any
        // fetch has finished yield "unknown".
        String oaid = getOAID();
        if (TextUtils.isEmpty(oaid) || "NoOAID".equals(oaid)) {
            return "unknown";
        }
        try {
            // Both halves take the same sign-extended 32-bit hash, e.g. a hash of 1 gives
            // "00000000-0000-0001-0000-000000000001", so the result depends only on the OAID text.
            String uuid = new UUID(oaid.hashCode(), oaid.hashCode()).toString();

            android.util.Log.d(TAG, "getUUIDForOAID: 初始化 new uuid " + uuid);

            return uuid;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Appending "" turns a null device ID, SIM serial or Android ID into the text "null", so
     * hashing never meets a null. Any exception from these lookups falls back to getUUIDForOAID.
     */
    public String getDeviceUUID() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId() + "";
            String iccid = tm.getSimSerialNumber() + "";

            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
            android.util.Log.i(TAG, "getDeviceUUID: " + deviceId + "----" + iccid + "-----" + androidId);

            // Most significant bits come from the Android ID hash. Least significant bits pack the
            // device-id hash into the high 32 bits and the iccid hash into the low 32 bits.
            UUID deviceUUID = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | (iccid.hashCode() & 0xffffffffL));


            Log.e("uuid:" + deviceUUID.toString());
            return deviceUUID.toString();
        } catch (Exception ex) {
            String uuidForOaid = getUUIDForOAID();
            android.util.Log.e(TAG, "uuidForOaid:: " + uuidForOaid);
            return uuidForOaid;
        }
    }

    /**
     * The model is used alone when it already begins with the manufacturer (case-sensitive), e.g.
     * "acme" with "acme X1" gives "Acme X1", and "acme" with "X1" gives "Acme X1" too.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * When the first answer is null or 14 characters long, asks again for index 1. A null or empty
     * final answer, or any exception, becomes "unknown", so callers test only for that text.
     */
    private String getIMEIImpl() {
        String deviceId = "unknown";
        try {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tel.getDeviceId();
            if (deviceId == null || deviceId.length() == 14) {
                // 14 位为 MEID，改取卡槽 1 的设备号
                deviceId = tel.getDeviceId(1);
            }
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = "unknown";
            }
        } catch (Exception e) {
            android.util.Log.e("Device id", "getIMEIImpl: 获取imei失败：" + e.getMessage());
            deviceId = "unknown";
        }
        return deviceId;
    }


    /**
     * Listeners waiting for the fetch in flight; they are drained on the main thread when it
     * finishes.
     */
    private final Queue<OaidGetListener> listeners = new ConcurrentLinkedDeque<>();
    /**
     * The single permit is held from the start of a fetch until its result has been delivered, so
     * at most one fetch thread runs at once.
     */
    private final Semaphore semaphore = new Semaphore(1);
    /**
     * Set to the fetch thread started most recently.
     */
    private Thread oaidThread = null;

    /**
     * Starts a fetch when the permit is free; otherwise the listener joins the running fetch
     * through the queue. Before a new fetch starts, the queue is cleared and the new listener is
     * added first.
     */
    private synchronized void initOaid(final OaidGetListener listener) {
        android.util.Log.i(TAG, "directCall: 4");
        if (semaphore.tryAcquire()) {
            listeners.clear();
            if (listener != null) {
                listeners.add(listener);
            }

            android.util.Log.d(TAG, "getOaid. req ");
            oaidThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    android.util.Log.d(TAG, "getOaid. req in thread id = " + Thread.currentThread().getId());
                    // The result is posted to the main handler, so listeners run on the main
                    // thread whichever thread reports it.
                    int midd = directCall(context, new OaidGetListener() {
                        @Override
                        public void result(final boolean success, final String oaid, final String errMsg) {

                            MAIN_HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Polls listeners in FIFO order and gives each the same
                                    // result. An exception in one is printed and the rest still
                                    // run, and listeners queued while this loop runs are polled in
                                    // the same pass.
                                    if (listeners.size() > 0) {
                                        OaidGetListener listener = listeners.poll();
                                        if (listener == null) {
                                            return;
                                        }
                                        do {

                                            try {
                                                listener.result(success, oaid, errMsg);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } while ((listener = listeners.poll()) != null);
                                    }
                                    // The permit is released only after delivery, so requests made
                                    // during delivery join the queue instead of starting a second
                                    // fetch.
                                    semaphore.release(1);
                                }
                            });
                        }
                    });
                    android.util.Log.w(TAG, "midd get ners = " + midd);
                }
            });

            oaidThread.start();
        } else {
            if (listener != null) {
                listeners.add(listener);
            }
            android.util.Log.d(TAG, "未获取许可");
        }
    }

    /**
     * Always goes through initOaid, even when an OAID is cached, and answers on the main thread.
     * Up to Android 9 (API 28) the IMEI is preferred, and the OAID is used only when the IMEI is
     * empty or "unknown". On later releases the device ID is the OAID, e.g. "unknown" when the
     * OAID was rejected.
     */
    public void getDeviceId(final DeviceIdGetListener listener) {
        initOaid(new OaidGetListener() {
            @Override
            public void result(boolean success, String oaid, String errMsg) {
                String deviceId = oaid;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    deviceId = getIMEI();
                    if (deviceId == null || deviceId.isEmpty() || "unknown".equals(deviceId)) {
                        deviceId = oaid;
                    }
                }
                listener.result(deviceId, success, oaid, errMsg);
            }
        });
    }

    /**
     * Returns Device.getDid's int result. An empty OAID, or one matching OAID_PATTERN, is reported
     * as "unknown"; both branches report success=true with a null errMsg. If getDid throws, the
     * Android ID goes out as both oaid and errMsg with success=false, and the store listeners then
     * save it as the OAID.
     */
    private int directCall(final Context context, final OaidGetListener oaidListener) {

        android.util.Log.i(TAG, "directCall: 1");

        try {
            return Device.getDid(context, new Device.MdidResultListener() {
                @Override
                public void support(String oaid) {
                    android.util.Log.i(TAG, "directCall: 2");
                    String deviceId = "unknown";
                    if (TextUtils.isEmpty(oaid) || OAID_PATTERN.matcher(oaid).matches()) {
                        oaidListener.result(true, deviceId, null);
                    } else {
                        deviceId = oaid;
                        oaidListener.result(true, deviceId, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("获取oaid", "获取 oaid 错误，" + e.getMessage());
            String errMsg = getAndroidId();
            oaidListener.result(false, errMsg, errMsg);
            android.util.Log.i(TAG, "directCall: 3");
            return -1;
        }
    }


    public String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        return intToIp(ipAddress);
    }


    /**
     * Returns null unless the active network is connected. On mobile data it returns the first
     * non-loopback IPv4 address met while enumerating all interfaces; on Wi-Fi it converts the
     * WifiInfo address. Other network types, or a SocketException during enumeration, leave null.
     */
    public String getIpAddress() {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        String ip = null;
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                         en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                             enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return (inetAddress.getHostAddress().toString());
                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                }

            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();

                ip = intToIp(ipAddress);
            }
        }

        return ip;
    }

    public String intToIp(int ip) {
        // WifiInfo 返回的地址为小端序，低位字节在前
        return (ip & 0xFF) + "." + (0xFF & ip >> 8) + "." + (0xFF & ip >> 16) + "."
                + (0xFF & ip >> 24);
    }


    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


}
