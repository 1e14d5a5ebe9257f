/*
 * Declares the callbacks the host forwards from its game Activity: one per lifecycle step, plus
 * new intents, activity results and configuration changes.
 */
package com.norteria.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game Activity's lifecycle, forwarded into the SDK.
 */
public interface Lifecycle {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    /**
     * The only callback that receives no Activity, just the new Intent.
     */
    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);
}
