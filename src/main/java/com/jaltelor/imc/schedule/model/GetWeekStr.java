/*
 * Turns a date into a week label such as "第5周" by using a list of terms. Each term's week list
 * holds maps whose "Time" is "begin,end" and whose "Name" is the label. Dates outside all listed
 * weeks are counted forward or back from the nearest end of the list.
 */
package com.jaltelor.imc.schedule.model;

import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 根据当前日期和学期表获得当前周次
 */

public class GetWeekStr {

    private List<TermBean> mTermBeanList;
    private Date mDate;

    public GetWeekStr(List<TermBean> termBeanList, Date date) {
        mTermBeanList = termBeanList;
        mDate = date;
    }

    /**
     * Dates are compared as formatted strings with compareTo, so the result depends on the
     * MyDateFormat pattern sorting in the same order as the dates.
     */
    public String getWeekStr() {
        SimpleDateFormat dateFormat = MyDateFormat.getDateFormat();

        //字符串型日期
        String dateStr = dateFormat.format(mDate);

        if (mTermBeanList.size() > 0) {
            //第一个学期的List
            List<Map<String, String>> firstTermList = mTermBeanList.get(0).getList();
            //最后一个学期的List
            List<Map<String, String>> lastTermList = new ArrayList<>();
            // Scans backward for the last term that has weeks, so trailing terms with no weeks are
            // skipped when looking for the latest end date.
            for (int i = mTermBeanList.size() - 1; i >= 0; i--) {
                if (mTermBeanList.get(i).getList().size() > 0) {
                    lastTermList = mTermBeanList.get(i).getList();
                    break;
                }
            }

            //最后一个学期的List中最后一周的时间段
            String lastTermLastTime = lastTermList.get(lastTermList.size() - 1).get("Time");
            //以逗号分割，取第二个
            lastTermLastTime = lastTermLastTime.split(",")[1];

            //第一个学期的List中第一周的开始时间
            String firstTermFirstTime = firstTermList.get(0).get("Time");
            //以逗号分割，取第一个
            firstTermFirstTime = firstTermFirstTime.split(",")[0];

            //如果日期小于学期表中第一周的第一天
            if (dateStr.compareTo(firstTermFirstTime) < 0) {
                String firstName=mTermBeanList.get(0).getList().get(0).get("Name");
                return outOfRangeDate(firstTermFirstTime, mDate,firstName);

                //如果日期大于学期表中最后一周的最后一天
            } else if (dateStr.compareTo(lastTermLastTime) > 0) {
                String lastName=lastTermList.get(lastTermList.size()-1).get("Name");
                return outOfRangeDate(lastTermLastTime, mDate,lastName);
            }
        }

        // Weeks are visited in list order, and the first one whose end is on or after the date
        // gives the label; this assumes the weeks are sorted. An empty term list returns "".
        for (int i = 0; i < mTermBeanList.size(); i++) {
            List<Map<String, String>> list = mTermBeanList.get(i).getList();

            //遍历List，当前时间小于结束时间，则返回这一周的名称
            for (int j = 0; j < list.size(); j++) {
                Map<String, String> map = list.get(j);
                String endTime = map.get("Time");

                //以逗号分割，取第二个
                endTime = endTime.split(",")[1];
                //比较日期,当前时间小于结束时间，则返回这一周的名称
                if (dateStr.compareTo(endTime) <= 0) {
                    return map.get("Name");
                }
            }
        }
        return "";
    }

    /**
     * 超出学期表范围的日期获取当前周
     */
    private String outOfRangeDate(String dateStr, Date date,String name) {
        SimpleDateFormat dateFormat = MyDateFormat.getDateFormat();
        try {
            Date parse = dateFormat.parse(dateStr);
            // Whole days between the two dates, cut toward zero by integer division; the result is
            // negative for dates before the term table.
            long distance = (date.getTime() - parse.getTime()) / 1000 / 60 / 60/24;

            //跨周数，不够一周算一周
            double weeks = distance * 1.0 / 7;
            // For example, 10 days past the last week gives 10 / 7 = 1.43 and rounds up to 2; 10
            // days before the first week gives -1.43 and rounds up to -1.
            int passedWeeks = (int) Math.ceil(weeks);

            //取学期表中对应周的数字
            int number = Integer.parseInt(name.substring(1,name.length()-1));
            return "第"+(number+passedWeeks)+"周";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
