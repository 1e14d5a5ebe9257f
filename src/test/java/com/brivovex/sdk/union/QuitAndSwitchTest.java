/*
 * Tests the two native screens hosted in ActivityContainer, driving them by clicks on view id
 * names. The quit screen is opened with invokeAction 35 after a login and shows an exit notice
 * that names the user. Continue returns to the game with code 0 and keeps the float ball; quit
 * answers 27 and removes it. The switch screen is opened from the demo's chronometer button:
 * continue keeps the same uid, while switch clears it and opens the web login for a new user.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.norteria.platform.ywsdk.UnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Harness;
import start.Start;

/** The SDK's native screens in ActivityContainer: the quit screen (action 35) and the switch-account screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class QuitAndSwitchTest {
    @After
    public void end() {
        Harness.finish();
        Harness.newProcess();
    }

    /**
     * Reads the text of the view Harness.find returns for this id name; a view that is not a
     * TextView fails the cast.
     */
    private static String text(String id) {
        return ((TextView) Harness.find(id)).getText().toString();
    }

    @Test
    public void quitScreenShowsTheUsersExitNoticeContinuesOrAnswers27() throws Exception {
        Game g = Game.start();
        g.login("ann", "3");
        UnionSDK.getInstance().invokeAction(g.screen, 35, null, g);
        Harness.settle();
        assertEquals(ActivityContainer.class, Harness.resumed().getClass());
        // The hint must start with the user's name and a full-width comma and end with
        // service_demo_appkey; the copy row must be visible.
        assertTrue(text("tv_hint"), text("tv_hint").matches("ann，.*service_demo_appkey"));
        assertEquals("点击复制", text("tv_copy"));
        assertEquals(View.VISIBLE, Harness.find("ll_copy").getVisibility());

        Harness.click("yw_jh_quit_btn_continue");
        assertEquals(g.screen, Harness.resumed());
        // Continue answers code 0 (its data is not checked) and leaves the float ball instance in
        // place.
        assertTrue(g.last(), g.last().startsWith("0 "));
        assertNotNull(FloatWindowSmallView.getInstance());

        UnionSDK.getInstance().invokeAction(g.screen, 35, null, g);
        Harness.settle();
        Harness.click("yw_jh_quit_btn_quit");
        // Quit answers 27 with empty data, returns to the game screen, and the float ball instance
        // is null.
        assertEquals("27 {}", g.last());
        assertEquals(g.screen, Harness.resumed());
        assertNull(FloatWindowSmallView.getInstance());
    }

    @Test
    public void switchScreenContinuesOrEndsTheSessionForANewLogin() throws Exception {
        Harness.newProcess();
        Harness.launch(Start.DEMO);
        Harness.click("center_horizontal");
        String ann = Harness.server().signIn("ann", "pw1", "3").toString();
        Harness.verified(ann);
        // The uid is taken before the switch screen opens so it can be compared after continue and
        // again after switch.
        String uid = UserManager.getInstance().getUserInfo().getUid();

        Harness.click("chronometer");
        assertEquals(ActivityContainer.class, Harness.resumed().getClass());
        Harness.click("yw_jh_start_switch_btn_continue");
        assertEquals(Start.DEMO, Harness.resumed().getClass().getName());
        assertEquals(uid, UserManager.getInstance().getUserInfo().getUid());

        Harness.click("chronometer");
        Harness.click("yw_jh_start_switch_btn_switch");
        assertEquals(WebActivityContainer.class, Harness.resumed().getClass());
        // Switching ends the session at once: the uid is already null while the login page is
        // still showing.
        assertNull(UserManager.getInstance().getUserInfo().getUid());
        Harness.verified(Harness.server().signIn("bob", "pw2", "3").toString());
        assertEquals(Start.DEMO, Harness.resumed().getClass().getName());
        // The new login replaces the session with bob's: a uid that differs from ann's, and bob's
        // user name.
        assertNotEquals(uid, UserManager.getInstance().getUserInfo().getUid());
        assertEquals("bob", UserManager.getInstance().getUserInfo().getUserName());
    }
}
