package com.prinodor.baselibrary.interfaces;

/**
 * 注销回调: fired when the SDK logs the user out or switches account, so the game can go back to
 * its login page.
 */
public interface LWLogoutCallback {

    /**
     * No arguments, so a logout and an account switch look the same to the game.
     */
    void logout();
}
