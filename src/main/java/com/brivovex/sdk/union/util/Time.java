package com.brivovex.sdk.union.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as the servers and the local order store take them.
 */
public final class Time {

    private Time() {
    }

    /**
     * Now, in seconds since the epoch, as text.
     */
    public static String unixTime() {
        // Integer division truncates: 1999 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * A readable local date-time, "yyyy-MM-dd HH:mm:ss", of the given milliseconds.
     */
    public static String formatSTime(long millis) {
        // A new SimpleDateFormat per call, because the class is not thread-safe. The device's time
        // zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Today's local midnight, in seconds since the epoch, as text.
     */
    public static String getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY rather than HOUR, so afternoon times also go back to 00:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }
}
