/*
 * Computes the seven daily timestamps, Monday to Sunday, of the week that contains a given date,
 * and formats such timestamps back into text.
 */
package com.jaltelor.imc.util.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 获取某天所在周(周一到周日)的日期
 */
public class GetWeek {

    /**
     * 日期所在周的七天(周一到周日)的时间戳; 日期无法解析时为当前周
     */
    public static List<Long> getWeekDayList(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A date that cannot be parsed leaves the calendar at the current time, so the current
            // week is returned.
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 周日算作一周的最后一天
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 and Monday 2, so Wednesday (4) moves back 2 days. Without the
        // special case Sunday would move forward a day, so it moves back 6 instead.
        int offset = dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    public static String formatDate(Long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
