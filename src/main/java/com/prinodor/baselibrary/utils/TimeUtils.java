package com.prinodor.baselibrary.utils;

import com.brivovex.sdk.union.util.Time;

public class TimeUtils {

    /**
     * 当前时间戳, in seconds, as text.
     */
    public static String unixTime() {
        // Seconds, not milliseconds, as text, so parse before any arithmetic.
        return Time.unixTime();
    }
}
