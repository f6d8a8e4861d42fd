/*
 * Maps a date to the name of its teaching week from MyConfig.TERM_BEAN_LIST, or to a holiday
 * label. getWeekStr looks for the term whose begin and end dates contain the date and returns that
 * term's first week not yet ended. Outside a term, it counts holiday weeks from the nearest week
 * end through outOfRangeDate. Each week map holds "Time" as start and end date strings joined by a
 * comma, compared as text with the formatted date, and "Name" as the label.
 */
package com.jaltelor.imc.schedule;

import com.jaltelor.imc.schedule.model.TermBean;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：标记
 */

public class ScheduleFlag {

    public static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    public static final int SCHOOL_SCHEDULE = 1;// 学校事件
    public static final int DEPARTMENT_SCHEDULE = 2;// 部门事件
    public static final int PERSON_SCHEDULE = 3;// 个人安排
    public static final int TIMETABLE = 4;// 课程表

    public static final int IS_ALL_DAY = 1;// 全天
    public static final int NOT_ALL_DAY = 0;// 非全天

    public static String getWeekStr(Date currentDate) {
        Date parsedDate = currentDate;
        // Formatting and reparsing drops any part of the date the format does not print; on a
        // parse failure the original date is kept.
        String date = MyDateFormat.getDateFormat().format(currentDate);
        int size = MyConfig.TERM_BEAN_LIST.size();
        String defaultWeek = "假期";
        if (size > 0) {
            SimpleDateFormat dateFormatYYYYMD = MyDateFormat.getDateFormatYYYYMD();
            try {
                parsedDate = MyDateFormat.getDateFormat().parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A parse or other exception for one term is logged and the scan goes on with the next
            // term.
            for (int i = 0; i < MyConfig.TERM_BEAN_LIST.size(); i++) {
                TermBean termBean = MyConfig.TERM_BEAN_LIST.get(i);
                try {
                    Date startTime = dateFormatYYYYMD.parse(termBean.getBeginDate());
                    Date endTime = dateFormatYYYYMD.parse(termBean.getEndDate());
                    // Both bounds are inclusive. The first week in list order whose end string is
                    // not before the date wins: with weeks ending on the 7th and 14th, a date on
                    // the 9th gets the second week.
                    if (parsedDate.getTime() >= startTime.getTime() && parsedDate.getTime() <= endTime.getTime()) {//在本学期
                        List<Map<String, String>> list = termBean.getList();
                        for (int j = 0; j < list.size(); j++) {
                            Map<String, String> stringStringMap = list.get(j);
                            String[] split = stringStringMap.get("Time").split(",");
                            if (date.compareTo(split[1]) <= 0) {
                                defaultWeek = stringStringMap.get("Name");
                                LogUtils.e("日程---学期周次----在第一波循环已找到周次:" + defaultWeek);
                                return defaultWeek;
                            }
                        }
                        //本学期内未找到周次，不再查其他学期
                        break;
                    } else if ((i > 0) && (parsedDate.getTime() < startTime.getTime())) {
                        // Only reached for i > 0 when the date is before term i and not inside
                        // term i-1. Holiday weeks are counted from the end of term i-1's last
                        // week, and the loop below only logs that term's weeks.
                        List<Map<String, String>> list = MyConfig.TERM_BEAN_LIST.get(i - 1).getList();
                        String[] splitPast = list.get(list.size() - 1).get("Time").split(",");
                        for(int k=0;k<list.size();k++){
                            Map<String, String> stringStringMap = list.get(k);
                            String[] split = stringStringMap.get("Time").split(",");
                            LogUtils.e("日程---周次------"+stringStringMap.get("Name")+"---------开始时间："+split[0]+"-------结束时间："+split[1]);
                        }
                        LogUtils.e("日程---学期周次----在上学期结束之后 在本学期开始之前-------上学期最后日期为  周：" + splitPast[1] + "-----学期：" + MyConfig.TERM_BEAN_LIST.get(i - 1).getTermName());
                        return outOfRangeDate(splitPast[1], currentDate, list.get(list.size() - 1).get("Name"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    LogUtils.e("日程---学期周次----" + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("日程---学期周次----" + e.getMessage());
                }
            }
            LogUtils.e("日程---学期周次----在第一波循环未找到周次");
            //开始查当前日期是不是大于最后学期的最后一天或者小于第一学期的第一天
            List<Map<String, String>> listLast = MyConfig.TERM_BEAN_LIST.get(MyConfig.TERM_BEAN_LIST.size() - 1).getList();
            // lastDate stays empty when the last term has fewer than two weeks. Every non-empty
            // date string sorts after "", so outOfRangeDate is then called with "" and returns
            // "假期" if it cannot parse it.
            String lastDate = "";
            if (listLast.size() > 1) {
                String time = listLast.get(listLast.size() - 1).get("Time");
                String[] split = time.split(",");
                lastDate = split[1];//最后一天
            }
            List<Map<String, String>> strings = MyConfig.TERM_BEAN_LIST.get(0).getList();
            String firstDate = "";
            try {
                String time = strings.get(0).get("Time");
                String[] split = time.split(",");
                firstDate = split[0];//第一天
            } catch (IndexOutOfBoundsException e) {
            }
            try {
                // A date before the first week's start gives outOfRangeDate a day count of zero or
                // less, so it returns "假期". A date after the last week's end gives the holiday
                // week number.
                if (date.compareTo(firstDate) < 0) {
                    LogUtils.e("日程---学期------当前日期小于设置的最小日期"+firstDate);
                    return outOfRangeDate(firstDate, currentDate, MyConfig.TERM_BEAN_LIST.get(0).getList().get(0).get("Name"));
                } else if (date.compareTo(lastDate) > 0) {
                    LogUtils.e("日程---学期------当前日期大于设置的最大日期"+lastDate);
                    return outOfRangeDate(lastDate, currentDate, listLast.get(listLast.size() - 1).get("Name"));
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtils.e("日程---学期------ArrayIndexOutOfBoundsException" + firstDate);
                return defaultWeek;
            }
        }
        // Reached with an empty term list, which returns "假期", or when no branch above returned.
        // It then takes the first week, across all terms in order, whose end is not before the
        // date.
        for (int i = 0; i < MyConfig.TERM_BEAN_LIST.size(); i++) {
            List<Map<String, String>> list = MyConfig.TERM_BEAN_LIST.get(i).getList();
            for (int j = 0; j < list.size(); j++) {
                Map<String, String> stringStringMap = list.get(j);
                String[] split = stringStringMap.get("Time").split(",");
                if (date.compareTo(split[1]) <= 0) {
                    defaultWeek = stringStringMap.get("Name");
                    return defaultWeek;
                }
            }
        }
        return defaultWeek;
    }

    /**
     * 超出当前学期 返回文字：假期第N周
     *
     * @param termDate    截止日期
     * @param currentDate 当前日期
     * @param weekName 周次
     * @return 返回文字：假期第N周
     */
    private static String outOfRangeDate(String termDate, Date currentDate,String weekName) {
        try {
            Date date = MyDateFormat.getDateFormat().parse(termDate);
            // Whole days from termDate to currentDate; integer division drops the partial day, so
            // 6.9 days count as 6.
            long m = (currentDate.getTime() - date.getTime()) / 1000 / 60 / 60 / 24;
            double v = m / 7.0;
            // Partial weeks round up: 10 days give 10/7 ≈ 1.43 and week 2, and 7 days give week 1.
            // Zero or negative days leave x <= 0 and fall through to "假期".
            double x = Math.ceil(v);
            if (x > 0) {
                String week = "假期第" + ((int) (x)) + "周";
                LogUtils.e("日程---学期周次----在距"+termDate+ "后"+week);
                return week;
            }
        } catch (ParseException e) {
        }

        return "假期";
    }
}
