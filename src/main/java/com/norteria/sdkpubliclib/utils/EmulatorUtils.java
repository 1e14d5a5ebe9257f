/*
 * Decides between emulator and device, first by matching known build properties and then by the
 * telephony operator name, and returns the verdict as JSON text. Any single match counts, so a
 * real device that carries one matching property is reported as an emulator.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells whether the app runs on an emulator, from the build properties the emulator images carry
 * and from the network operator they report.
 */
public class EmulatorUtils {

    /**
     * @return JSON text {"isEmulator": true|false}
     */
    public static String isEmulator(Context context) {
        // This short-circuits: when a build property matches, the TelephonyManager is never
        // queried.
        boolean emulator = isEmulatorBuild() || isEmulatorOperator(context);
        JSONObject result = new JSONObject();
        try {
            result.put("isEmulator", emulator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private static boolean isEmulatorBuild() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk_")
                || "sdk".equals(Build.PRODUCT)
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE)
                || Build.HARDWARE.contains("vbox");
    }

    /**
     * Emulator images name their network operator "Android".
     */
    private static boolean isEmulatorOperator(Context context) {
        // Any failure, such as a missing service or a SecurityException, counts as a real device
        // instead of stopping the check.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        } catch (Exception e) {
            return false;
        }
    }
}
