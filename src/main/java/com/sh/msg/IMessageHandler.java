package com.sh.msg;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * The side of the message bridge that answers the game's script.
 */
public interface IMessageHandler {
    /** Registers each key so the game's messages under it reach handleMsg. */
    void addMsgHandle(String... keys);

    /**
     * Receives the registered key and the game's message text as sent.
     */
    void handleMsg(String key, String value);

    /** The engine the messages travel through. */
    EgretNativeAndroid getNativeAndroid();
}
