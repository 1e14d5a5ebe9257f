package com.sh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sh.data.APPData;
import com.sh.log.LogUtil;

/**
 * The version step between the engine's set-up and the game: registers the game's messages, checks
 * the shipped base version against the settings' minimum, then enters the game once a username is
 * there. The game files load from the configured game URL (no download step).
 */
public class MainVersionActivity extends MainBaseActivity {

    /**
     * Bound to the main looper, so messages are handled on the UI thread whatever thread sends
     * them.
     */
    protected Handler versionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == remoteCfg) {
                // The settings ship with the app and are already loaded.
                if (!APPData.getInstance().checkBaseVersionOK()) {
                    LogUtil.tips("版本过低，请安装新版本");
                    // Nothing further is sent, so the game is not entered and the user stays on
                    // this screen.
                    return;
                }
                String username = APPData.getInstance().getUsername();
                // Only a stored, non-empty username leads on to usernameok. Otherwise nothing in
                // this class enters the game.
                if (username != null && username.length() > 0) {
                    Message.obtain(versionHandler, usernameok).sendToTarget();
                }
            } else if (msg.what == usernameok) {
                enterGame();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMsgHandle("ReqGetUserData", "ReqGetUserName2", "1007", "Req_apiEnterSelectServerView",
                "Req_apiEnterCreateRoleView", "1004", "1001", "1005", "1003");
        // Sent rather than handled inline, so the check runs after onCreate has returned.
        Message.obtain(versionHandler, remoteCfg).sendToTarget();
    }
}
