package com.brivovex.sdk.union.common;

import com.norteria.sdkpubliclib.utils.Cryptography;

public final class Security {

    private Security() {
    }

    /**
     * MD5 of the text as hex.
     */
    public static String generateMD5String(String text) {
        // This only forwards the call, so the output format is whatever Cryptography.md5 gives.
        return Cryptography.md5(text);
    }
}
