package com.jaltelor.imc.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.activity.AddScheduleWithOutDateActivity;
import com.jaltelor.imc.schedule.activity.ScheduleDetailActivity;
import com.jaltelor.imc.schedule.activity.TswkProjectActivity;
import com.jaltelor.imc.schedule.model.ScheduleBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule tab: week grid, month and day views, the calendar prompt, the "+" menu. */
public class ScheduleTabTest extends ScheduleTestBase {

    @SuppressWarnings("unchecked")
    private static List<ScheduleBean>[][] grid(ByWeekView v) throws Exception {
        Field f = ByWeekView.class.getDeclaredField("mScheduleBeanLists");
        f.setAccessible(true);
        return (List<ScheduleBean>[][]) f.get(v);
    }

    private static int weekday(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 6 : d - 2;
    }

    @Test
    public void theWeekGridHoldsThisWeeksSchedulesInTheirSection() throws Exception {
        schedule("1", day(0), "09:00", "09:45", "听课");
        schedule("2", day(0), "10:00", "10:45", "别人的课");
        ScheduleFragment f = openSchedule();
        await(() -> {
            try {
                return grid(f.mByWeekView) != null && grid(f.mByWeekView)[weekday(0)][2] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // 第2节 (09:00-09:45) is the third section, after 全天 and 第1节
        assertEquals("听课", grid(f.mByWeekView)[weekday(0)][2].get(0).getWork());
        assertNull(grid(f.mByWeekView)[weekday(0)][3]);
        // the next week
        f.getView().findViewById(R.id.iv_next).performClick();
        await(() -> day(7).compareTo(server.last("Schedule_GetTotalList").p("EndDay")) <= 0);
    }

    @Test
    public void theMonthViewListsTheTappedDay() {
        schedule("1", day(0), "14:00", "14:45", "教研会");
        ScheduleFragment f = openSchedule();
        choose(f, R.id.tv_month);
        CalendarView month = find(f.getView(), CalendarView.class);
        // the month loads its schedules when it is drawn
        month.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 400, android.graphics.Bitmap.Config.ARGB_8888)));
        await(() -> month.mFlag);
        // today's cell: Monday-first columns, six rows under the weekday row
        float w = month.getResources().getDisplayMetrics().widthPixels;
        float h = month.getResources().getDisplayMetrics().heightPixels / 2f;
        float weekHeight = 0.7f * (h / 7f * 1.3f);
        float cellHeight = (h - weekHeight) / 6;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int first = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 6 : c.get(Calendar.DAY_OF_WEEK) - 2;
        int index = first + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        press(month, (index % 7 + 0.5f) * w / 7, weekHeight + (index / 7 + 0.5f) * cellHeight, 50);
        TextView row = withText(f.getView(), "教研会");
        assertNotNull(texts(f.getView()).toString(), row);
        assertTrue(texts(f.getView()).contains("下午"));
    }

    @Test
    public void theDayViewListsTheDayAndPagesByDay() {
        schedule("1", day(0), "09:00", "09:45", "听课");
        schedule("1", day(1), "10:00", "10:45", "明天的课");
        ScheduleFragment f = openSchedule();
        choose(f, R.id.tv_day);
        await(() -> withText(f.getView(), "听课") != null);
        ((View) withText(f.getView(), "听课").getParent()).performClick();
        Intent detail = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(ScheduleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getBundleExtra("extra").getString("Type"));
        f.getView().findViewById(R.id.iv_next).performClick();
        await(() -> withText(f.getView(), "明天的课") != null);
        assertNull(withText(f.getView(), "听课"));
    }

    @Test
    public void aLongPressOnTheDayViewAddsOnThatDay() {
        ScheduleFragment f = openSchedule();
        choose(f, R.id.tv_day);
        ByDayView dayView = find(f.getView(), ByDayView.class);
        // the Sunday column of this week
        float w = dayView.getResources().getDisplayMetrics().widthPixels;
        press(dayView, w * 13 / 14, 60, ViewConfiguration.getLongPressTimeout() + 100);
        Intent add = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(AddScheduleWithOutDateActivity.class.getName(), add.getComponent().getClassName());
        AddScheduleWithOutDateActivity a = org.robolectric.Robolectric.buildActivity(AddScheduleWithOutDateActivity.class, add).setup().get();
        await(() -> true);
        assertEquals(day(6 - weekday(0)), text(a.getWindow().getDecorView(), R.id.tv_date));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_date_and_time).getVisibility());
    }

    @Test
    public void theCalendarPromptShowsOnceAWeek() {
        ScheduleFragment f = openSchedule();
        await(() -> texts(f.getView()).contains("第9周"));
        FragmentActivity main = f.getActivity();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("showToCalendar"));
        SharedPreferences sp = main.getSharedPreferences("track1001", Context.MODE_PRIVATE);
        assertEquals(day(0), sp.getString("lastShowDialog10011", ""));
        ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("showToCalendar")).dismiss();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("showToCalendar") == null);
        // the tab made again in the same week: no prompt
        main.getSupportFragmentManager().beginTransaction().add(new ScheduleFragment(), "again").commitNow();
        await(() -> true);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("showToCalendar"));
    }

    @Test
    public void thePlusMenuOpensTheAddScreen() {
        ScheduleFragment f = openSchedule();
        f.getView().findViewById(R.id.iv_add).performClick();
        View menu = dialog(f.getActivity(), "makeSure");
        click(menu, R.id.tv_schedule);
        Intent add = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(AddScheduleWithOutDateActivity.class.getName(), add.getComponent().getClassName());
    }

    @Test
    public void thisWeeksKeyWorkIsListed() {
        ScheduleFragment f = openSchedule();
        f.getView().findViewById(R.id.ll_project).performClick();
        TswkProjectActivity t = started(f.getActivity(), TswkProjectActivity.class);
        await(() -> texts(t).contains("期末教学检查"));
    }
}
