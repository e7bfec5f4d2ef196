/*
 * Formats epoch milliseconds or Date objects with SimpleDateFormat. A null or empty pattern falls
 * back to "yyyy-MM-dd HH:mm:ss".
 */
package com.ixriza.sdk.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats util.
 */

public class DateUtil {

    public static String formatTime(long time, String dateFormat, Locale locale) {
        // Zero is treated as no time and gives "" rather than the epoch start.
        if (time == 0L) {
            return "";
        }
        Date date = toDate(time);
        return formatDate(date, dateFormat, locale);
    }

    public static Date toDate(long time) {
        return new Date(time);
    }

    public static String formatDate(Date date, String dateFormat, Locale locale) {
        if (dateFormat == null || "".equals(dateFormat)) {
            dateFormat = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, locale);
        return formatter.format(date);
    }
}
