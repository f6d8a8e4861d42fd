/*
 * Prints the seven days of the current week, starting from the default locale's first weekday,
 * each as an English short day name plus a month-day date, via a small holder whose toString gives
 * the printed form.
 */
package com.jaltelor.imc.schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateTest {

    public static void main(String[] args) {
        List<WeekDay> weekDay = getWeekDay();
        for (WeekDay day : weekDay) {
            System.out.println(day.toString());
        }
    }

    /**
     * Each pass moves the one calendar to another weekday within its current week, so only the
     * date changes; with Monday first (2), i = 3 sets Thursday.
     */
    private static List<WeekDay> getWeekDay() {
        Calendar calendar = Calendar.getInstance();
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        List<WeekDay> weekDays = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + i);
            WeekDay weekDay = new WeekDay();
            String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH);
            weekDay.week = dayOfWeek;
            // The pattern yields a zero-padded month and day, for example 03-07.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            String date = format.format(calendar.getTime());
            weekDay.day = date;
            weekDays.add(weekDay);
        }
        return weekDays;
    }

    private static class WeekDay {
        public String week;
        public String day;

        @Override
        public String toString() {
            return "WeekDay{" +
                    "week='" + week + '\'' +
                    ", day='" + day + '\'' +
                    '}';
        }
    }
}
