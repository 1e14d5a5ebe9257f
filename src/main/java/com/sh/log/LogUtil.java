package com.sh.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * The shell's log and user tips. Tips need the application Context, given once by the Application.
 */
public class LogUtil {
    private static final String TAG = "SHLog";

    private static Context context;

    public static void init(Context context) {
        LogUtil.context = context.getApplicationContext();
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void tips(String msg) {
        // Needs init first; until then the stored Context is null.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
