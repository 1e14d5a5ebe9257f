package com.brivovex.sdk.union.iapi;

import android.app.Activity;

import com.norteria.sdkpubliclib.isdk.ICallback;

/**
 * Start of the union SDK: init reports its result through the callback.
 */
public interface IUnionSDK {

    void init(Activity context, ICallback callback);
}
