/*
 * Hex MD5 digest of a string, delegating entirely to Md5Utils.md5Hex.
 */
package com.ixriza.sdk.component.util;

import com.ixriza.sdk.utils.Md5Utils;

public class EncryptUtil {

    public static String md5(String text) {
        return Md5Utils.md5Hex(text);
    }
}
