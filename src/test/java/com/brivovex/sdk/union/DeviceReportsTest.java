package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.util.CrashHandler;
import com.wx.fx.core.WXinSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import standin.StandInServer;
import start.Harness;
import start.Start;

/**
 * What the SDK reports about the device and the install: the activation report, the OAID the game asks for, the
 * mapping of a third-party account to an SDK account, and crash records sent on the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class DeviceReportsTest {
    /**
     * The Android id of the test device; the activation and the OAID fallback both report it.
     */
    private static final String ANDROID_ID = "5e1f0c2a9b7d4e63";

    @After
    public void end() {
        Harness.finish();
    }

    @Test
    public void theInstallIsActivatedOnce() {
        Harness.launch(Start.DEMO);
        List<StandInServer.Request> sent = Harness.server().received("data/attribute");
        assertEquals(1, sent.size());
        // Activation carries the app key and the Android id.
        assertEquals("demo_appkey", sent.get(0).get("appid"));
        assertEquals(ANDROID_ID, sent.get(0).get("androidid"));
        Harness.click("clip_vertical");
        // Another action in the demo sends no second activation.
        assertEquals(1, Harness.server().received("data/attribute").size());
    }

    @Test
    public void withoutAnOaidServiceTheGameGetsTheAndroidId() {
        // a new start: no OAID fetch of an earlier run holds the device's one request
        Semaphore fetch = ReflectionHelpers.getField(DeviceInfo.getInstance(RuntimeEnvironment.getApplication()), "semaphore");
        // Draining and then releasing leaves exactly one permit whatever came before: 0 or 3 left
        // over both become 1.
        fetch.drainPermits();
        fetch.release();
        Harness.launch(Start.DEMO);
        Harness.click("center_horizontal");
        // With no OAID service, the game is given the Android id as its oaid.
        assertTrue(Harness.toasts().toString(), Harness.toasts().contains("oaid: " + ANDROID_ID));
    }

    /** Before the OAID fetch has stored one, the OAID's UUID is unknown, not one shared by every such device. */
    @Test
    public void beforeTheOaidIsInItsUuidIsUnknown() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // commit, not apply, so the removal is written before the read below.
        app.getSharedPreferences(DeviceInfo.class.getName(), 0).edit().remove("OAID").commit();
        assertEquals("unknown", DeviceInfo.getInstance(app).getUUIDForOAID());
    }

    @Test
    public void aThirdPartyAccountIsMappedToAnSdkAccount() throws Exception {
        Activity game = Harness.launch(Start.DEMO);
        // as a channel SDK hands its user to the SDK after its own login
        WebActivityContainer.thirdNoContainerLogin(game, "openid-77", null);
        Harness.settle();
        // The channel's user id reaches the mapper as unique_id.
        assertEquals("openid-77", Harness.server().received("third-service/sdk-login-mapper").get(0).get("unique_id"));
        String call = null;
        // The last thirdPartyLogins page call wins; its text after the prefix is the account JSON.
        for (String c : Harness.pageCalls()) {
            if (c.startsWith("thirdPartyLogins ")) {
                call = c.substring("thirdPartyLogins ".length());
            }
        }
        JSONObject account = new JSONObject(call);
        Map<String, String> mapped = Harness.server().users().values().iterator().next();
        assertEquals(mapped.get("user_name"), account.getString("user_name"));
        // origncv holds the mapped account's raw password; pass holds it run through
        // generatePassword.
        assertEquals(mapped.get("password"), account.getString("origncv"));
        assertEquals(UserAction.getInstance().generatePassword(mapped.get("password")), account.getString("pass"));
    }

    @Test
    public void aCrashIsRecordedAndSentOnTheNextStart() throws Exception {
        Harness.launch(Start.DEMO);
        // the process had nothing installed before the SDK's handler
        ReflectionHelpers.setField(CrashHandler.getInstance(), "previousHandler", null);
        Thread game = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom in the game loop");
            }
        }, "GLThread 7");
        game.start();
        game.join();
        // During the crashing run the record is only stored, and nothing is sent yet.
        assertTrue(Harness.server().received("Appdata/exception").isEmpty());

        WXinSDK.getInstance().initApplication((Application) RuntimeEnvironment.getApplication());
        Harness.settle();
        List<StandInServer.Request> sent = Harness.server().received("Appdata/exception");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).get("content").contains("boom in the game loop"));
        assertTrue(sent.get(0).get("content").contains("thread: GLThread 7"));
        // A second start sends nothing more, because each record goes out once.
        WXinSDK.getInstance().initApplication((Application) RuntimeEnvironment.getApplication());
        Harness.settle();
        assertEquals(1, Harness.server().received("Appdata/exception").size());
    }
}
