package com.wx.fx.core.interfaces;

/**
 * 对外结果回调. Kept apart from LWCallBackListener: WXinSDK has overloads that differ only in
 * which of the two listener types they take.
 *
 * @param <T> the success payload
 */
public interface CallBackListener<T> {

    void onSuccess(T result);

    /**
     * Failure carries a numeric code and a message instead of a payload.
     */
    void onFailure(int code, String msg);
}
