/*
 * Runs the init while the server is stopped, so the activation report fails. It then restarts the
 * server and gives OkHttpUtils a client that reaches it. Within 2 s the retry scheduled from the
 * failed request's callback must land once and set a preference flag; 4 s later there must be no
 * second send and no crash event.
 */
package com.brivovex.sdk.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.norteria.third.appmarket.YWThirdSDKProjectImpl;
import com.prinodor.lssuedsdk.bean.info.Orientation;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Loopback;
import standin.StandInServer;
import start.Harness;

@RunWith(RobolectricTestRunner.class)
@Config(application = Harness.App.class)
public class NetUtilsTest {
    @After
    public void end() {
        Harness.finish();
    }

    /** The init's activation report: a failure schedules its retry from the request's callback (a Handler there), until the server takes it. */
    @Test
    public void aFailedActivationIsRetriedFromItsCallbackUntilTheServerTakesIt() throws Exception {
        Activity game = Harness.launch("android.app.Activity");
        StandInServer server = Harness.server();
        server.stop(); // the network is down
        YWThirdSDKProjectImpl.getInstance().init(game, false, Orientation.LANDSCAPE, null);
        Harness.settle();
        OkHttpUtils.initClient(Loopback.client(server.start())); // and back
        // Nothing is recorded yet, because the first attempt went out while the server was down.
        assertTrue(server.received("data/attribute").isEmpty());

        Harness.waitFor(2000);
        assertEquals(1, server.received("data/attribute").size());
        // The flag's key ends with the app key, demo_appkey in this setup.
        assertTrue(game.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE).getBoolean("is_upload_init_demo_appkey", false));
        Harness.waitFor(4000);
        // Still one record: once the server has taken the report, it is not sent again.
        assertEquals(1, server.received("data/attribute").size());
        assertTrue(Harness.events().toString(), Harness.events().toString().indexOf("crash") < 0);
    }
}
