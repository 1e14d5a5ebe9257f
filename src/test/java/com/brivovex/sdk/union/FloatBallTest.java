/*
 * Drives the float ball that login shows. The tests cover its WindowManager position after a tuck
 * and a drag, the shake listener it keeps only while shown and resumed, and the close/show hooks.
 * They also cover the menu button that opens its panel only on a tap and the login page's switch
 * that disables it. Finally they check the tap that opens the float page with article reminders
 * and logs a click event. Positions and sensor listeners are read through Robolectric shadows, and
 * Harness.waitFor advances time.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivovex.sdk.union.ui.floatwidget.FloatDialogService;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.floatwidget.ShakeListener;
import com.norteria.platform.ywsdk.UnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import start.Harness;
import start.Start;

/** The float ball the session shows: tuck, drag, show/hide, the tap to the float page, its reminds and click report. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class FloatBallTest {
    /**
     * Base URL of the float page. A pending strong remind adds article query parameters to it.
     */
    private static final String FLOAT_PAGE = "https://h5.sdkhost.example/h5sdk/floatWindow";

    @After
    public void end() {
        Harness.finish();
        Harness.newProcess();
    }

    /**
     * Window x of the ball. It reads the singleton, so it fails if no ball exists.
     */
    private static int x() {
        return ((WindowManager.LayoutParams) FloatWindowSmallView.getInstance().getLayoutParams()).x;
    }

    private static int y() {
        return ((WindowManager.LayoutParams) FloatWindowSmallView.getInstance().getLayoutParams()).y;
    }

    private static boolean listensForShakes(Game g) {
        // Asks Robolectric's SensorManager shadow whether the shared ShakeListener is registered.
        return shadowOf((SensorManager) g.screen.getSystemService(Context.SENSOR_SERVICE)).hasListener(ShakeListener.instance);
    }

    /**
     * Compares the icon's current drawable with the named drawable resource by constant state. The
     * id is looked up by name in the app's own package.
     */
    private static boolean shows(String drawable) {
        ImageView icon = (ImageView) Harness.find("float_widget");
        int id = icon.getResources().getIdentifier(drawable, "drawable", icon.getContext().getPackageName());
        return icon.getDrawable().getConstantState().equals(icon.getContext().getDrawable(id).getConstantState());
    }

    @Test
    public void ballTucksToTheNearerEdgeFollowsADragAndHidesAndShowsForTheGame() throws Exception {
        Game g = Game.start();
        g.login("ann", "3");
        Harness.waitFor(3000);
        // A new ball, after 3000 ms, sits at x 0.
        assertEquals(0, x());

        // Dropped at (250, 100), the ball tucks to x equal to the screen width.
        Game.dragBall(250, 100);
        Harness.waitFor(3000);
        assertEquals(ScreenUtils.getScreenWidth(g.screen), x());
        // where the finger left it: its screen y less the status bar and the grab point
        assertEquals(100 - ScreenUtils.getStatusBarHeight(g.screen), y());

        // The listener is on while the game is resumed, off after onPause, and back after
        // onResume. Closing the ball also removes it.
        assertTrue(listensForShakes(g));
        UnionSDK.getInstance().onPause(g.screen);
        assertFalse(listensForShakes(g));
        UnionSDK.getInstance().onResume(g.screen);
        assertTrue(listensForShakes(g));

        UnionSDK.getInstance().onCloseFloatWidget();
        Harness.settle();
        assertNull(Harness.find("float_widget"));
        assertFalse(listensForShakes(g));
        UnionSDK.getInstance().onShowFloatWidget(g.screen);
        Harness.settle();
        assertNotNull(Harness.find("float_widget"));
    }

    @Test
    public void theMenuButtonOpensItsPanelOnATapButNotOnADrag() {
        Activity game = Harness.launch(Start.DEMO);
        FloatDialogService.getInstance(game).createFloatView();
        View button = Harness.find("jh_widget_image_btn_float");
        View panel = Harness.find("jh_widget_content_layout");
        // The panel has hidden itself before the loop, so a VISIBLE result can only come from the
        // tap.
        Harness.waitFor(5000); // the panel hides by itself
        // The first pass drags 200 px and must leave the panel GONE. The second taps in place and
        // must show it.
        for (float dx : new float[] {200, 0}) {
            long t = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                MotionEvent e = MotionEvent.obtain(t, t + 100, action, 10 + dx, 10, 0);
                e.offsetLocation(-dx, 0); // the button moves with the finger
                button.dispatchTouchEvent(e);
            }
            Harness.settle();
            assertEquals(dx == 0 ? View.VISIBLE : View.GONE, panel.getVisibility());
        }
    }

    @Test
    public void theLoginPageCanTurnTheBallOff() throws Exception {
        Game g = Game.start();
        UnionSDK.getInstance().invokeAction(g.screen, 33, null, g);
        Harness.settle();
        // {"float":0} arrives before verification, and afterwards onShowFloatWidget creates no
        // ball at all.
        Harness.pageCall("registShowFloatFunction", "{\"float\":0}");
        Harness.verified(Harness.server().signIn("ann", "pw1", "3").toString());
        UnionSDK.getInstance().onShowFloatWidget(g.screen);
        assertNull(FloatWindowSmallView.getInstance());
    }

    @Test
    public void tapOpensTheFloatPageWithTheStrongRemindThenTheRedDotUntilAllIsRead() throws Exception {
        // Two unread articles. The arguments (12, 2, 4) reappear as FRArticleId=12, FRType=2 and
        // FRMenuId=4 in the first URL.
        Harness.server().publishArticle(11, 1, 3);
        Harness.server().publishArticle(12, 2, 4);
        Game g = Game.start();
        String uid = g.login("ann", "3").getString("user_id");
        Harness.waitFor(3000);
        // The top badge is visible while a reminder is pending.
        assertEquals(View.VISIBLE, Harness.find("float_top_widget").getVisibility());

        Harness.click("small_window_layout");
        // The first tap opens the page for article 12 and logs BALL_WITH_STRONG_REMIND with the
        // user's id.
        assertEquals(FLOAT_PAGE + "?FRArticleId=12&FRType=2&FRMenuId=4", Harness.page().getUrl());
        StandInServer.Request click = Harness.server().received("noncore/event-track").get(0);
        assertEquals("BALL_WITH_STRONG_REMIND", click.get("event"));
        assertEquals(uid, click.get("user_id"));
        Harness.pageCall("notifyRemindReadArticleId", "12");
        Harness.pageCall("registReturnGameFunction", "");
        assertEquals(g.screen, Harness.resumed());
        // With 12 read but 11 not, the ball shows the red-dot icon.
        assertTrue(shows("yw_title_floatwindow_red"));

        Harness.waitFor(3000);
        Harness.click("small_window_layout");
        // With no strong remind left, the tap opens the bare URL and logs
        // BALL_WITHOUT_STRONG_REMIND.
        assertEquals(FLOAT_PAGE, Harness.page().getUrl());
        assertEquals("BALL_WITHOUT_STRONG_REMIND", Harness.server().received("noncore/event-track").get(1).get("event"));
        Harness.pageCall("notifyRemindReadArticleId", "11");
        Harness.pageCall("registReturnGameFunction", "");
        // Reading article 11 too turns the icon back to the plain one.
        assertTrue(shows("yw_title_floatwindow"));
    }
}
