// Stand-in for the Pangolin ad SDK (com.bytedance.sdk.openadsdk), an outside ad service that cannot be reached here:
// init answers on the main thread, as the SDK's asynchronous init does, and the ad manager serves stand-in ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /** fail() code when the config carries no app id. */
    private static final int ERROR_NO_APP_ID = -1;

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, final TTAdConfig adConfig, final InitCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (adConfig.getAppId() == null || adConfig.getAppId().isEmpty()) {
                    callback.fail(ERROR_NO_APP_ID, "app id is empty");
                    return;
                }
                config = adConfig;
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** The config of the successful init, or null before one. */
    static TTAdConfig config() {
        return config;
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
