package com.prinodor.lssuedsdk.bean.info;

import android.content.pm.ActivityInfo;

/**
 * 屏幕方向. getIndex() is the screen-orientation code handed to the union SDK's init.
 */
public enum Orientation {
    /**
     * 随重力感应自动旋转
     */
    SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR),
    /**
     * 横屏
     */
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
    /**
     * 竖屏
     */
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    /**
     * This holds the ActivityInfo constant, not the ordinal: LANDSCAPE.ordinal() is 1, but
     * getIndex() is SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
     */
    private final int index;

    /**
     * The SENSOR_ variants let the screen turn 180 degrees within landscape or portrait, following
     * the device.
     */
    Orientation(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
