/*
 * Two static time helpers: one compares two time strings parsed with the caller's format, the
 * other reads the current year from the default Calendar.
 */
package com.jaltelor.imc.util.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 时间1是否晚于时间2 (按给定格式解析, 解析失败为false)
     */
    public static boolean getTimeStepSize(String time1, String time2, SimpleDateFormat format) {
        try {
            // Compares epoch milliseconds, so equal times give false; a string the format cannot
            // parse prints the stack trace and also gives false.
            return format.parse(time1).getTime() - format.parse(time2).getTime() > 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 当前年份
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
