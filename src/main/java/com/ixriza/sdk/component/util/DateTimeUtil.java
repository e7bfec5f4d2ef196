package com.ixriza.sdk.component.util;

public class DateTimeUtil {

    /** Seconds since the epoch. */
    public static long getCurrentTimeBySecond() {
        return System.currentTimeMillis() / 1000L;
    }
}
