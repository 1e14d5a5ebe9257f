// Stand-in for the support library's android.support.multidex.MultiDex, which only Google's repository serves.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    /**
     * Nothing to do: from API 21 the runtime loads every dex file of the APK itself, which is what the
     * library's install also does there.
     */
    public static void install(Context context) {
    }
}
