/*
 * Three factories that share the position constants 0 for day, 1 for week and 2 for month. Each
 * returns a fresh page for sign records, attendance statistics or schedule statistics. All these
 * page classes must extend BaseSignRecordFragment, since each factory returns that type.
 */
package com.jaltelor.imc.sign.record;

import com.jaltelor.imc.daily.fragment.DayCheckWorkFragment;
import com.jaltelor.imc.daily.fragment.MonthCheckWorkFragment;
import com.jaltelor.imc.daily.fragment.WeekCheckWorkFragment;
import com.jaltelor.imc.schedule.fragment.DayStatisticsFragment;
import com.jaltelor.imc.schedule.fragment.MonthStatisticsFragment;
import com.jaltelor.imc.schedule.fragment.WeekStatisticsFragment;

/**
 * 按位置创建统计页面：0 日，1 周，2 月
 */
public class SignRecordFragmentFactory {
    public final static int DAY = 0;
    public final static int WEEK = 1;
    public final static int MONTH = 2;

    /**
     * 外出签到记录
     */
    public BaseSignRecordFragment createFragment(int position) {
        // Any position other than 1 or 2, including negatives, falls through to the day page, so
        // callers always get a page and never null.
        switch (position) {
            case WEEK:
                return new WeekSignRecordFragment();
            case MONTH:
                return new MonthSignRecordFragment();
            case DAY:
            default:
                return new DaySignRecordFragment();
        }
    }

    /**
     * 考勤统计
     */
    public BaseSignRecordFragment createCheckWorkFragment(int position) {
        // Uses the same mapping as createFragment: unknown positions yield the day attendance
        // page.
        switch (position) {
            case WEEK:
                return new WeekCheckWorkFragment();
            case MONTH:
                return new MonthCheckWorkFragment();
            case DAY:
            default:
                return new DayCheckWorkFragment();
        }
    }

    /**
     * 日程统计
     */
    public BaseSignRecordFragment createScheduleFragment(int position) {
        // Uses the same mapping again: unknown positions yield the day schedule statistics page.
        switch (position) {
            case WEEK:
                return new WeekStatisticsFragment();
            case MONTH:
                return new MonthStatisticsFragment();
            case DAY:
            default:
                return new DayStatisticsFragment();
        }
    }
}
