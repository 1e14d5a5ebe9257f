/*
 * Asks Auto.instanceThrow for an AdShow from AdExpend's getInstance; AdShow() logs a lookup
 * failure and falls back to a no-op EmptyAdShow instead of throwing.
 */
package com.yw.lib.expend;

import android.util.Log;

import com.yw.lib.expend.ad.AdShow;

import java.lang.reflect.InvocationTargetException;

import site.melradex.tools.sdk.Auto;

public final class Expend {

    public static final String EXPEND_TAG = "yw_expend";

    public static AdShow AdShow() {
        try {
            return AdShowThrow();
        }catch(InvocationTargetException | IllegalAccessException | NoSuchMethodException | ClassNotFoundException ex){
            Log.v(EXPEND_TAG, "NOT FOUND: com.brivovex.sdk.expend.ad.AdExpend");
        }
        // Reached only after one of the four caught exceptions was logged; each failed call
        // returns a new EmptyAdShow.
        return new AdShow.EmptyAdShow();
    }

    // 通过反射获取广告实现，找不到时抛出异常
    public static AdShow AdShowThrow() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        return Auto.instanceThrow(AdShow.class, "com.brivovex.sdk.expend.ad.AdExpend", "getInstance");
    }
}
