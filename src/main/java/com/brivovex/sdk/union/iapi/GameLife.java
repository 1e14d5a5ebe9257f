package com.brivovex.sdk.union.iapi;

/**
 * Resume and pause of the page host, passed on to the JS bridge.
 */
public interface GameLife {

    void onGameResume();

    void onGamePause();
}
