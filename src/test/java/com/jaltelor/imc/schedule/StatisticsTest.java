/*
 * Drives the schedule statistics screens through the UI against the test server. Each test stores
 * schedules on the server, opens the statistics screen from the schedule tab's side bar, switches
 * between the day, week and month tabs, and checks the rows drawn and the parameters of the last
 * request of a named method. open() waits for the rights check before opening the side bar, then
 * waits for the first department list. tab() and shownList() then pick out the screen's own tab
 * views and the list that is currently visible.
 */
package com.jaltelor.imc.schedule;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.activity.ScheduleDetailActivity;
import com.jaltelor.imc.schedule.activity.ScheduleStatisticsActivity;
import com.jaltelor.imc.schedule.activity.StaffScheduleStatisticsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics of a department's schedules: by day, by week, by month, and one person's list. */
public class StatisticsTest extends ScheduleTestBase {

    /** The schedule tab's head picture opens the side bar, once the tab has stored the user's schedule audit rights. */
    private View sideBar(ScheduleFragment f) {
        // The statistics entry in the side bar depends on the rights answer, so the head picture
        // is tapped only after that request has been made and pending work has settled.
        await(() -> server.last("User_CheckModuleRights") != null);
        settle();
        click(f.getView(), R.id.iv_user);
        // The side bar is a popup window, so its content comes from the latest popup the
        // application shadow recorded, not from the fragment's view tree.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The side bar's 日程统计, shown to an auditor (张三). */
    private ScheduleStatisticsActivity open() {
        ScheduleFragment f = openSchedule();
        View entry = sideBar(f).findViewById(R.id.tv_schedule_statistics);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        ScheduleStatisticsActivity s = started(f.getActivity(), ScheduleStatisticsActivity.class);
        // the departments came back and the week tab is shown
        await(() -> server.last("MySchedule_GetListByOrg") != null);
        await(() -> true);
        return s;
    }

    /** The screen's own tab (its fragments have a tv_day and tv_month of their own): mDayTv, mMonthTv. */
    private static View tab(ScheduleStatisticsActivity s, String field) {
        try {
            // The field is read by name through reflection because findViewById would also reach
            // the fragments' views with the same id. Any failure, such as a renamed field, becomes
            // an AssertionError, so the test fails with its cause.
            java.lang.reflect.Field f = ScheduleStatisticsActivity.class.getDeclaredField(field);
            f.setAccessible(true);
            return (View) f.get(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The list of the tab shown. */
    private static ListView shownList(ScheduleStatisticsActivity s) {
        await(() -> true);
        android.view.ViewGroup content = s.findViewById(R.id.fl_content);
        // Each tab is a child of fl_content, and only the current one is VISIBLE. The first
        // visible child's ListView is returned; with no visible child, the search fails.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return find(content.getChildAt(i), ListView.class);
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void aUserWithoutTheAuditRightsHasNoEntry() {
        ScheduleFragment f = openSchedule(com.jaltelor.imc.login.StartFlow.loginToMain("wangwu", "654321"));
        assertEquals(View.GONE, sideBar(f).findViewById(R.id.tv_schedule_statistics).getVisibility());
    }

    @Test
    public void theDayTabListsTheDaysSchedulesAndOpensOne() {
        // Only today's schedule may appear on the day tab; the one stored for the day before
        // proves that the tab filters by day.
        Map<String, Object> m = schedule("2", day(0), "09:00", "09:45", "听课");
        schedule("2", day(-1), "10:00", "10:45", "评课");
        ScheduleStatisticsActivity s = open();
        tab(s, "mDayTv").performClick();
        ListView list = shownList(s);
        await(() -> rowTexts(list).contains("09:00-09:45 听课"));
        assertFalse(rowTexts(list).toString().contains("评课"));
        // a tap on the schedule's line opens it
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            TextView morning = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_morning);
            if (morning.getText() instanceof Spanned) {
                ((Spanned) morning.getText()).getSpans(0, morning.length(), ClickableSpan.class)[0].onClick(morning);
            }
        }
        Intent detail = nextStart(s, ScheduleDetailActivity.class);
        // String.valueOf brings the stored id to the string form that the bundle's ScheduleID
        // holds.
        assertEquals(String.valueOf(m.get("MySchedule_ID")), detail.getBundleExtra("extra").getString("ScheduleID"));
    }

    @Test
    public void theWeekTabListsTheDepartmentsPeopleAndTheirSchedules() {
        schedule("2", day(0), "09:00", "09:45", "听课");
        ScheduleStatisticsActivity s = open();
        await(() -> server.last("MySchedule_GetListByOrg") != null);
        // The week tab is shown by default, so its list is the first ListView under fl_content.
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
        tab(s, "mMonthTv").performClick();
        await(() -> server.last("MySchedule_GetStatByOrg") != null);
        ListView list = shownList(s);
        await(() -> rowTexts(list).contains("李四"));
        // 张三 has none this month: a tap only says so
        int header = list.getHeaderViewsCount();
        // Row order is not fixed, so the row of the person with no schedules is found from the row
        // texts. If that name comes first, it sits at header + 0 and the other person at header +
        // 1; otherwise the two positions swap.
        int zhang = rowTexts(list).indexOf("张三") < rowTexts(list).indexOf("李四") ? 0 : 1;
        list.getAdapter().getView(header + zhang, null, list).findViewById(R.id.tv_detail).performClick();
        assertEquals("暂无记录", toast());
        list.getAdapter().getView(header + 1 - zhang, null, list).findViewById(R.id.tv_detail).performClick();
        StaffScheduleStatisticsActivity staff = started(s, StaffScheduleStatisticsActivity.class);
        await(() -> server.last("MySchedule_GetListByUser") != null);
        // The person's list is fetched for user 2, the owner of the stored schedule.
        assertEquals("2", server.last("MySchedule_GetListByUser").p("SomeUser_ID"));
        ListView mine = staff.findViewById(R.id.listView);
        await(() -> rowTexts(mine).toString().contains("听课"));
    }
}
