package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.api.Constants;

import org.json.JSONObject;

public class Util {

    /**
     * 应用宝首次登录: cleared once a mapped third-party login has succeeded.
     */
    public static boolean YYB_LOGIN_FIRST = true;

    /**
     * Reads an application meta-data value from the manifest as text. Numbers and booleans are
     * stored typed in the manifest bundle, so any value is turned into text. Null when the key is
     * absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            // A typed value turns into text: int 100 becomes "100" and boolean true becomes
            // "true".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 游戏 appkey (meta-data YW_APPKEY)
     */
    public static String getYW_APPKEY(Context context) {
        // Null when YW_APPKEY is not in the manifest.
        return getMetaData(context, Constants.Meta_Data_Name.YW_APPKEY);
    }

    /**
     * {"msg": msg}, with "" for an empty message.
     */
    public static JSONObject jsonData(String msg) {
        JSONObject result = new JSONObject();
        try {
            // Put first, so "msg" is present even for a null or empty message.
            result.put("msg", "");
            if (!TextUtils.isEmpty(msg)) {
                result.put("msg", msg);
            }
        } catch (Exception e) {
        }
        return result;
    }
}
