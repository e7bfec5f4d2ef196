package com.ixriza.sdk.utils;

public class TimeUtils {

    /** Seconds since the epoch, as text. */
    public static String getUnixTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
