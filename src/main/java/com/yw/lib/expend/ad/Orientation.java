package com.yw.lib.expend.ad;

/**
 * 旋转方向
 */
public enum Orientation {
    /**
     * Passed to showStimulateAd to pick the ad layout.
     */
    HORIZONTAL, // 横屏
    VERTICAL    // 竖屏
}
