package com.brivovex.sdk.union.util;

import java.util.regex.Pattern;

/**
 * Checks of the phone, code and password the user types.
 */
public final class Validator {

    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** The SMS code: 4 to 6 digits. */
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{4,6}$");
    /** A password: 6 to 20 letters, digits or underscores. */
    private static final Pattern PASSWORD = Pattern.compile("^\\w{6,20}$");

    private Validator() {
    }

    public static boolean validatePhoneNum(String phone) {
        // None of the three checks accepts null: Pattern.matcher throws NullPointerException on
        // it.
        return PHONE.matcher(phone).matches();
    }

    public static boolean validateSMSCode(String code) {
        return SMS_CODE.matcher(code).matches();
    }

    public static boolean validatePassword(String password) {
        // Without UNICODE_CHARACTER_CLASS, \w means ASCII letters, digits and _ only, so accented
        // letters fail.
        return PASSWORD.matcher(password).matches();
    }
}
