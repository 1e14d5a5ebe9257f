package com.brivovex.sdk.union.ui.iapi;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Holds the web page's pending file-chooser callback while the picker runs, so the activity that
 * receives the picker's result can answer it: the single-file callback of old web views and the
 * multi-file one of Android 5.0 and later.
 */
public interface IImageChooser {
    /**
     * WebViewBase sets only one of the two callbacks per pick: openFileChooser sets the Uri one,
     * onShowFileChooser the Uri[] one.
     */
    ValueCallback<Uri> getUploadMessage();

    void setUploadMessage(ValueCallback<Uri> uploadMessage);

    ValueCallback<Uri[]> getUploadMessageAboveL();

    void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL);
}
