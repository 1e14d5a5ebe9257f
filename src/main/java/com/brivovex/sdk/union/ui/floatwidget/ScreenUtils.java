package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;

import com.brivovex.sdk.union.util.Utils;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtils {

    /**
     * Usable width of the display, without system decorations.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Usable height of the display, without system decorations.
     */
    public static int getScreenHeight(Context context) {
        return Utils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return Utils.getStatusBarHeight(context);
    }

    /**
     * True only for landscape; portrait and an undefined orientation both give false.
     */
    public static boolean getLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Full size of the display, including the system bars.
     */
    public static Point getRealResolution(Activity activity) {
        Point point = new Point();
        // getRealSize counts the system bars, so these numbers can be larger than getScreenWidth
        // and getScreenHeight.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }
}
