package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed package's name and version.
 */
public final class ApkInfo {

    private ApkInfo() {
    }

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The manifest versionName; "" when the package can't be read.
     */
    public static String getApkVersion(Context context) {
        try {
            // Flags 0 read only the basic package info. versionName is null, not "", when the
            // manifest sets none.
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
