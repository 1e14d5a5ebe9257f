package com.brivovex.sdk.union.iapi;

/**
 * Receives the results the H5 pages send through the JS bridge.
 */
public interface JsHandle {

    /**
     * @param data the login result JSON of registLoginVerifySuccessFunction
     */
    void handle(String data);

    /**
     * @param data the real-name result JSON, {"is_adult": "0" or "1"}
     */
    void handleAnti(String data);
}
