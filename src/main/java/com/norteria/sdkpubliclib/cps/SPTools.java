/*
 * Sends error and debug lines to Android's Log under the shared CPSSDKInterface.Log_Tag tag.
 */
package com.norteria.sdkpubliclib.cps;

import android.util.Log;

public class SPTools {

    public static void e(String msg) {
        Log.e(CPSSDKInterface.Log_Tag, msg);
    }

    public static void d(String msg) {
        Log.d(CPSSDKInterface.Log_Tag, msg);
    }
}
