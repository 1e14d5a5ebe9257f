/*
 * Forwards MD5 hashing to Cryptography.md5, which hashes the string's UTF-8 bytes.
 */
package com.prinodor.baselibrary.utils;

import com.norteria.sdkpubliclib.utils.Cryptography;

public class Security {

    /**
     * MD5 摘要, 32 lower-case hex digits.
     */
    public static String generateMD5String(String source) {
        return Cryptography.md5(source);
    }
}
