/*
 * Debug logging through android.util.Log, with "LWSDK" as the tag when no tag is given.
 */
package com.prinodor.baselibrary.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LWSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
