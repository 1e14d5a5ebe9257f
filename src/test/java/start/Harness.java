package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovex.sdk.union.CoreUnionSDK;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.iapi.JsHandle;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.jsbrdige.JsWebviewInterface;
import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.util.AntiAddiction;
import com.brivovex.sdk.union.util.PollingMediaOrder;
import com.norteria.platform.ywsdk.UnionSDK;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.prinodor.lssuedsdk.Util.DeviceUtil;
import com.sh.msg.IMessageHandler;
import com.wx.fx.core.WXinSDK;
import com.zhy.http.okhttp.OkHttpUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import okhttp3.Dispatcher;
import standin.Loopback;
import standin.StandInServer;

/**
 * The host's side of a run of the app under Robolectric, shared by the start and the tests: the stand-in server
 * and the HTTP client pointed at it, the system's part in starting, returning to and finishing activities, the
 * looper run until work settles, the user's taps, typing and back key, what the game's script and an H5 page send,
 * and what can be seen: texts, toasts, dialogs, messages to the game and to pages, screenshots.
 * Nothing here does the app's work.
 */
public final class Harness {
    /** Real time one settle may take at most. */
    private static final long SETTLE_REAL_MS = 20_000;
    /** How far one settle lets the looper's clock run ahead for delayed work. */
    private static final long SETTLE_CLOCK_MS = 5_000;

    private static StandInServer server;
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities launched for a result: the activity's intent, then the one that asked. */
    private static final List<Object[]> callers = new ArrayList<>();
    /** Lines of what happened outside the app's activities (intents for other apps, crashes). */
    private static final List<String> events = new ArrayList<>();
    /** Every engine a game screen has had, for what the app sent to the game. */
    private static final List<EgretNativeAndroid> engines = new ArrayList<>();
    /** Every bridge page seen, for what the app sent to pages. */
    private static final List<JsWebviewBase> pages = new ArrayList<>();
    /** Web views whose pages have loaded. */
    private static final List<WebView> loaded = new ArrayList<>();
    private static int pageCallbacks;

    private Harness() {
    }

    /**
     * The manifest's Application, with the stand-in server up and the HTTP client installed before the app's
     * own start runs (as the network is there before a process starts). Tests and the start name it in @Config.
     */
    public static class App extends com.prinodor.issuedsdk.Application {
        @Override
        protected void attachBaseContext(Context base) {
            // the device: an Android id, as every phone has (Robolectric's settings hold none)
            android.provider.Settings.Secure.putString(base.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e63");
            // and a process id of its own, as every app process has
            ShadowProcess.setPid(4242);
            newProcess();
            startServer(base);
            super.attachBaseContext(base);
        }
    }

    /**
     * Robolectric keeps the app's static state from one test to the next in a JVM: put back what the app holds when
     * its process starts (App does this before the app's own start; a test may call it to play a new process).
     */
    public static void newProcess() {
        // The login and pay URLs are rebuilt from the host and default suffixes, dropping whatever
        // a previous test switched them to.
        COMMON_URL.URL_LOGIN = COMMON_URL.hostName + COMMON_URL.CONNECTION.loginDefaultSuffix();
        COMMON_URL.URL_PAY = COMMON_URL.hostName + COMMON_URL.CONNECTION.payDefaultSuffix();
        ReflectionHelpers.setStaticField(WXinSDK.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(DeviceUtil.class, "context", null);
        ReflectionHelpers.setStaticField(JsWebviewInterface.class, "fatigue_state", null);
        ReflectionHelpers.setStaticField(SDKManager.class, "context", null);
        ReflectionHelpers.setStaticField(UserManager.class, "userInfo", null);
        ReflectionHelpers.setStaticField(FloatWindowSmallView.class, "smallView", null);
        SDKManager.getInstance().setShowFloat(true);
        WebActivityContainer.setLoginUIStatus(false);
        AntiAddiction.getInstance().runnable = null;
        PollingMediaOrder.getInstance().runnable = null;
        // A permit taken by a previous test is given back, so this semaphore starts with at least
        // one.
        Semaphore oaid = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(DeviceInfo.class, "ourInstance"), "semaphore");
        if (oaid.availablePermits() == 0) {
            oaid.release();
        }
        // The CoreUnionSDK is read out of the invocation handler behind UnionSDK's proxy; the
        // field name is used as the code has it.
        CoreUnionSDK sdk = ReflectionHelpers.getField(Proxy.getInvocationHandler(UnionSDK.getInstance()), "val$sdkInterface");
        for (String field : new String[] {"initContext", "sessionUid", "orderPollingUid", "logoutCallback",
                "startSwitchingAccountCallback"}) {
            ReflectionHelpers.setField(sdk, field, null);
        }
        ReflectionHelpers.setField(sdk, "initFinished", false);
        ReflectionHelpers.setStaticField(LogModel.class, "reportRetries", 0);
    }

    // ---- server and client ----

    /** Starts the stand-in server with the app's meta-data and points OkHttpUtils' client at it. */
    public static synchronized void startServer(Context context) {
        // Only one server runs at a time, and everything recorded about the previous run goes with
        // it.
        stopServer();
        stack.clear();
        callers.clear();
        events.clear();
        engines.clear();
        pages.clear();
        loaded.clear();
        Map<String, String> meta = new HashMap<>();
        try {
            Bundle b = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (String k : b.keySet()) {
                // Every meta-data value, whatever its type, reaches the server as its string form.
                meta.put(k, String.valueOf(b.get(k)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // the key LogModel signs with and the salt of UserAction's signs, as the code has them
        server = new StandInServer(meta).setSignKeys("YOUR_SIGN_KEY", ReflectionHelpers.<String>getStaticField(UserAction.class, "SIGN_SALT"));
        try {
            OkHttpUtils.initClient(Loopback.client(server.start()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static StandInServer server() {
        return server;
    }

    /** Every request the server got so far: method, host and path, then the fields. */
    public static List<String> requests() {
        List<String> out = new ArrayList<>();
        if (server != null) {
            for (StandInServer.Request r : server.received()) {
                // One line per request, e.g. "POST host/path {a=1}".
                out.add(r.method + " " + r.host + "/" + r.path + " " + r.params);
            }
        }
        return out;
    }

    /** Ends the run: every activity goes through its end, then the server stops. */
    public static void finish() {
        // Activities end from the front backwards. The finally stops the server even when an
        // activity's end throws.
        try {
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.remove(i);
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
        } finally {
            stopServer();
        }
    }

    // ---- activities ----

    /** Starts an activity of the app by class name, as the launcher does, and settles. */
    public static Activity launch(String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), className));
        open(intent, null);
        settle();
        return resumed();
    }

    /** The activity in front, or null when none is left. */
    public static Activity resumed() {
        // The end of the stack is the front.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private static void open(Intent intent, Activity caller) {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        // An implicit intent is resolved in the manifest. One that resolves outside the app, or
        // not at all, is only recorded and opens nothing.
        if (cn == null) {
            android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                events.add("intent outside the app: " + intent);
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Activity top = resumed();
        // An activity missing from the manifest is still opened, with the default launch mode.
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            events.add("activity not in the manifest: " + cn.getClassName());
        }
        // as the system does, a finishing activity on top is not reused for a single-top launch
        if (top != null && !top.isFinishing() && top.getClass().getName().equals(cn.getClassName())
                && (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            stack.get(stack.size() - 1).newIntent(intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(cn.getClassName(), true, Harness.class.getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            events.add("no such activity: " + cn.getClassName());
            return;
        }
        // The front activity pauses before the new one is created, as on a device.
        if (top != null) {
            stack.get(stack.size() - 1).pause();
        }
        if (caller != null) {
            callers.add(new Object[] {intent, caller});
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // the device: OpenGL ES 3.0, as on any phone today
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) c.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        stack.add(c);
        c.setup();
        // A translucent activity leaves the one under it visible, so that one stays paused rather
        // than stopped. Index size-2 is the previous top, now that the new one is added.
        if (top != null && !translucent(c.get())) {
            stack.get(stack.size() - 2).stop();
        }
    }

    private static boolean translucent(Activity a) {
        TypedArray ta = a.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        try {
            return ta.getBoolean(0, false);
        } finally {
            ta.recycle();
        }
    }

    /** The system's part: starts the activities the app asked for, and takes away those that finished. */
    private static boolean followActivities() {
        // Once the process is killed, the first pass clears the stack and reports a move. Later
        // passes find it empty and return false, so a settle can still come to rest.
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            // the app killed its own process: nothing of it runs on
            if (stack.isEmpty()) {
                return false;
            }
            stack.clear();
            callers.clear();
            events.add("the app ended its process");
            return true;
        }
        boolean moved = false;
        Intent next;
        // Each started intent treats the activity then in front as its caller. After a chain of
        // starts, every activity's caller is the one opened just before it.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Activity top = resumed();
            open(next, top);
            moved = true;
        }
        // The loop walks from the top down and decides top-ness before removing. When two
        // finishing activities sit on top, the second is handled as the new top in turn.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            moved = true;
            if (a.isDestroyed()) {
                continue;
            }
            // An activity below the front has no result to hand back and nothing to resume, so it
            // is only destroyed.
            if (!wasTop) {
                c.destroy();
                continue;
            }
            // The order follows the system's: the finished activity pauses, the one below
            // restarts, gets any result and resumes, and only then does the finished one stop and
            // get destroyed.
            c.pause();
            Activity below = resumed();
            if (below != null) {
                ActivityController<? extends Activity> b = stack.get(stack.size() - 1);
                if (stopped(below)) {
                    b.restart();
                }
                for (int k = callers.size() - 1; k >= 0; k--) {
                    // A result goes only to the activity that asked, and only for the same intent
                    // by filterEquals. Each request is matched once and then dropped.
                    if (callers.get(k)[1] == below && ((Intent) callers.get(k)[0]).filterEquals(a.getIntent())) {
                        callers.remove(k);
                        try {
                            shadowOf(below).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // started without a request code: nothing to deliver
                        }
                    }
                }
                b.resume().topActivityResumed(true);
            }
            c.stop().destroy();
        }
        return moved;
    }

    private static boolean stopped(Activity a) {
        // Activity has no public getter for being stopped, so its private mStopped field is read.
        return ReflectionHelpers.<Boolean>getField(a, "mStopped");
    }

    // ---- settling ----

    /**
     * Runs the main looper, plays the system's part for activities, waits for pending network calls, and lets
     * delayed work due within a few seconds of the looper's clock run, until all is quiet (bounded in time).
     */
    public static void settle() {
        // The real-time deadline bounds a settle even when work keeps coming back; the looper's
        // clock budget below bounds how far delayed work is pulled forward.
        long deadline = System.currentTimeMillis() + SETTLE_REAL_MS;
        // This budget shrinks with each jump. With tasks due in 2,000 and then 4,000 ms, the first
        // jump takes 2,000 and the second the remaining 2,000. A task due 6,000 ms out is left for
        // waitFor.
        long clock = SETTLE_CLOCK_MS;
        int quiet = 0;
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // The loop ends only after three quiet passes in a row. Anything that moves, fails or
        // waits puts the count back to zero.
        while (System.currentTimeMillis() < deadline && quiet < 3) {
            try {
                main.idle();
                if (followActivities() || loadPages()) {
                    quiet = 0;
                    continue;
                }
            } catch (RuntimeException | Error e) {
                events.add("crash: " + trace(e));
                quiet = 0;
                continue;
            }
            // Network calls finish on OkHttp's own threads, so only real time passes here. Their
            // callbacks then reach the looper on a later pass.
            if (networkBusy() || !main.isIdle()) {
                quiet = 0;
                pause(10);
                continue;
            }
            Duration next = main.getNextScheduledTaskTime();
            // The task may already be due, giving a negative wait, which is held at zero below. A
            // zero next time means nothing is scheduled.
            long wait = next.toMillis() - SystemClock.uptimeMillis();
            if (!next.isZero() && wait <= clock) {
                wait = Math.max(wait, 0);
                clock -= wait;
                try {
                    main.idleFor(Duration.ofMillis(wait));
                } catch (RuntimeException | Error e) {
                    events.add("crash: " + trace(e));
                }
                quiet = 0;
                continue;
            }
            quiet++;
            pause(30);
        }
    }

    /** The web engine's part: each web view's page loads (its script does not run), with the client's callbacks. */
    private static boolean loadPages() {
        boolean any = false;
        // All windows are walked, those behind included. A page loads once, and only after a URL
        // has been set on it. Returning true keeps the settle from counting the pass as quiet.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            any |= loadPages(root);
        }
        return any;
    }

    private static boolean loadPages(View v) {
        if (v instanceof WebView && !loaded.contains(v) && ((WebView) v).getUrl() != null) {
            loaded.add((WebView) v);
            ShadowWebView web = Shadow.extract(v);
            // The client's callbacks run first, then the load itself is marked done.
            web.performSuccessfulPageLoadClientCallbacks();
            ReflectionHelpers.callInstanceMethod(web, "performSuccessfulPageLoad",
                    ReflectionHelpers.ClassParameter.from(String.class, ((WebView) v).getUrl()));
            return true;
        }
        boolean any = false;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                any |= loadPages(g.getChildAt(i));
            }
        }
        return any;
    }

    /** Lets the looper's clock run on by this much, then settles. */
    public static void waitFor(long millis) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        try {
            main.idleFor(Duration.ofMillis(millis));
        } catch (RuntimeException | Error e) {
            events.add("crash: " + trace(e));
        }
        settle();
    }

    private static boolean networkBusy() {
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        return d.runningCallsCount() + d.queuedCallsCount() > 0;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Each throwable in the cause chain contributes its first 15 frames.
     */
    static String trace(Throwable e) {
        StringBuilder sb = new StringBuilder(String.valueOf(e));
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t != e) {
                sb.append("\n    caused by ").append(t);
            }
            StackTraceElement[] st = t.getStackTrace();
            for (int i = 0; i < Math.min(st.length, 15); i++) {
                sb.append("\n      at ").append(st[i]);
            }
        }
        return sb.toString();
    }

    // ---- windows and views ----

    /** Windows in front first: shown dialogs, other windows (floating views), then the front activity. */
    public static List<View> windows() {
        List<View> out = new ArrayList<>();
        List<View> decors = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            decors.add(c.get().getWindow().getDecorView());
        }
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        // The window list runs from the first added to the last, so walking it backwards puts the
        // newest window first.
        for (int i = all.size() - 1; i >= 0; i--) {
            View root = all.get(i);
            // Decors of every activity are skipped here, those behind included. Only the front one
            // is added, at the end.
            if (!decors.contains(root) && root.getVisibility() == View.VISIBLE && !gone(root.getContext())) {
                out.add(root);
            }
        }
        Activity top = resumed();
        if (top != null) {
            out.add(top.getWindow().getDecorView());
        }
        return out;
    }

    /** Whether the context belongs to a destroyed activity. */
    private static boolean gone(Context c) {
        // A dialog's context may wrap the activity in one or more ContextWrappers, so these are
        // unwrapped until an Activity or a plain context is reached.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && ((Activity) c).isDestroyed();
    }

    /** The dialogs now showing, latest first (a destroyed activity's windows are gone with it). */
    public static List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !gone(shown.get(i).getContext())) {
                out.add(shown.get(i));
            }
        }
        return out;
    }

    /** The id's name of a view (without its package), or null. */
    public static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The shown view with this id name (or, failing that, this text), front window first; null if none. */
    public static View find(String name) {
        // All windows are searched by id before any is searched by text. An id in a back window
        // therefore wins over a matching text in front.
        for (View root : windows()) {
            View v = find(root, name, false);
            if (v != null) {
                return v;
            }
        }
        for (View root : windows()) {
            View v = find(root, name, true);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(View v, String name, boolean byText) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (byText ? v instanceof TextView && name.equals(((TextView) v).getText().toString()) : name.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are tried last first, since later children are drawn over earlier ones.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), name, byText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Texts of a window's shown views: "[id] text", EditTexts and id'd clickable views even when empty. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        String label = id == null ? "" : "[" + id + "] ";
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString();
            // Empty fields and clickable views with an id are listed anyway, so a test can see a
            // blank input or a bare button.
            if (!s.isEmpty() || (id != null && (v instanceof EditText || v.isClickable()))) {
                out.add(label + s);
            }
        } else if (v instanceof WebView) {
            out.add(label + "web page " + ((WebView) v).getUrl());
        } else if (id != null && v.isClickable()) {
            out.add(label.trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    /** Texts on the front activity's screen. */
    public static List<String> screenTexts() {
        Activity top = resumed();
        return top == null ? new ArrayList<>() : texts(top.getWindow().getDecorView());
    }

    /** Texts of each dialog showing, one line per dialog. */
    public static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : dialogs()) {
            out.add(String.join(" | ", texts(d.getWindow().getDecorView())));
        }
        return out;
    }

    /** Texts of other windows shown over the app (floating views), one line per window. */
    public static List<String> otherWindowTexts() {
        List<View> dialogDecors = new ArrayList<>();
        for (Dialog d : dialogs()) {
            dialogDecors.add(d.getWindow().getDecorView());
        }
        List<String> out = new ArrayList<>();
        List<View> ws = windows();
        // When an activity is in front, the last entry of windows() is its decor and is left out.
        for (int i = 0; i < ws.size() - (resumed() == null ? 0 : 1); i++) {
            if (!dialogDecors.contains(ws.get(i)) && ws.get(i).isAttachedToWindow()) {
                List<String> t = texts(ws.get(i));
                t.add(0, "(" + ws.get(i).getClass().getSimpleName() + ")");
                out.add(String.join(" | ", t));
            }
        }
        return out;
    }

    /** Every toast shown so far, as its text. */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            // A toast with its own view and no text is read from that view. A toast with neither
            // gives a null line.
            if (text == null && t.getView() != null) {
                text = String.join(" ", texts(t.getView()));
            }
            out.add(text);
        }
        return out;
    }

    /** Lines of what happened outside the screens since the start (intents for other apps, crashes). */
    public static List<String> events() {
        return events;
    }

    // ---- the user ----

    /** Taps the view with this id name (or text); the front window first. */
    public static void click(String name) {
        View v = require(name);
        // A view with a listener, or one not laid out, gets performClick. With zero size, a touch
        // would land at 0,0 of nothing.
        if (v.hasOnClickListeners() || v.getWidth() == 0) {
            v.performClick();
        } else {
            long t = SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f;
            float y = v.getHeight() / 2f;
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
            // as the system does, a touch the view does not take goes to its parents in turn
            while (!v.dispatchTouchEvent(down) && v.getParent() instanceof View) {
                // Coordinates move into the parent's space. A centre of 5,5 in a child at left 10,
                // top 20 becomes 15,25.
                x += v.getLeft();
                y += v.getTop();
                v = (View) v.getParent();
                down.recycle();
                down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
            }
            // The up goes 50 ms after the down, to the view the loop stopped at.
            MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
            v.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
        }
        settle();
    }

    /** Types into the text field with this id name, replacing what it held. */
    public static void type(String name, String text) {
        View v = require(name);
        if (!(v instanceof TextView)) {
            throw new IllegalArgumentException(name + " is no text field");
        }
        // Focus comes first, so focus listeners run before the text changes.
        v.requestFocus();
        ((TextView) v).setText(text);
        settle();
    }

    /** The back key, to the dialog in front or else to the front activity. */
    public static void back() {
        List<Dialog> ds = dialogs();
        long t = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        KeyEvent up = new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        // Only the latest dialog gets the key; the activity gets it only when no dialog shows.
        if (!ds.isEmpty()) {
            ds.get(0).dispatchKeyEvent(down);
            ds.get(0).dispatchKeyEvent(up);
        } else if (resumed() != null) {
            resumed().dispatchKeyEvent(down);
            resumed().dispatchKeyEvent(up);
        }
        settle();
    }

    private static View require(String name) {
        View v = find(name);
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " on screen");
        }
        return v;
    }

    // ---- the game's script and H5 pages ----

    /** The engine of the game screen nearest the front, or null. */
    public static EgretNativeAndroid engine() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get() instanceof IMessageHandler) {
                // The game screen nearest the front is returned even when its engine is null. Each
                // engine is kept once first seen, so its messages outlive its screen.
                EgretNativeAndroid e = ((IMessageHandler) stack.get(i).get()).getNativeAndroid();
                if (e != null && !engines.contains(e)) {
                    engines.add(e);
                }
                return e;
            }
        }
        return null;
    }

    /** What the game's script sends under this key, through the engine, then settles. */
    public static void gameMessage(String key, String json) {
        EgretNativeAndroid engine = engine();
        if (engine == null) {
            throw new IllegalStateException("no game screen");
        }
        if (!engine.playGameMessage(key, json)) {
            throw new IllegalStateException("the app listens for no game message " + key);
        }
        settle();
    }

    /** Every message the app sent to the game's engines so far ("key=value"), oldest first. */
    public static List<String> gameCalls() {
        // The front engine is recorded before reading, in case no earlier call saw it.
        engine();
        List<String> out = new ArrayList<>();
        for (EgretNativeAndroid e : engines) {
            for (EgretNativeAndroid.Message m : e.sentMessages()) {
                out.add(m.toString());
            }
        }
        return out;
    }

    /** The bridge web view shown in the front activity, or null. */
    public static JsWebviewBase page() {
        for (View root : windows()) {
            JsWebviewBase w = page(root);
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private static JsWebviewBase page(View v) {
        if (v instanceof JsWebviewBase && v.getVisibility() == View.VISIBLE) {
            if (!pages.contains(v)) {
                pages.add((JsWebviewBase) v);
            }
            return (JsWebviewBase) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                JsWebviewBase w = page(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** What an H5 page calls on the bridge: this handler with this data, through the page's JavaScript interface. */
    public static void pageCall(String handler, String json) {
        JsWebviewBase web = page();
        if (web == null) {
            throw new IllegalStateException("no bridge page on screen");
        }
        // the web engine's part: the page fills its frame (Robolectric's web view measures to nothing)
        View frame = (View) web.getParent();
        // The page is sized to its parent only while it has no width of its own.
        if (web.getWidth() == 0 && frame != null) {
            web.setRight(web.getLeft() + frame.getWidth());
            web.setBottom(web.getTop() + frame.getHeight());
        }
        // Callback ids count up across the whole JVM; startServer does not reset them.
        web.send(handler, json, "page_cb_" + (++pageCallbacks));
        settle();
    }

    /**
     * Every call the app made to pages' handlers so far ("handler data"): no page script runs here, so each page
     * still holds the calls made to it until its script would have said it was ready.
     */
    public static List<String> pageCalls() {
        // The page in front is recorded first, so its held calls are included.
        page();
        List<String> out = new ArrayList<>();
        for (JsWebviewBase web : pages) {
            List<JSONObject> held = ReflectionHelpers.getField(web, "startupMessages");
            if (held != null) {
                // The held list is copied before it is read.
                for (JSONObject m : new ArrayList<>(held)) {
                    out.add(m.optString("handlerName") + " " + m.optString("data"));
                }
            }
        }
        return out;
    }

    /**
     * The page's login data, handed to the login page's JsHandle.handle as the verify handler does once the
     * app-signature check has passed: a try that begins behind the check.
     */
    public static void verified(String json) {
        Activity top = resumed();
        JsHandle handle = null;
        if (top != null) {
            // With more than one added JsHandle fragment, the last one listed is used.
            for (Fragment f : top.getFragmentManager().getFragments()) {
                if (f instanceof JsHandle && f.isAdded()) {
                    handle = (JsHandle) f;
                }
            }
        }
        if (handle == null) {
            throw new IllegalStateException("no login page on screen");
        }
        handle.handle(json);
        settle();
    }

    // ---- screenshot ----

    /** Draws the front activity, with any dialog over it, into a PNG file. */
    public static void shot(File file) throws IOException {
        Activity top = resumed();
        if (top == null) {
            throw new IllegalStateException("no activity");
        }
        View decor = top.getWindow().getDecorView();
        android.util.DisplayMetrics dm = top.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // The activity is laid out at exactly the screen's size, as a full-screen window.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<Dialog> ds = dialogs();
        // Dialogs are drawn oldest first, so the latest ends on top. Each is centred: a 600x400
        // dialog on a 1080x1920 screen moves to 240,760.
        for (int i = ds.size() - 1; i >= 0; i--) {
            View d = ds.get(i).getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            int save = canvas.save();
            canvas.translate((w - d.getMeasuredWidth()) / 2f, (h - d.getMeasuredHeight()) / 2f);
            d.draw(canvas);
            canvas.restoreToCount(save);
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
