// Stand-in for the Pangolin ad SDK (com.bytedance.sdk.openadsdk), an outside ad service: its constants.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    /** The scene an ad is shown in. */
    public enum RitScenes {
        /**
         * Only CUSTOMIZE_SCENES here; the SDK's enum names more scenes.
         */
        CUSTOMIZE_SCENES
    }
}
