/*
 * Wraps a message in the JSON object that the shared library's Util.jsonData builds.
 */
package com.brivovex.sdk.union.util;

import com.norteria.sdkpubliclib.utils.Util;

import org.json.JSONObject;

public final class FuncUtils {

    private FuncUtils() {
    }

    /**
     * {"msg": msg}, as Util.jsonData builds it.
     */
    public static JSONObject jsonData(String msg) {
        return Util.jsonData(msg);
    }
}
