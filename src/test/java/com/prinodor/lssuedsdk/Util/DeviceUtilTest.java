/*
 * Checks which id DeviceUtil.getDeviceId hands back, by API level and by whether an IMEI is
 * readable, on a device with no OAID library. The test grants READ_PHONE_STATE and sets a known
 * IMEI and Android ID. It then compares the callback's deviceId, oaid and androidId with the id
 * that built recomputes from those values. At API 35 the device id is the built id, at Android 9
 * it is the IMEI, and with no IMEI it is the id built from a null IMEI.
 */
package com.prinodor.lssuedsdk.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private static final String IMEI = "860000000000001";
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";

    @After
    public void restoreSdk() {
        // SDK_INT is JVM-wide static state, so the Android 9 value set in the test is put back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void deviceIdIsTheOaidAboveQAndTheKnownImeiAtOrBelowIt() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DeviceUtil.class, "context", null); // a new process
        // Granted so that reading the IMEI does not fail.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // no OAID library on this device: the OAID slot holds the id built from the Android ID and the IMEI
        String built = built(IMEI);
        DeviceUtil util = DeviceUtil.getInstance(app);
        assertEquals(ANDROID_ID, util.getAndroidId());

        // At API 35, above Q, the device id is the built OAID slot value even though the IMEI is
        // readable.
        assertEquals(built + " " + built + " " + ANDROID_ID, deviceId(util));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // At API 28 the readable IMEI becomes the device id, while the OAID slot keeps the built
        // id.
        assertEquals(IMEI + " " + built + " " + ANDROID_ID, deviceId(util));
        // no IMEI known: the OAID
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        // The OAID slot is recomputed on each call, now from a null IMEI.
        assertEquals(built(null) + " " + built(null) + " " + ANDROID_ID, deviceId(util));
    }

    private static String built(String imei) {
        // The high half is ANDROID_ID.hashCode() widened to long. The low half has the IMEI
        // string's hash in its top 32 bits and "null".hashCode() (3392903, positive) in its bottom
        // 32, so no sign extension spills into the top. String.valueOf makes a null IMEI hash as
        // "null".
        return new UUID(ANDROID_ID.hashCode(), ((long) String.valueOf(imei).hashCode() << 32) | "null".hashCode()).toString();
    }

    private static String deviceId(DeviceUtil util) {
        final String[] got = {"no answer"};
        // The result is captured only if the callback runs before getDeviceId returns; otherwise
        // "no answer" stays and the comparison fails.
        util.getDeviceId((deviceId, ok, oaid, androidId) -> got[0] = deviceId + " " + oaid + " " + androidId);
        return got[0];
    }
}
