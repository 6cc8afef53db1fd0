/*
 * Date formatting and elapsed-time helpers. isSameDayOfMillis compares local calendar days by
 * shifting millis with the default time zone offset. The format methods fall back to "yyyy-MM-dd
 * HH:mm:ss" when given a null or empty pattern, and build a new SimpleDateFormat on every call.
 * getStringData writes a Chinese date label for GMT+8 into static fields. The timesBetween
 * overloads use Joda-Time differences to produce either a single largest unit or a relative label
 * measured against now.
 */
package com.teldano.garfieldpie.common.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Years;

/**
 * 数据操作公用类、日期时间格式转换
 * 时间差计算－仅供参考，精确的时间太复杂了，无法校准
 */
public class DateUtils {
    public static final long MILLIS_IN_DAY = 1000L * 60 * 60 * 24;
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;

    /**
     * The ±24 h check comes first, then local day numbers are compared. For example, 23:00 and
     * 01:00 the next local day pass the 2 h interval check but get different day numbers, so the
     * result is false.
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    /**
     * 将毫秒转换为天
     */
    private static long toDay(long millis) {
        // Adding the zone offset turns UTC millis into local wall-clock millis before dividing.
        // With a +8 h offset, 20:00 UTC therefore counts as 04:00 on the next local day.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    /**
     * 默认格式yyyy-MM-dd HH:mm:ss
     *
     * @param format yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String formatDateStrForNow(String format) {
        SimpleDateFormat mFormatter = null;
        // TextUtils.isEmpty covers both null and "", and either one selects the default pattern.
        if (TextUtils.isEmpty(format)) {
            mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return mFormatter.format(new Date());
        } else {
            mFormatter = new SimpleDateFormat(format);
            return mFormatter.format(new Date());
        }
    }

    /**
     * 毫秒转String
     *
     * @param format 默认格式yyyy-MM-dd HH:mm:ss
     * @param timeMillis
     * @return
     */
    public static String formatDateTimeMillis(String format, long timeMillis) {
        Date date = new Date();
        date.setTime(timeMillis);
        SimpleDateFormat mFormatter = null;
        if (TextUtils.isEmpty(format)) {
            mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return mFormatter.format(date);
        } else {
            mFormatter = new SimpleDateFormat(format);
            return mFormatter.format(date);
        }
    }

    /**
     * These are static scratch fields that each getStringData call overwrites; every caller shares
     * them.
     */
    private static String mYear;
    private static String mMonth;
    private static String mDay;
    private static String mWay;

    public static String getStringData() {
        // 取得东八区的当前时间

        Calendar calendar = Calendar.getInstance();

        // Setting the zone after getInstance recomputes the fields for GMT+8, whatever zone the
        // device uses.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        mYear = String.valueOf(calendar.get(Calendar.YEAR));

        // Calendar.MONTH is zero-based, hence the +1. Nothing is zero-padded, so the third month
        // prints as "3".
        mMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);

        mDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The chain below maps 1 to 天, so
        // Sunday reads 星期天.
        mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));

        if ("1".equals(mWay)) {

            mWay = "天";

        } else if ("2".equals(mWay)) {

            mWay = "一";

        } else if ("3".equals(mWay)) {

            mWay = "二";

        } else if ("4".equals(mWay)) {

            mWay = "三";

        } else if ("5".equals(mWay)) {

            mWay = "四";

        } else if ("6".equals(mWay)) {

            mWay = "五";

        } else if ("7".equals(mWay)) {

            mWay = "六";

        }

        // The label is year 年, month 月, day 日, then two spaces and 星期 plus the weekday character.
        return mYear + "年" + mMonth + "月" + mDay + "日  星期" + mWay;

    }

    public static String timesBetween(String dateStart, String dateStop) {
        // Both strings must match this exact pattern. A parse failure prints the stack trace and
        // falls through to "".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 获得两个时间的时间差
        try {
            Date d1 = format.parse(dateStart);
            Date d2 = format.parse(dateStop);
            return timesBetween(d1, d2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 计算时间差
     *
     * @param dateStart 开始时间
     * @param dateStop  结束时间
     * @return
     */
    public static String timesBetween(Date dateStart, Date dateStop) {

        DateTime dt1 = new DateTime(dateStart);
        DateTime dt2 = new DateTime(dateStop);
        int year = Years.yearsBetween(dt1, dt2).getYears();
        // Months are calendar months modulo 12 and days are those left after the whole months;
        // other units are the full elapsed count modulo the next larger unit.
        // Only the largest nonzero unit is returned, so 90 minutes gives "1 小时". A stop
        // before the start makes every unit negative and returns "".
        int months = Months.monthsBetween(dt1, dt2).getMonths();
        int month = months % 12;
        // Days are counted from the start moved forward by the whole months. If the stop lies 2
        // whole months plus 5 days after the start, day is 5, month is 2, and "2 月" is returned.
        int day = Days.daysBetween(dt1.plusMonths(months), dt2).getDays();
        int hour = (Hours.hoursBetween(dt1, dt2).getHours()) % 24;
        int minute = (Minutes.minutesBetween(dt1, dt2).getMinutes()) % 60;
        int second = (Seconds.secondsBetween(dt1, dt2).getSeconds()) % 60;
        return year > 0 ? year + " 年" :
                month > 0 ? month + " 月" :
                        day > 0 ? day + " 天" :
                                hour > 0 ? hour + " 小时" :
                                        minute > 0 ? minute + " 分钟" :
                                                second > 0 ? second + " 秒" : "";
    }

    /**
     * Labels are tested in order, and day is the full day count, not a remainder. An age of 1 to 2
     * years gives the start as yyyy-MM-dd. 30 hours gives "昨天" plus the start's HH:mm. 3 days
     * gives MM-dd HH:mm. 90 minutes gives the start's HH:mm. 45 minutes gives "45 分钟前". 20 seconds
     * gives "刚刚". A zero difference or a future start gives "".
     */
    public static String timesBetween(Date dateStart) {
        DateTime dt1 = new DateTime(dateStart);
        DateTime dt2 = new DateTime(new Date(System.currentTimeMillis()));
        int year = Years.yearsBetween(dt1, dt2).getYears();
        int month = (Months.monthsBetween(dt1, dt2).getMonths()) % 12;
        int day = Days.daysBetween(dt1, dt2).getDays();
        int hour = (Hours.hoursBetween(dt1, dt2).getHours()) % 24;
        int minute = (Minutes.minutesBetween(dt1, dt2).getMinutes()) % 60;
        int second = (Seconds.secondsBetween(dt1, dt2).getSeconds()) % 60;
        return year > 0 ? dt1.toString("yyyy-MM-dd") :
                (2 > day && day > 0) ? "昨天" + dt1.toString("HH:mm") :
                        (day >= 2) ? dt1.toString("MM-dd HH:mm") :
                                (24 > hour && hour > 0) ? dt1.toString("HH:mm") :
                                        (60 > minute && minute >= 1) ? minute + " 分钟前" :
                                                (60 > second && second > 0) ? "刚刚" : "";
    }

}
