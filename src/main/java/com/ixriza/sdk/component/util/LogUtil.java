/*
 * Gated wrappers over android.util.Log. A call logs only when the shared static level is at or
 * below the message's priority. The one-argument forms use a fixed tag.
 */
package com.ixriza.sdk.component.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "IxriZaSDK";

    /** Messages below this level are dropped (android.util.Log levels). */
    private static int logLevel = Log.WARN;

    /**
     * Applies process-wide to later calls; for example, Log.ERROR silences d and i but keeps e.
     */
    public static void setLogLevel(@IxriZaLogLevel int level) {
        logLevel = level;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            // String.valueOf turns a null message into "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
