package com.sh.msg;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Messages between the shell and the game's script, carried by the engine's external interface.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    private IMessageHandler handler;

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void init(IMessageHandler handler) {
        // Must run before addCallBack or sendMsg, since both reach the engine through this
        // handler.
        this.handler = handler;
    }

    /**
     * A message the game sends under this key reaches the handler's handleMsg(key, message).
     */
    public void addCallBack(final String key) {
        handler.getNativeAndroid().setExternalInterface(key, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The key captured at registration tells the handler which callback fired.
                handler.handleMsg(key, message);
            }
        });
    }

    public void sendMsg(String key) {
        // A key alone goes out with an empty string as its value.
        sendMsg(key, "");
    }

    public void sendMsg(String key, String value) {
        handler.getNativeAndroid().callExternalInterface(key, value);
    }
}
