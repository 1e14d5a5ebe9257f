/*
 * Installs MultiDex right after the base context is attached, so classes in secondary dex files
 * can be loaded.
 */
package com.norteria.third.appmarket;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class ChannelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
