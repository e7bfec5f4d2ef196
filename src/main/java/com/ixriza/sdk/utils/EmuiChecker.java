/*
 * Detects Huawei or Honor devices by manufacturer or brand, ignoring case.
 */
package com.ixriza.sdk.utils;

import android.os.Build;

public class EmuiChecker {

    public static boolean isEmui() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
