// Stand-in for the Pangolin ad SDK (com.bytedance.sdk.openadsdk), an outside ad service: hands out ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
