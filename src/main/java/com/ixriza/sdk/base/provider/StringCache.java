/*
 * Holds one static string that clear() resets to null.
 */
package com.ixriza.sdk.base.provider;

public class StringCache {
    private static String cachedValue;

    public static void clear() {
        cachedValue = null;
    }

}
