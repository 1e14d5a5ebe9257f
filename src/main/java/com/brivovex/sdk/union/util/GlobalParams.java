/*
 * Supplies a per-install identifier that is stored in this class's private SharedPreferences file
 * under "local_uuid". A random UUID is created on the first call and reused on later calls.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.UUID;

public class GlobalParams {
    private static final String LOCAL_UUID = "local_uuid";
    private static final String SP_KEY = GlobalParams.class.getName();
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public static String getLocalUUID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString(LOCAL_UUID, null);
        // A missing entry and an empty stored string both count as absent, so either one is
        // replaced by a new random UUID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply() writes asynchronously, so the new UUID is returned before it is persisted to
            // disk.
            sharedPreferences.edit().putString(LOCAL_UUID, uuid).apply();
        }

        return uuid;
    }

}
