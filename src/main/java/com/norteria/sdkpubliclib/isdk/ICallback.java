package com.norteria.sdkpubliclib.isdk;

import org.json.JSONObject;

/**
 * The SDK's result channel: a result code (see Constants) and its data.
 */
public interface ICallback {

    /**
     * data is an org.json object: getX on a missing key throws JSONException, optX returns a
     * default.
     */
    void onFinished(int code, JSONObject data);
}
