package com.jaltelor.imc.sign;

import com.jaltelor.imc.util.utils.DataTransform;

import java.util.Calendar;

/**
 * 外出日期文本显示
 */

public class SignUtil {
    /**
     * Example: a start at day 3 09:xx and an end at day 5 17:xx gives "外出日期：…至…（共2天8小时）". Equal
     * times give "0小时".
     */
    public static final String getOutDateText(String startTime, String endTime) {
        startTime = DataTransform.transformDateAndTime(startTime);
        endTime = DataTransform.transformDateAndTime(endTime);
        String str_out_time = "外出日期：" + startTime
                + "至" + endTime + "（共";

        String str_del = SignUtil.getHour(startTime,endTime);
        str_del = str_del.equals("") ? "0小时" : str_del;
        str_out_time = str_out_time + str_del + "）";
        return str_out_time;
    }
    /**
     * Expects "yyyy-MM-dd HH:…" after transformation. Minutes are ignored. Year, month, day and
     * hour are subtracted with a borrow from the larger field, so no field comes out negative.
     */
    public final static String getHour(String start, String end) {
        String[] split = start.split(" ");
        String[] s_Date = split[0].split("-");
        String[] s_Time = split[1].split(":");
        int s_Y = Integer.parseInt(s_Date[0]);
        int s_M = Integer.parseInt(s_Date[1]);
        int s_D = Integer.parseInt(s_Date[2]);
        int s_H = Integer.parseInt(s_Time[0]);

        String[] split2 = end.split(" ");
        String[] e_Date = split2[0].split("-");
        String[] e_Time = split2[1].split(":");
        int e_Y = Integer.parseInt(e_Date[0]);
        int e_M = Integer.parseInt(e_Date[1]);
        int e_D = Integer.parseInt(e_Date[2]);
        int e_H = Integer.parseInt(e_Time[0]);

        return getDuration(s_Y, s_M, s_D, s_H, e_Y, e_M, e_D, e_H);
    }

    /**
     * The years, months, days and hours from start to end, e.g. "1天2小时". A smaller later field
     * borrows from the one above it, so no field comes out negative, and equal fields add nothing.
     */
    public static String getDuration(int s_Y, int s_M, int s_D, int s_H, int e_Y, int e_M, int e_D, int e_H) {
        String tHour = "";
        if (e_H < s_H) {
            e_H += 24;
            e_D--;
        }
        if (e_D < s_D) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(s_Y, s_M - 1, 1);
            e_D += calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            e_M--;
        }
        if (e_M < s_M) {
            e_M += 12;
            e_Y--;
        }
        tHour = handleText(tHour,s_Y,e_Y,"年");
        tHour = handleText(tHour,s_M,e_M,"个月");
        tHour = handleText(tHour,s_D,e_D,"天");
        tHour = handleText(tHour,s_H,e_H,"小时");

        return tHour;
    }

    public static final String handleText(String tHour, int s, int e, String unit){
        // Equal fields add nothing, so identical start and end times return "".
        if(s != e){
            tHour = tHour + (e - s)+unit;
        }
        return tHour;
    }
}
