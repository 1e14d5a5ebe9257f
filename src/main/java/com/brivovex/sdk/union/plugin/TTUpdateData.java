package com.brivovex.sdk.union.plugin;

import android.app.Activity;
import android.util.Log;

/**
 * Toutiao (ByteDance) data reporting: holds the app id and app name it is set up with (meta-data
 * TT_AID / TT_NAME) and the activity it was started from. No Toutiao reporting library is packaged
 * in this app, so nothing is sent from here.
 */
public final class TTUpdateData {

    private static final String TAG = "TTUpdateData";
    private static final TTUpdateData instance = new TTUpdateData();

    /**
     * Stays null when only init is called. initToutiao sets it before calling init so the log
     * shows it.
     */
    private Activity activity;
    private String aid;
    private String name;

    private TTUpdateData() {
    }

    public static TTUpdateData getInstance() {
        return instance;
    }

    /**
     * Starts Toutiao reporting for the given activity.
     */
    public void initToutiao(Activity activity, int aid, String name) {
        this.activity = activity;
        // The number is stored as text, so both entry points keep aid in the same form.
        init(String.valueOf(aid), name);
    }

    public void init(String aid, String name) {
        this.aid = aid;
        this.name = name;
        Log.d(TAG, "init: aid=" + aid + " name=" + name + " activity=" + activity);
    }
}
