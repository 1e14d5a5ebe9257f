// Stand-in for the Egret Native game engine (org.egret.egretnativeandroid), which no registry serves. It runs no game:
// its root view shows the game URL it was given, and the message channel to the game's script is played from
// outside: playGameMessage delivers a message as if the script had sent it, and every message the app sends with
// callExternalInterface is recorded for sentMessages().
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    /** Engine settings, read when the game starts. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    /** One message the app sent to the game's script. */
    public static class Message {
        public final String name;
        public final String value;

        Message(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }

    public final Config config = new Config();

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<Message> sent = new ArrayList<>();
    private FrameLayout root;
    private TextView gameView;
    private String gameUrl;
    private boolean paused;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** Whether the device offers OpenGL ES 2.0, which the engine needs. */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /** Starts the game at gameUrl; false when there is no URL. */
    public boolean initialize(String gameUrl) {
        if (gameUrl == null || gameUrl.isEmpty()) {
            return false;
        }
        this.gameUrl = gameUrl;
        root = new FrameLayout(context);
        gameView = new TextView(context);
        root.addView(gameView);
        showState();
        return true;
    }

    /** The view the game draws in; null before a successful initialize. */
    public FrameLayout getRootFrameLayout() {
        return root;
    }

    /**
     * The real engine halts the running game on pause; this stub only adds "(paused)" to the text
     * its view shows.
     */
    public void pause() {
        paused = true;
        showState();
    }

    public void resume() {
        paused = false;
        showState();
    }

    /** Ends the game: its view is emptied and the script's messages are no longer delivered. */
    public void exitGame() {
        if (root != null) {
            root.removeAllViews();
        }
        gameView = null;
        interfaces.clear();
    }

    /** Registers the app's handler for the messages the game's script sends under name. */
    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** Sends a message to the game's script. */
    public void callExternalInterface(String name, String value) {
        synchronized (sent) {
            sent.add(new Message(name, value));
        }
    }

    /**
     * Stand-in only: delivers a message from the game's script, on the calling thread, to the handler registered
     * under name. False when none is registered.
     */
    public boolean playGameMessage(String name, String value) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(value);
        return true;
    }

    /** Stand-in only: the messages sent to the game's script so far, oldest first. */
    public List<Message> sentMessages() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    /** Stand-in only: forgets the recorded messages. */
    public void clearSentMessages() {
        synchronized (sent) {
            sent.clear();
        }
    }

    private void showState() {
        if (gameView != null) {
            gameView.setText("Game: " + gameUrl + (paused ? " (paused)" : ""));
        }
    }
}
