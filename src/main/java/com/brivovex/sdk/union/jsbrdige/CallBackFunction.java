package com.brivovex.sdk.union.jsbrdige;

/**
 * Receives the reply to a bridge call.
 */
public interface CallBackFunction {

    /**
     * JsWebviewBase runs callHandler's callbacks on the main thread, each at most once.
     */
    void onCallBack(String data);
}
