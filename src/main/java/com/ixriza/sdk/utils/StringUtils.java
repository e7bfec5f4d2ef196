/*
 * Provides null-tolerant string checks and validation of emails, passwords and verification codes.
 * It also has a formatter that picks printf or MessageFormat syntax based on the pattern.
 */
package com.ixriza.sdk.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.MessageFormat;
import java.util.Arrays;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // Blank means null or only whitespace after trim, e.g. "  " is blank but not empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEmail(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A password is 6 to 20 characters without spaces. */
    public static boolean isValidPassword(String password) {
        // Length counts UTF-16 units, and only the ASCII space is rejected; a tab passes.
        return password != null && password.length() >= 6 && password.length() <= 20 && !password.contains(" ");
    }

    /** A verification code is 4 to 8 digits. */
    public static boolean isValidVerificationCode(String code) {
        // matches needs the whole string to fit, so "12345a" fails; \d matches only ASCII digits
        // here.
        return code != null && code.matches("\\d{4,8}");
    }

    /** The first element is the pattern, the rest its arguments. */
    public static String format(Object[] patternAndArgs) {
        if (patternAndArgs == null || patternAndArgs.length == 0) {
            return "";
        }
        // String.valueOf turns a null first element into "null". E.g. {"{0}-{1}", 1, 2} gives
        // "1-2".
        return format(String.valueOf(patternAndArgs[0]), Arrays.copyOfRange(patternAndArgs, 1, patternAndArgs.length));
    }

    /** Fills %s-style or {0}-style placeholders. */
    public static String format(String pattern, Object... args) {
        if (pattern == null) {
            return "";
        }
        try {
            // Any '%' selects String.format, so a MessageFormat pattern with a literal percent is
            // treated as printf. A malformed pattern or a bad argument returns the pattern
            // unfilled.
            return pattern.contains("%") ? String.format(pattern, args) : MessageFormat.format(pattern, args);
        } catch (Exception e) {
            return pattern;
        }
    }
}
