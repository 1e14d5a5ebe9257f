package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okio.ByteString;
import standin.StandInServer;
import start.Harness;

@RunWith(RobolectricTestRunner.class)
@Config(application = Harness.App.class)
public class SDKManagerTest {
    @After
    public void end() {
        Harness.finish();
    }

    /** The init request's sign is md5(jhSign secret + appkey + sdk version + time_stamp), the time in seconds. */
    @Test
    public void initIsSignedOverSecretAppKeyVersionAndTimeInSeconds() {
        Activity game = Harness.launch("android.app.Activity");
        SDKManager.getInstance().init(game, null);
        Harness.settle();

        StandInServer.Request r = Harness.server().received("game/info/game-client-url").get(0);
        assertEquals(ByteString.encodeUtf8("demo_jh_sign_key" + "demo_appkey" + r.get("sdk_version") + r.get("time_stamp")).md5().hex(),
                r.get("sign"));
        assertEquals("demo_appkey", r.get("jh_app_id"));
        assertTrue(Math.abs(Long.parseLong(r.get("time_stamp")) - System.currentTimeMillis() / 1000) < 60);
    }
}
