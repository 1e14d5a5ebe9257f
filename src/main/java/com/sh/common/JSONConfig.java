/*
 * Wraps an org.json object so callers read and write settings without handling JSONException.
 * Reads use opt lookups that fall back to null, "" or 0/false. A text that fails to parse gives an
 * empty object. Writes log a failure rather than throw it.
 */
package com.sh.common;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key/value bag over a JSON object. Missing keys read as null (strings, objects) or 0 (ints);
 * numbers read with getString come back as text.
 */
public class JSONConfig {
    private static final String TAG = "JSONConfig";

    /**
     * Not copied. A child from getJSONObject wraps the nested object itself, so add on the child
     * changes the parent's tree.
     */
    private final JSONObject json;

    private JSONConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * Text that is not a JSON object gives an empty config.
     */
    public static JSONConfig parse(String text) {
        try {
            return new JSONConfig(new JSONObject(text));
        } catch (JSONException e) {
            // The raw text goes to the log, and the caller still gets a usable empty config.
            Log.e(TAG, "parse failed: " + text, e);
            return new JSONConfig(new JSONObject());
        }
    }

    public String getString(String key) {
        Object value = json.opt(key);
        // JSONObject.NULL marks an explicit JSON null. Without this check, toString would return
        // it as text.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }

    public String optString(String key) {
        // A missing key gives "" here, where getString gives null.
        return json.optString(key);
    }

    public int getInt(String key) {
        // Missing or non-numeric values give 0. A numeric string such as "12" is coerced to 12.
        return json.optInt(key);
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    public JSONConfig getJSONObject(String key) {
        // A key that holds a non-object value also gives null.
        JSONObject value = json.optJSONObject(key);
        return value == null ? null : new JSONConfig(value);
    }

    public void add(String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "add failed: " + key, e);
        }
    }

    public void add(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "add failed: " + key, e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
