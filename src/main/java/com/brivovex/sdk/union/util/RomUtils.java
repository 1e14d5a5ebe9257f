package com.brivovex.sdk.union.util;

import android.os.Build;

import java.util.Locale;

/**
 * Recognises the vendor ROMs sold in China that manage the overlay permission themselves, so the
 * system's app-ops answer for it can't be trusted there.
 */
public final class RomUtils {

    private static final String[] DOMESTIC_MANUFACTURERS = {
            "xiaomi", "huawei", "honor", "meizu", "oppo", "vivo", "qiku", "360"
    };

    private RomUtils() {
    }

    public static boolean isDomesticSpecialRom() {
        // Locale.ROOT keeps lower-casing independent of the device language; Turkish, for example,
        // would change "I".
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String name : DOMESTIC_MANUFACTURERS) {
            // contains, not equals, so longer manufacturer names also match, and "360" matches any
            // name containing those digits.
            if (manufacturer.contains(name)) {
                return true;
            }
        }
        // Flyme names itself in the display id.
        return Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme");
    }
}
