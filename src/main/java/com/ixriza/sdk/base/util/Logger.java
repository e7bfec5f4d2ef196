/*
 * Writes debug and error lines to Android's Log under the public, reassignable logTag. Output
 * happens only while SdkFlags.enabled is true.
 */
package com.ixriza.sdk.base.util;

import android.util.Log;

import com.ixriza.sdk.base.SdkFlags;

public class Logger {
    public static String logTag = "OneMTSDK";

    public static void debug(String message) {
        if (SdkFlags.enabled) {
            Log.d(logTag, message);
        }
    }

    public static void error(String message) {
        if (SdkFlags.enabled) {
            Log.e(logTag, message);
        }
    }
}
