package com.brivovex.sdk.union.ui.iapi;

/**
 * Receives the loading events of a web page.
 */
public interface IPageLoader {
    /**
     * @param newProgress 0 to 100
     */
    void onProgressChanged(int newProgress);

    /**
     * Called each time a page in the web view finishes loading.
     */
    void onPageFinished();
}
