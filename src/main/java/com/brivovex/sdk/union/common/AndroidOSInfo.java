package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Facts about the device and its system, as sent to the servers.
 */
public final class AndroidOSInfo {

    private AndroidOSInfo() {
    }

    /**
     * True on a large or extra-large screen.
     */
    public static boolean isPad(Context context) {
        // The size values are ordered SMALL 1, NORMAL 2, LARGE 3, XLARGE 4, so >= LARGE takes in
        // both large and extra-large. UNDEFINED (0) counts as not a pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The SIM operator's name, "" when there is none (it goes into request forms, which take no
     * null).
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidId(Context context) {
        return DeviceInfo.getInstance(context).getAndroidId();
    }

    public static String getIMEI(Context context) {
        return DeviceInfo.getInstance(context).getIMEI();
    }
}
