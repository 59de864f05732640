/*
 * A SimpleDateFormat whose format step picks a pattern for each date by comparing it with the
 * current time, then wraps the result in a caller-given template.
 */
package com.lorsavio.hospitalpatient.corelib.view.refreshlayout;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 刷新头的“上次更新时间”格式：今天只显示时分，今年显示月日时分，更早的显示年月日时分，
 * 结果填进 format 的 %s，例如 new DynamicTimeFormat("更新于 %s") 得到 "更新于 09:30"。
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    private final String format;

    public DynamicTimeFormat(String format) {
        super("yyyy-MM-dd HH:mm", Locale.CHINA);
        this.format = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);

        String pattern;
        // The year is compared first, so the same day-of-year in another year still gets the full
        // pattern.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        String time = new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        // format is a String.format template, so a literal percent sign must be written as %%.
        return toAppendTo.append(String.format(format, time));
    }
}
