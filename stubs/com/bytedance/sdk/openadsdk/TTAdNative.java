// Stand-in for the Pangolin ad SDK (com.bytedance.sdk.openadsdk), an outside ad service: loads a stand-in rewarded
// video for the slot and reports on the main thread in the service's order: loaded, then cached (both forms).
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    /** onError codes. */
    private static final int ERROR_NOT_INITIALIZED = -1;
    private static final int ERROR_NO_CODE_ID = -2;

    TTAdNative() {
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        TTAdSdk.onMain(new Runnable() {
            @Override
            public void run() {
                TTAdConfig config = TTAdSdk.config();
                if (config == null) {
                    listener.onError(ERROR_NOT_INITIALIZED, "sdk is not initialized");
                    return;
                }
                if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
                    listener.onError(ERROR_NO_CODE_ID, "ad slot has no code id");
                    return;
                }
                // Always succeeds here; the service fetches over the network and can answer
                // onError instead.
                TTRewardVideoAd ad = new TTRewardVideoAd(config, adSlot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
