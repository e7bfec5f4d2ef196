/*
 * Detects LeEco devices by manufacturer "letv" or brand "leeco", ignoring case.
 */
package com.ixriza.sdk.utils;

import android.os.Build;

public class BrandChecker {

    public static boolean isLeEco() {
        return "letv".equalsIgnoreCase(Build.MANUFACTURER) || "leeco".equalsIgnoreCase(Build.BRAND);
    }
}
