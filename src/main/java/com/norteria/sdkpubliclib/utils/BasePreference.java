/*
 * Reads and writes booleans and ints in the private SharedPreferences file "NorteriaConfig". Every
 * instance works on that same file's data.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in its SharedPreferences file.
 */
public class BasePreference {
    private static final String SP_NAME = "NorteriaConfig";

    private final SharedPreferences preferences;

    public BasePreference(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * False when the key has never been set.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        // apply() writes to disk in the background but updates the in-memory values at once, so a
        // getBoolean right after it already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
