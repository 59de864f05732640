/*
 * Reformats a date string from one pattern to another by parsing and then formatting with the
 * China locale, returning an empty string instead of throwing on empty or unparseable input.
 */
package com.lorsavio.internethospital.extra;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期字符串格式转换
 */
public class DateFormatUtils {

    /**
     * 把 fromPattern 格式的日期串转成 toPattern 格式，如 "2019-05-06 08:30:00" -> "05月06日"；
     * 空串或格式不符时返回 ""
     */
    public static String formatDateStr(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // Both formatters are created on each call, so concurrent callers share no
            // SimpleDateFormat state; parse reads from the start of the string and may ignore
            // trailing text.
            return new SimpleDateFormat(toPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }
}
