package com.brivovex.sdk.union.ui.iapi;

import android.os.Bundle;

/**
 * Implemented by the activity hosting the SDK fragments: shows the screen with the given
 * FragmentID, passing bundle on to it.
 */
public interface IFragmentChange {
    /**
     * which is a FragmentID value; the host passes bundle on to that screen.
     */
    void onFragmentChange(int which, Bundle bundle);
}
