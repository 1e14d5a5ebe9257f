package com.prinodor.baselibrary.utils;

import android.content.Context;

import com.norteria.sdkpubliclib.utils.Util;

public class Utils {

    /**
     * 读取 application 的 meta-data, as text. Null when the key is absent.
     */
    public static String getMetaData(Context context, String key) {
        // Same rules as Util.getMetaData: a typed value such as 100 comes back as "100".
        return Util.getMetaData(context, key);
    }

    /**
     * 接入错误提示: shown only in debug mode (meta-data CURRENT_MODE = "debug").
     */
    public static void showTips(Context context, String message) {
        // In any other mode the message is not shown.
        com.brivovex.sdk.union.util.Utils.showTips(context, message);
    }
}
