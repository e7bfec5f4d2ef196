package com.ixriza.sdk.util;

import com.ixriza.sdk.utils.Md5Utils;

public class HashUtil {

    /** MD5 hex of the text. */
    public static String hash(String text) {
        return Md5Utils.md5Hex(text);
    }
}
