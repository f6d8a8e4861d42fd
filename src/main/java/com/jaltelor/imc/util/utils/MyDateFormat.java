/*
 * Hands out SimpleDateFormat instances for the date and time patterns the app uses. All are built
 * through of with Locale.CHINA, so callers never share one formatter.
 */
package com.jaltelor.imc.util.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 功能描述    常用的日期格式 (每次返回新的实例, SimpleDateFormat 不是线程安全的)
 */
public class MyDateFormat {

    private static SimpleDateFormat of(String pattern) {
        // A new instance on every call lets each formatter be used on any thread without locking,
        // at the cost of one allocation per call.
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**2017-02-06*/
    public static SimpleDateFormat getDateFormat() {
        return of("yyyy-MM-dd");
    }

    /**2017-02-06 07:30*/
    public static SimpleDateFormat getDateFormat2() {
        return of("yyyy-MM-dd HH:mm");
    }

    /**2017/2/6*/
    public static SimpleDateFormat getDateFormatYYYYMD() {
        return of("yyyy/M/d");
    }

    /**2017-02-06 07:30:00*/
    public static SimpleDateFormat getDateTimeFormat() {
        return of("yyyy-MM-dd HH:mm:ss");
    }

    /**2017/2/6 7:30:00, 服务器返回的时间*/
    public static SimpleDateFormat getDateTimeFormat2() {
        // The unpadded M, d and H fields parse "2017/2/6 7:30:00" as well as padded values; when
        // formatting, they print no leading zero.
        return of("yyyy/M/d H:mm:ss");
    }

    /**2017-02-06 7:30*/
    public static SimpleDateFormat getDateTimeFormat3() {
        // Only the hour is unpadded here; month and day keep two digits.
        return of("yyyy-MM-dd H:mm");
    }

    /**2017-02-06 07:30*/
    public static SimpleDateFormat getDateTimeFormatNoSecond() {
        return of("yyyy-MM-dd HH:mm");
    }

    /**2月6日 07:30*/
    public static SimpleDateFormat getDateTimeFormatCW() {
        // Same pattern as getDateFormatMD5.
        return of("M月d日 HH:mm");
    }

    /**2017年2月6日 07:30*/
    public static SimpleDateFormat getDateTimeFormatCWYMD() {
        return of("yyyy年M月d日 HH:mm");
    }

    /**02-06*/
    public static SimpleDateFormat getDateFormatMD() {
        return of("MM-dd");
    }

    /**02.06*/
    public static SimpleDateFormat getDateFormatMD2() {
        return of("MM.dd");
    }

    /**02/06*/
    public static SimpleDateFormat getDateFormatMD3() {
        return of("MM/dd");
    }

    /**02-06 07:30*/
    public static SimpleDateFormat getDateFormatMD4() {
        return of("MM-dd HH:mm");
    }

    /**2月6日 07:30*/
    public static SimpleDateFormat getDateFormatMD5() {
        return of("M月d日 HH:mm");
    }

    /**2月6日*/
    public static SimpleDateFormat getDateFormatMDC() {
        return of("M月d日");
    }

    /**6*/
    public static SimpleDateFormat getDateFormatD() {
        return of("d");
    }

    /**2017-02*/
    public static SimpleDateFormat getDateFormatYM() {
        return of("yyyy-MM");
    }

    /**07:30*/
    public static SimpleDateFormat getDateFormatHHmm() {
        return of("HH:mm");
    }

    /**07:30:00*/
    public static SimpleDateFormat getDateFormatHHmmss() {
        return of("HH:mm:ss");
    }
}
