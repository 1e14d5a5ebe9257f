// Stand-in for the Bugly crash-report service (com.tencent.bugly.crashreport). The library from Maven Central starts
// talking to its maker's server as soon as it is initialised, and this build must reach no outside host; this
// stand-in keeps the settings and user data and logs each uncaught exception with them instead of uploading it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    private static final Map<String, String> userData = new LinkedHashMap<>();
    private static String appId;
    private static UserStrategy strategy;
    private static boolean initialized;

    public static class UserStrategy {
        private final Context context;
        private String appChannel;
        private String appVersion;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public UserStrategy setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
    }

    /**
     * Starts crash reporting once per process: later calls are ignored. Uncaught exceptions of every thread are then
     * reported and passed on to the handler that was there before.
     */
    public static synchronized void initCrashReport(Context context, String crashReportAppId, boolean isDebug,
                                                    UserStrategy userStrategy) {
        if (initialized) {
            Log.w(TAG, "already initialized, ignoring this call");
            return;
        }
        initialized = true;
        appId = crashReportAppId;
        strategy = userStrategy;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, describe(thread), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        Log.i(TAG, "initialized: app id " + appId + ", debug " + isDebug);
    }

    /** Adds a key-value pair sent along with every later report. */
    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    private static synchronized String describe(Thread thread) {
        return "crash in thread " + thread.getName() + ", app id " + appId
                + ", channel " + (strategy == null ? null : strategy.appChannel)
                + ", version " + (strategy == null ? null : strategy.appVersion)
                + ", package " + (strategy == null ? null : strategy.context.getPackageName())
                + ", user data " + userData;
    }
}
