package com.norteria.sdkpubliclib.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.norteria.third.appmarket.YWThirdSDKProjectImpl;
import com.prinodor.lssuedsdk.bean.info.Orientation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Semaphore;

import standin.StandInServer;
import start.Harness;

/** Below API 29 the activation report first asks for READ_PHONE_STATE; the game hands the answer to the SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Harness.App.class)
public class PermissionManagerTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private Activity game;

    @After
    public void end() {
        // SDK_INT is a static field that lives for the whole JVM, so the Android 9 value set by
        // initOnAndroid9 is undone here; otherwise later tests would run on API 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        Harness.finish();
    }

    @Test
    public void grantedTheReportCarriesTheImei() {
        ShadowActivity.PermissionsRequest asked = initOnAndroid9();
        // Both grants are needed: the app's permission for the SDK's own check, and the telephony
        // shadow's flag, without which the shadow TelephonyManager throws SecurityException when
        // the device id is read.
        shadowOf(game.getApplication()).grantPermissions(PHONE);
        phone().setReadPhoneStatePermission(true);
        answer(asked.requestCode, PackageManager.PERMISSION_GRANTED);
        // The string is "device_id imei"; with the permission granted, both carry the IMEI that
        // initOnAndroid9 set.
        assertEquals("860000000000001 860000000000001", activation());
    }

    @Test
    public void refusedForGoodTheReportCarriesTheOaidAndOtherAnswersAreNotOurs() {
        ShadowActivity.PermissionsRequest asked = initOnAndroid9();
        // An answer under a different request code must not release the report: the server still
        // has nothing, so the SDK is still waiting on its own request.
        answer(asked.requestCode + 1, PackageManager.PERMISSION_DENIED);
        assertTrue(Harness.server().received("data/attribute").isEmpty());
        answer(asked.requestCode, PackageManager.PERMISSION_DENIED);
        // Refused, device_id falls back to the Android ID stored in initOnAndroid9, and the
        // missing imei prints as "null" through string concatenation.
        assertEquals("0a1b2c3d4e5f6789 null", activation());
    }

    private ShadowActivity.PermissionsRequest initOnAndroid9() {
        // API 28 is below 29, so init takes the path that asks for the phone permission before
        // reporting.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        ReflectionHelpers.setStaticField(SDKManager.class, "context", null); // a new process, whose OAID lookup is free
        // The DeviceInfo singleton gates its OAID lookup with this semaphore; draining it and
        // releasing once leaves exactly one permit whatever an earlier test left, so this test's
        // lookup can acquire it.
        Semaphore oaid = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(DeviceInfo.class, "ourInstance"), "semaphore");
        oaid.drainPermits();
        oaid.release();
        game = Harness.launch("android.app.Activity");
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6789");
        // The IMEI and Android ID are set before init so that whichever step reads them sees these
        // values.
        phone().setDeviceId("860000000000001");
        // Starting without the permission forces init to request it.
        phone().setReadPhoneStatePermission(false);
        YWThirdSDKProjectImpl.getInstance().init(game, false, Orientation.LANDSCAPE, null);
        Harness.settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // Exactly READ_PHONE_STATE is requested, and the empty server log shows the report is
        // waiting on the answer.
        assertArrayEquals(new String[] {PHONE}, asked.requestedPermissions);
        assertTrue(Harness.server().received("data/attribute").isEmpty());
        return asked;
    }

    private ShadowTelephonyManager phone() {
        return shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** The game's activity hands the system's answer on, as its onRequestPermissionsResult does. */
    private void answer(int requestCode, int result) {
        // The permissions array has one entry matching the request, so grantResults[0] lines up
        // with READ_PHONE_STATE; settle then lets the report go out.
        YWThirdSDKProjectImpl.getInstance().onRequestPermissionsResult(game, requestCode, new String[] {PHONE}, new int[] {result});
        Harness.settle();
    }

    private static String activation() {
        List<StandInServer.Request> sent = Harness.server().received("data/attribute");
        // Exactly one report: none means the answer did not release it, and two means it was sent
        // both before and after.
        assertEquals(1, sent.size());
        return sent.get(0).get("device_id") + " " + sent.get(0).get("imei");
    }
}
