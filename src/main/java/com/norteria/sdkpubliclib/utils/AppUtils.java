/*
 * Computes hex fingerprints of the app's signing certificates. Each public method names a
 * MessageDigest algorithm and passes it to getAppSignaturesHash, which reads the certificates from
 * PackageManager, hashes each one and collects the results. Failures shrink the list instead of
 * throwing. An unreadable package or a missing SigningInfo gives an empty list, and an algorithm
 * the platform lacks makes every certificate drop out.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fingerprints of the certificates this app is signed with, as upper-case hex bytes joined by
 * colons (e.g. "82:36:...").
 */
public class AppUtils {

    public static List<String> getAppSignaturesSHA1(Context context) {
        return getAppSignaturesHash(context, "SHA1");
    }

    public static List<String> getAppSignaturesMD5(Context context) {
        return getAppSignaturesHash(context, "MD5");
    }

    public static List<String> getAppSignaturesSHA256(Context context) {
        return getAppSignaturesHash(context, "SHA256");
    }

    /**
     * One fingerprint per signing certificate; empty when the certificates cannot be read.
     */
    private static List<String> getAppSignaturesHash(Context context, String algorithm) {
        List<String> result = new ArrayList<>();
        Signature[] signatures = getAppSignatures(context);
        if (signatures == null) {
            return result;
        }
        for (Signature signature : signatures) {
            if (signature == null) {
                continue;
            }
            String hash = hash(signature.toByteArray(), algorithm);
            if (hash != null) {
                result.add(hash);
            }
        }
        return result;
    }

    private static Signature[] getAppSignatures(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android 9 (API 28), SigningInfo replaces the deprecated signatures field
                // and also covers signing-key rotation.
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = info.signingInfo;
                if (signingInfo == null) {
                    return null;
                }
                // With several signers there is no rotation history, so the current signers are
                // returned. With one signer, the history can hold more than one certificate, so a
                // rotated app yields more than one fingerprint.
                if (signingInfo.hasMultipleSigners()) {
                    return signingInfo.getApkContentsSigners();
                }
                return signingInfo.getSigningCertificateHistory();
            }
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String hash(byte[] data, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            // Each byte takes two hex digits plus a colon, so three characters per byte is enough;
            // for example, SHA-1's 20 bytes give 59 characters.
            StringBuilder sb = new StringBuilder(digest.length * 3);
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // Masking with 0xff turns a negative byte such as -126 into 130, which prints as
                // "82" rather than a sign-extended value.
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
