/*
 * Writes to Android's log under a shared tag; logLong splits text into 3500-char pieces, e.g. 7200
 * chars are logged as 3500, 3500 and 200.
 */
package com.ixriza.sdk.im.base.util;

import android.util.Log;

public class Logger {

    public static String tag = "IxriZaGame";

    private static final int MaxLen = 3500; // 每段日志的最大长度

    public static void logLong(String msg) {
        int partLen = msg.length() / MaxLen;
        for (int i = 0; i < (partLen + 1); ++i) {
            Log.v(tag, msg.substring(i * MaxLen, ((i + 1) * MaxLen > msg.length()) ? msg.length() : ((i + 1) * MaxLen)));
        }
    }

    public static void debug(String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }
}
