package com.brivovex.sdk.union.ui.iapi;

/**
 * Implemented by the activity hosting the SDK fragments: a fragment asks its host to go back.
 */
public interface IBackPress {
    /**
     * Called by a fragment that wants its host to leave the current screen.
     */
    void onBackPress();
}
