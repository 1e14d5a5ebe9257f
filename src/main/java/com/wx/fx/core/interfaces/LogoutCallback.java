package com.wx.fx.core.interfaces;

/**
 * 对外注销回调. Kept apart from LWLogoutCallback for the same overload reason as CallBackListener.
 */
public interface LogoutCallback {

    /**
     * Takes no arguments: the call alone tells the game the account logged out.
     */
    void logout();
}
