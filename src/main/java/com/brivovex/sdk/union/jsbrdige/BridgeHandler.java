package com.brivovex.sdk.union.jsbrdige;

/**
 * Native handler a page's script calls by name through JsWebviewBase.
 */
public interface BridgeHandler {

    /**
     * @param data     what the page sent
     * @param function sends the reply back to the page
     */
    void handler(String data, CallBackFunction function);
}
