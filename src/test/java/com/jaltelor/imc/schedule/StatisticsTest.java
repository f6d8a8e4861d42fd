package com.jaltelor.imc.schedule;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.activity.ScheduleStatisticsActivity;
import com.jaltelor.imc.schedule.activity.StaffScheduleStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics of a department's schedules: by week, by month, and one person's list. */
public class StatisticsTest extends ScheduleTestBase {

    /** Nothing in the app starts this screen: it is opened from the main screen as a starter would. */
    private ScheduleStatisticsActivity open() {
        ScheduleFragment f = openSchedule();
        ScheduleStatisticsActivity s = Robolectric.buildActivity(ScheduleStatisticsActivity.class,
                new Intent(f.getActivity(), ScheduleStatisticsActivity.class)).setup().get();
        // the departments came back and the week tab is shown
        await(() -> server.last("MySchedule_GetListByOrg") != null);
        await(() -> true);
        return s;
    }

    private static View monthTab(ScheduleStatisticsActivity s) {
        try {
            java.lang.reflect.Field f = ScheduleStatisticsActivity.class.getDeclaredField("mMonthTv");
            f.setAccessible(true);
            return (View) f.get(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theWeekTabListsTheDepartmentsPeopleAndTheirSchedules() {
        schedule("2", day(0), "09:00", "09:45", "听课");
        ScheduleStatisticsActivity s = open();
        await(() -> server.last("MySchedule_GetListByOrg") != null);
        assertEquals("10", server.last("MySchedule_GetListByOrg").p("Org_ID"));
        ListView list = find(s.findViewById(R.id.fl_content), ListView.class);
        await(() -> rowTexts(list).contains("李四"));
        assertTrue(rowTexts(list).toString(), rowTexts(list).toString().contains("听课"));
    }

    @Test
    public void theMonthTabCountsAndOpensAPersonsList() {
        schedule("2", day(0), "09:00", "09:45", "听课");
        ScheduleStatisticsActivity s = open();
        // the screen's own month tab (its fragments have a tv_month of their own)
        monthTab(s).performClick();
        await(() -> server.last("MySchedule_GetStatByOrg") != null);
        ListView list = find(((android.view.ViewGroup) s.findViewById(R.id.fl_content)).getChildAt(
                ((android.view.ViewGroup) s.findViewById(R.id.fl_content)).getChildCount() - 1), ListView.class);
        await(() -> rowTexts(list).contains("李四"));
        // 张三 has none this month: a tap only says so
        int header = list.getHeaderViewsCount();
        int zhang = rowTexts(list).indexOf("张三") < rowTexts(list).indexOf("李四") ? 0 : 1;
        list.getAdapter().getView(header + zhang, null, list).findViewById(R.id.tv_detail).performClick();
        assertEquals("暂无记录", toast());
        list.getAdapter().getView(header + 1 - zhang, null, list).findViewById(R.id.tv_detail).performClick();
        StaffScheduleStatisticsActivity staff = started(s, StaffScheduleStatisticsActivity.class);
        await(() -> server.last("MySchedule_GetListByUser") != null);
        assertEquals("2", server.last("MySchedule_GetListByUser").p("SomeUser_ID"));
        ListView mine = staff.findViewById(R.id.listView);
        await(() -> rowTexts(mine).toString().contains("听课"));
    }
}
