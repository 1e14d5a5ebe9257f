package com.brivovex.sdk.union;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.norteria.platform.ywsdk.UnionSDK;
import com.norteria.sdkpubliclib.isdk.ICallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import start.Harness;
import start.Start;

/**
 * The game's side in the union SDK's tests: a game screen that drives the SDK through UnionSDK.getInstance(), and a
 * callback that keeps what the SDK answered ("code json").
 */
final class Game implements ICallback {
    /**
     * Every SDK answer in arrival order as "code json". Nothing clears it, so tests can assert on
     * the whole history, init's answer included.
     */
    final List<String> got = new ArrayList<>();
    Activity screen;

    @Override
    public void onFinished(int code, JSONObject data) {
        got.add(code + " " + data);
    }

    /**
     * Null until the SDK has answered at least once.
     */
    String last() {
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    /** A new process with a game screen that has initialised the SDK (its answer is in got). */
    static Game start() {
        Harness.newProcess();
        Game g = new Game();
        g.screen = Harness.launch("android.app.Activity");
        // Init answers through this callback, so got already holds one entry when start returns.
        // PayPageTest expects that entry as "64 {}".
        UnionSDK.getInstance().init(g.screen, 6, false, g);
        Harness.settle();
        return g;
    }

    /**
     * Opens the login page for the game and plays the page signing this user in: its verify call (which meets the
     * signature check), then the page's data behind the check. idStatus: 1 no real name, 2 minor, 3 adult.
     */
    JSONObject login(String name, String idStatus) throws Exception {
        // Action 33 opens the login page. Settle lets it load before the page's calls are played
        // into it.
        UnionSDK.getInstance().invokeAction(screen, 33, null, this);
        Harness.settle();
        JSONObject page = Harness.server().signIn(name, "pw-" + name, idStatus);
        // The verify call has to come before the data behind the check, in the order the page
        // itself sends them.
        Harness.pageCall("registLoginVerifySuccessFunction", page.toString());
        Harness.verified(page.toString());
        return page;
    }

    /** The SDK demo screen with this adult logged in through its login button (the page's data behind the check). */
    static Activity demoLoggedIn(String name) throws Exception {
        Harness.launch(Start.DEMO);
        Harness.click("center_horizontal");
        Harness.verified(Harness.server().signIn(name, "pw123456", "3").toString());
        return Harness.resumed();
    }

    /** The user's finger dragging the float ball by dx across and dy down the screen. */
    static void dragBall(float dx, float dy) {
        View ball = FloatWindowSmallView.getInstance();
        // All three events share down time t, so the view reads them as one gesture. Move and up
        // follow at 100 and 150 ms.
        long t = SystemClock.uptimeMillis();
        // Coordinates are relative to the ball, starting at its centre. The finger therefore ends
        // exactly dx, dy away from where it went down.
        float x = ball.getWidth() / 2f;
        float y = ball.getHeight() / 2f;
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets work posted by the up event run before the caller looks at the ball.
        Harness.settle();
    }
}
