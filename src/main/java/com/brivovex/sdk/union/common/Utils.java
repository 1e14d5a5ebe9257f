package com.brivovex.sdk.union.common;

import android.content.Context;
import android.widget.Toast;

public final class Utils {

    private Utils() {
    }

    /**
     * Shows the message to the user as a short toast.
     */
    public static void show(Context context, String msg) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
