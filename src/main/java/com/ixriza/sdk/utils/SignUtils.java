package com.ixriza.sdk.utils;

public class SignUtils {

    public static String md5Hex(String text) {
        return Md5Utils.md5Hex(text);
    }

    /** A password is sent as its MD5 hex, never in plain text. */
    public static String sign(String password) {
        return Md5Utils.md5Hex(password);
    }
}
