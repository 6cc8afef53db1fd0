/*
 * Turns a millisecond timestamp into a relative Chinese label for recent times, or a date
 * otherwise.
 */
package com.android.main.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式
 */
public class DateFormatUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 距现在的时间：一分钟内 "刚刚"，一小时内 "N分钟前"，一天内 "N小时前"，否则日期 "yyyy-MM-dd"
     * @param time 毫秒时间戳
     */
    public static String getRefreshTime(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division floors: a diff of 150,000 ms gives 2 minutes. A timestamp in the
            // future gives a negative diff and "刚刚".
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        // A new formatter per call keeps calls from different threads apart.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
