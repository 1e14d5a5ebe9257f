/*
 * Static wrappers over android.util.Log at info, error, debug and warn levels. The two-argument
 * forms take the caller's tag instead of the fixed one.
 */
package com.brivovex.sdk.union.common;

/**
 * The SDK's log: the one-argument forms use the SDK's tag.
 */
public final class Log {

    private static final String TAG = "UNION_SDK";

    private Log() {
    }

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null", so android.util.Log always
        // receives a non-null string.
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
