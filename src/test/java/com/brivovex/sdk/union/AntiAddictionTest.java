/*
 * Tests the anti-addiction flow that login starts: beats to user/anti-addiction/beat, a web page
 * whose quit_type depends on the account type, and the page's real-name callback closing it.
 * Harness.waitFor advances time to see the next beat. A second polling call is checked to leave
 * only its own user beating.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.util.AntiAddiction;
import com.norteria.platform.ywsdk.UnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import start.Harness;

/** The anti-addiction heartbeat after login, the anti-addiction page (type 73) and its real-name answer. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class AntiAddictionTest {
    @After
    public void end() {
        Harness.finish();
        Harness.newProcess();
    }

    @Test
    public void heartbeatOpensTheMinorsPageWhichBackCannotCloseAndBeatsEveryTwoMinutes() throws Exception {
        Game g = Game.start();
        // Account type "2" opens the page with quit_type=4, and the guest type "1" opens it with
        // quit_type=1.
        String uid = g.login("kid", "2").getString("user_id");
        assertEquals(WebActivityContainer.class, Harness.resumed().getClass());
        assertTrue(Harness.page().getUrl(), Harness.page().getUrl().endsWith("/anti-indulgence/" + uid + "?quit_type=4"));
        // Back on this page only shows a toast. The container stays resumed, so the player must
        // pick another action.
        Harness.back();
        assertEquals("请选择其他操作", Harness.toasts().get(Harness.toasts().size() - 1));
        assertEquals(WebActivityContainer.class, Harness.resumed().getClass());

        // One beat arrives right after login. Advancing 120000 ms brings exactly one more.
        assertEquals(1, Harness.server().received("user/anti-addiction/beat").size());
        Harness.waitFor(120_000);
        assertEquals(2, Harness.server().received("user/anti-addiction/beat").size());
    }

    @Test
    public void guestsPageAndTheGamesTriggerPageCloseWithTheRealNameResult() throws Exception {
        Game g = Game.start();
        g.login("guest", "1");
        assertTrue(Harness.page().getUrl(), Harness.page().getUrl().endsWith("?quit_type=1"));
        // The page answers with id_status and close "1", and the game's screen comes back to the
        // front.
        Harness.pageCall("registFinishedBindIDCardFunction", "{\"id_status\":\"3\",\"close\":\"1\"}");
        assertEquals(g.screen, Harness.resumed());

        // The game can open the page itself with type 4. Here id_status "2" comes back to the game
        // as code 0 with is_adult "0".
        UnionSDK.getInstance().showTrigAntiIndulgence(g.screen, 4, g);
        Harness.settle();
        assertTrue(Harness.page().getUrl(), Harness.page().getUrl().endsWith("?quit_type=4"));
        Harness.pageCall("registFinishedBindIDCardFunction", "{\"id_status\":\"2\",\"close\":\"1\"}");
        assertEquals("0 {\"is_adult\":\"0\"}", g.last());
        assertEquals(g.screen, Harness.resumed());
    }

    @Test
    public void aNewPollingBeatsForItsOwnUserAlone() throws Exception {
        Game g = Game.start();
        String first = Harness.server().signIn("kid1", "pw-kid1", "2").getString("user_id");
        String second = Harness.server().signIn("kid2", "pw-kid2", "2").getString("user_id");
        // Two polling calls back to back. Two minutes later, every recorded beat names the second
        // user and none names the first.
        AntiAddiction.getInstance().polling(g.screen, first, "token1");
        AntiAddiction.getInstance().polling(g.screen, second, "token2");
        Harness.waitFor(120_000);
        List<String> users = new ArrayList<>();
        for (StandInServer.Request r : Harness.server().received("user/anti-addiction/beat")) {
            users.add(r.get("user_id"));
        }
        assertEquals(Arrays.asList(second, second), users);
    }
}
