/*
 * Turns server date-time strings of several shapes into display text and answers a few questions
 * about them relative to the current time. Every public method relies on parse, which normalizes
 * the text and tries each entry of PATTERNS. format then renders the parsed Date with a target
 * pattern, and text that parse rejects, or null, comes back unchanged. isUpdate also keeps a
 * timestamp in the "update" shared preferences, and two helpers edit the contenteditable attribute
 * of mail HTML.
 */
package com.jaltelor.imc.util.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltelor.imc.util.application.AppContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 功能描述    服务器返回的日期时间 (如 2017/2/6 7:30:00 或 2017-02-06 07:30:00) 转为显示用的格式.
 * 无法解析的内容原样返回.
 */
public class DataTransform {

    /**
     * The patterns are tried longest first. SimpleDateFormat.parse(String) accepts text that only
     * begins with a match, so "yyyy-M-d" tried first would accept "2017-2-6 7:30:00" and lose the
     * time.
     */
    private static final String[] PATTERNS = {"yyyy-M-d H:mm:ss", "yyyy-M-d H:mm", "yyyy-M-d"};

    private static Date parse(String s) {
        if (s == null) {
            return null;
        }
        // Both separator styles become '-' and an ISO 'T' becomes a space. Everything from the
        // first dot on is dropped, so "2017/2/6 7:30:00.123" is parsed as "2017-2-6 7:30:00".
        String text = s.trim().replace('/', '-').replace('T', ' ');
        int dot = text.indexOf('.');
        if (dot > 0) {
            text = text.substring(0, dot);
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                // Strict parsing makes out-of-range fields such as month 13 fail instead of
                // rolling over into a later date.
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(String s, String pattern) {
        Date date = parse(s);
        return date == null ? s : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**2017-02-06 07:30*/
    public static String transformDateAndTime(String s) {
        return format(s, "yyyy-MM-dd HH:mm");
    }

    /**2017-02-06 07:30:00*/
    public static String transformDateAndTimeWithSecond(String s) {
        return format(s, "yyyy-MM-dd HH:mm:ss");
    }

    /**2017-02-06 07:30*/
    public static String transformDateTimeNoSecond(String s) {
        return format(s, "yyyy-MM-dd HH:mm");
    }

    /**2017-02-06*/
    public static String transform(String s) {
        return format(s, "yyyy-MM-dd");
    }

    /**2017-02-06*/
    public static String getDateStr(String s) {
        return format(s, "yyyy-MM-dd");
    }

    /**02-06*/
    public static String getDateStrNoYear(String s) {
        return format(s, "MM-dd");
    }

    /**02-06*/
    public static String transformDateNoYear(String s) {
        return format(s, "MM-dd");
    }

    /**02-06*/
    public static String getDateNoYear(String s) {
        return format(s, "MM-dd");
    }

    /**07:30*/
    public static String getTimeFromDateTime(String s) {
        return format(s, "HH:mm");
    }

    /**7:30 → 07:30*/
    public static String transformTime(String s) {
        if (s == null) {
            return null;
        }
        String[] parts = s.trim().split(":");
        if (parts.length < 2) {
            return s;
        }
        try {
            // Only the first two fields are used, so "7:30:15" becomes "07:30". A single field or
            // a non-numeric part returns the input unchanged.
            return String.format(Locale.CHINA, "%02d:%02d", Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    /**今年的显示 02-06 07:30, 往年的显示 2017-02-06 07:30*/
    public static String getDateTimeStr(String s) {
        Date date = parse(s);
        if (date == null) {
            return s;
        }
        return new SimpleDateFormat(sameYear(date, new Date()) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**和现在比较: 今天显示 07:30, 昨天显示 昨天, 今年显示 02-06, 往年显示 2017-02-06*/
    public static String compare(String s) {
        Date date = parse(s);
        if (date == null) {
            return s;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        // Moving today back one day tests for yesterday. sameDay compares year and day of year, so
        // on 1 January a date of 31 December of the previous year still counts as yesterday.
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(day, today)) {
            return "昨天";
        }
        return new SimpleDateFormat(sameYear(date, new Date()) ? "MM-dd" : "yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**该时间是否已过 (不晚于现在)*/
    public static boolean isDate2Bigger(String s) {
        Date date = parse(s);
        // A time that cannot be parsed counts as not yet passed.
        return date != null && !date.after(new Date());
    }

    /**服务器的最后更新时间是否晚于上次看到的, 并记下这次的*/
    public static boolean isUpdate(String lastUpdateDate) {
        Date date = parse(lastUpdateDate);
        if (date == null) {
            return false;
        }
        SharedPreferences prefs = AppContext.getInstance().getSharedPreferences("update", Context.MODE_PRIVATE);
        String key = "LastUpdateDate" + MyConfig.UNIT_ID + MyConfig.USER_ID;
        long seen = prefs.getLong(key, 0);
        // The new time is saved before the result is returned, even when it is older than the
        // stored one, so each call compares against the previous call's value. A key seen for the
        // first time holds 0 and so reports an update.
        prefs.edit().putLong(key, date.getTime()).apply();
        return date.getTime() > seen;
    }

    /**外部邮件: 去掉可编辑属性, 得到发送的正文*/
    public static String outEmailRemoveContentEditable(String html) {
        // The pattern also removes the whitespace before the attribute, so <body
        // contenteditable="true"> becomes <body>.
        return html == null ? null : html.replaceAll("\\s*contenteditable=\"(true|false)\"", "");
    }

    /**外部邮件: 让正文可编辑*/
    public static String outEmailTransformHtmlToEditable(String html) {
        if (html == null) {
            return null;
        }
        // Any existing contenteditable leaves the HTML untouched. Otherwise only the first <body
        // tag gains the attribute, and HTML without one comes back unchanged.
        return html.contains("contenteditable") ? html : html.replaceFirst("<body", "<body contenteditable=\"true\"");
    }

    private static boolean sameYear(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
