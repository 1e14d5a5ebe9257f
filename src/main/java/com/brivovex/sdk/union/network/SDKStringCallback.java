package com.brivovex.sdk.union.network;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * String callback that also hands over the HTTP status code, so callers can check it.
 */
public abstract class SDKStringCallback extends Callback<StringResponseWithCode> {

    @Override
    public StringResponseWithCode parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the whole body into memory and closes it, so the body can be read only
        // here.
        return new StringResponseWithCode(response.code(), response.body().string());
    }
}
