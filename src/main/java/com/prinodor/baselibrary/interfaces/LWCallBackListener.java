package com.prinodor.baselibrary.interfaces;

/**
 * 异步结果回调: every SDK call reports through exactly one of the two methods.
 *
 * @param <T> the success payload (a String, a JSONObject or a Boolean, depending on the call)
 */
public interface LWCallBackListener<T> {

    /**
     * 成功回调
     *
     * @param result 结果数据
     */
    void onSuccess(T result);

    /**
     * 失败回调
     *
     * @param code 错误码
     * @param msg  错误描述
     */
    void onFailure(int code, String msg);
}
