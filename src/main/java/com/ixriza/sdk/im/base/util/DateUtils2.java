package com.ixriza.sdk.im.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    /**
     * <p> 指定时间转换成指定格式化文本 </p>
     */
    public static String formatTime(long mills, String format, Locale timeZone) {
        return mills == 0 ? "" : format2(toDate(mills), format, timeZone);
    }

    /**
     * <p> 毫秒时间转换成日期 </p>
     */
    public static Date toDate(long mills) {
        return new Date(mills);
    }

    /**
     * <p> 根据指定时间与指定的区域设置得到指定格式的时间文本 </p>
     */
    public static String format2(Date date, String format, Locale timeZone) {
        if(format == null || "".equals(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, timeZone);
        return dateFormat.format(date);
    }
}
