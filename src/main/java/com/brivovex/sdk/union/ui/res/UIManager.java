package com.brivovex.sdk.union.ui.res;

import android.content.Context;

import com.brivovex.sdk.union.ui.SplashScreenActivity;

/**
 * Looks the SDK's resources up by name in the host app's package, so the SDK code needs no R class
 * of its own. Each lookup returns 0 when no resource of that name and type exists.
 */
public class UIManager {

    /**
     * Searches only the context's own package, so the SDK's resources must be merged into the app
     * under these names. getIdentifier looks up by name and is slow, so cache ids that are needed
     * often.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getRaw(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getArrayRes(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        return SplashScreenActivity.dip2px(context, dpValue);
    }
}
