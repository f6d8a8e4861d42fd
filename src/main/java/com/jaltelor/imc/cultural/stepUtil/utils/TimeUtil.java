/*
 * Formats the device's current time as a date string for step counting, in two patterns under the
 * China locale. Each call builds a new formatter.
 */
package com.jaltelor.imc.cultural.stepUtil.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 计步用的日期
 */
public class TimeUtil {

    /**今天, 如 2017年02月06日*/
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    }

    /**今天, 如 2017-02-06*/
    public static String getCurrentDate2() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
