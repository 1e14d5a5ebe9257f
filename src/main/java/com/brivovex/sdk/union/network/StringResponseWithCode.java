/*
 * Immutable pair of HTTP status code and body text, built by SDKStringCallback. Only the code has
 * a getter; toString prints both values.
 */
package com.brivovex.sdk.union.network;

/**
 * An HTTP response body together with its status code.
 */
public class StringResponseWithCode {

    private final int code;
    private final String body;

    public StringResponseWithCode(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "StringResponseWithCode{code=" + code + ", body=" + body + "}";
    }
}
