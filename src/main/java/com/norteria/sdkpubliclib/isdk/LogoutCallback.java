package com.norteria.sdkpubliclib.isdk;

/**
 * Tells the game that the user has logged out.
 */
public interface LogoutCallback {

    /**
     * Takes no arguments, so the game learns nothing of why the user logged out.
     */
    void logout();
}
