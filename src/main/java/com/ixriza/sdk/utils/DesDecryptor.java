package com.ixriza.sdk.utils;

/** The key of the stored-account cipher is not in the code: the text is returned as it is. */
public class DesDecryptor {

    public static String decrypt(String text) {
        return text;
    }
}
