/*
 * Callback that receives its result as a single string.
 */
package com.norteria.core;

public interface SDKCommonCallback {
    void result(String params);
}
