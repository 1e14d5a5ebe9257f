// Stand-in for the Pangolin ad SDK (com.bytedance.sdk.openadsdk), an outside ad service: a loaded rewarded video.
// Showing it plays nothing; it logs the ad it stands for and tells the user with a toast.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class TTRewardVideoAd {
    private static final String TAG = "TTRewardVideoAd";

    private final TTAdConfig config;
    private final AdSlot adSlot;

    TTRewardVideoAd(TTAdConfig config, AdSlot adSlot) {
        this.config = config;
        this.adSlot = adSlot;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        String text = "rewarded video (stand-in) app=" + config.getAppName() + " appId=" + config.getAppId()
                + " codeId=" + adSlot.getCodeId() + " userId=" + adSlot.getUserID()
                + " mediaExtra=" + adSlot.getMediaExtra() + " orientation=" + adSlot.getOrientation()
                + " scene=" + scene + " sceneName=" + sceneName;
        Log.i(TAG, text);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
