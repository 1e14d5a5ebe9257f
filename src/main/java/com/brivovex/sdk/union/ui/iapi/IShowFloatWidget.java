package com.brivovex.sdk.union.ui.iapi;

/**
 * Implemented by the activity hosting the SDK fragments: shows the float widget.
 */
public interface IShowFloatWidget {
    /**
     * Asked by a fragment; the host activity owns the widget and shows it.
     */
    void onShowFloatWidget();
}
