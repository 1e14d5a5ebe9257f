package com.brivovex.sdk.union.util;

import android.util.Log;

/**
 * 日志输出类
 * 
 */
public class DLOG {

    /**
     * Send a DEBUG log message
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the
     *            class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void d(String tag, String msg) {
        if (isDebug()) Log.d(tag, msg);
    }
    
    /**
     * Send an ERROR log message
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the
     *            class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void e(String tag, String msg) {
        if (isDebug()) Log.e(tag, msg);
    }
    
    public static void i(String tag, String msg){
    	if(isDebug()){
    		Log.e(tag, msg);
    	}
    }

    
     /**
      * Every method here logs only when this returns true. With the constant false, all calls are
      * no-ops.
      */
     public static boolean isDebug() {
     return false;

     }

}
