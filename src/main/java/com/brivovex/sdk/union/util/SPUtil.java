/*
 * Keeps two UI values in the app-private SharedPreferences file `default_SharedPreference`: the
 * last bubble event as Gson JSON and a boolean flag for the floating action view. Reads return
 * null or false when nothing was stored.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtil {
    public final static String last_bubble_event = "last_bubble_event";
    public final static String isActionFloatShow ="is_action_float_show";
    /**
     * Plain value type that Gson writes and reads. The no-argument constructor allows Gson to
     * create it, and `isClick` stays false unless set.
     */
    public static class BubbleEvent{
        public BubbleEvent() {
        }

        public BubbleEvent(String url, long time) {
            this.url = url;
            this.time = time;
        }

        public BubbleEvent(String url, long time, boolean isClick) {
            this.url = url;
            this.time = time;
            this.isClick = isClick;
        }

        private String url;
        private long time;
        private boolean isClick = false;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public boolean isClick() {
            return isClick;
        }

        public void setClick(boolean click) {
            isClick = click;
        }
    }

    /**
     * Every helper here reads and writes this one file.
     */
    public static SharedPreferences getDefault(Context context) {
        return context.getSharedPreferences("default_SharedPreference", Context.MODE_PRIVATE);
    }

    public static BubbleEvent selectBubbleEvent(Context context) {
        String string = getDefault(context).getString(SPUtil.last_bubble_event, "");
        // Returns null when nothing was ever saved, so callers must handle null.
        if (string.isEmpty()) return null;
        return GsonUtil.gson().fromJson(string, SPUtil.BubbleEvent.class);
    }

    public static void saveBubbleEvent(Context context, BubbleEvent bubbleEvent) {
        SharedPreferences.Editor edit = getDefault(context).edit();
        // `apply` updates the in-memory values at once and writes them to disk in the background.
        String json = GsonUtil.toJson(bubbleEvent);
        edit.putString(SPUtil.last_bubble_event, json);
        edit.apply();
    }

    public static void setActionFloatState(Context context, boolean isShow){
        SharedPreferences.Editor edit = getDefault(context).edit();
        edit.putBoolean(isActionFloatShow, isShow);
        edit.apply();
    }

    public static boolean getActionFloatState(Context context) {
        // Returns false until `setActionFloatState` has been called.
        return getDefault(context).getBoolean(isActionFloatShow, false);
    }
}
