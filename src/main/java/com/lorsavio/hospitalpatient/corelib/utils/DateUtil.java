/*
 * Date and time helpers over millisecond timestamps, using the device's default locale and time
 * zone. Each format or parse call creates a new SimpleDateFormat, so no formatter instance is
 * shared between calls or threads. formateDate compares local-midnight values from getDayTime
 * against getCurTime to pick a label.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @desc 日期时间工具，时间均为毫秒时间戳
 **/
public class DateUtil {

    /**
     * Both arrays are indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEKS_FULL = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;

    /**
     * 当前时间戳
     */
    public static long getCurTime() {
        return System.currentTimeMillis();
    }

    /**
     * 时间戳按格式转字符串，时间为null时返回空串
     */
    public static String getDateTime(String format, Long time) {
        if (time == null) {
            return "";
        }
        // Unboxes time only after the null check, so a null returns "" rather than throwing.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 字符串按格式解析成日期，为空或解析失败时返回null
     */
    public static Date getDateTime(String format, String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // SimpleDateFormat parses leniently by default. An out-of-range field such as month 13
            // rolls over instead of failing.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日期字符串换格式，如 "2019-05-01 00:00:00" -> "2019-05-01"；为空或解析失败时返回空串
     */
    public static String formatDateStr(String date, String fromFormat, String toFormat) {
        Date d = getDateTime(fromFormat, date);
        if (d == null) {
            return "";
        }
        return new SimpleDateFormat(toFormat, Locale.getDefault()).format(d);
    }

    /**
     * 消息列表时间：今天 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd，更早 yyyy-MM-dd
     */
    public static String formateDate(Long time) {
        if (time == null) {
            return "";
        }
        // Both times are cut to local midnight, so any two times on the same calendar day compare
        // equal.
        long today = getDayTime(getCurTime());
        long day = getDayTime(time);
        if (day == today) {
            return getDateTime("HH:mm", time);
        }
        // Yesterday requires the two midnights to be exactly 24 hours apart, that is 86,400,000
        // ms.
        if (today - day == 24 * HOUR) {
            return "昨天 " + getDateTime("HH:mm", time);
        }
        // Years are compared as formatted "yyyy" strings in the default time zone.
        if (TextUtils.equals(getDateTime("yyyy", time), getDateTime("yyyy", getCurTime()))) {
            return getDateTime("MM-dd", time);
        }
        return getDateTime("yyyy-MM-dd", time);
    }

    /**
     * 所在日的0点时间戳
     */
    public static long getDayTime(Long time) {
        Calendar calendar = Calendar.getInstance();
        // time is unboxed here, so a null argument throws NullPointerException.
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Zeroing hour, minute, second and millisecond gives local midnight. For example,
        // 14:35:12.250 becomes 00:00:00.000 on the same day.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 两个时间是否同一天，任一为null时为false
     */
    public static boolean isSameDay(Long time1, Long time2) {
        if (time1 == null || time2 == null) {
            return false;
        }
        return getDayTime(time1) == getDayTime(time2);
    }

    /**
     * 星期，如 "周一"
     */
    public static String getWeek(Long time) {
        if (time == null) {
            return "";
        }
        return WEEKS[dayOfWeek(time)];
    }

    /**
     * 星期全称，如 "星期一"
     */
    public static String getWeek3(Long time) {
        if (time == null) {
            return "";
        }
        return WEEKS_FULL[dayOfWeek(time)];
    }

    private static int dayOfWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 gives array indexes 0 to
        // 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 周岁：按生日算到今天，未满一年不计
     */
    public static int getAge(Long birthday) {
        Calendar birth = Calendar.getInstance();
        // birthday is unboxed without a null check, so a null argument throws
        // NullPointerException.
        birth.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        // If this year's birthday has not come yet, one year is taken off. For example, a year
        // difference of 30 with the birth month not yet reached gives 29.
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future gives a negative difference, which is clamped to 0.
        return Math.max(age, 0);
    }

    /**
     * 剩余时长(毫秒)转 "HH:mm:ss"，负数按0
     */
    public static String getDiffInSecond(long diff) {
        long ms = Math.max(diff, 0);
        // For example, 3,725,000 ms gives 01:02:05. That is 1 hour, then 125,000 ms left is 2
        // minutes, then 5,000 ms is 5 seconds. Hours do not wrap at 24, so 90 hours shows as
        // 90:00:00.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                ms / HOUR, ms % HOUR / MINUTE, ms % MINUTE / SECOND);
    }

    /**
     * 时长(毫秒)转 "mm分ss秒"，负数按0
     */
    public static String msFormat(long ms) {
        long value = Math.max(ms, 0);
        // For example, 125,000 ms gives 02分05秒. Minutes do not wrap at 60, so 3,725,000 ms gives
        // 62分05秒.
        return String.format(Locale.getDefault(), "%02d分%02d秒", value / MINUTE, value % MINUTE / SECOND);
    }
}
