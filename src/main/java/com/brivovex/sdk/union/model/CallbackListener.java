package com.brivovex.sdk.union.model;

/**
 * Result of an asynchronous SDK request.
 */
public interface CallbackListener<T> {

    void onSuccess(T result);

    void onFailure(int code, String msg);
}
