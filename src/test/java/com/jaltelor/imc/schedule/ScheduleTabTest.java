/*
 * Robolectric tests of the schedule tab: the week grids, the month and day views, the calendar
 * permission prompt, the "+" menu, the week's key-work list and the to-do strip. The week-grid
 * tests read private fields of the views by reflection (mScheduleBeanLists, mSurface.mCellWidth,
 * mRecordTopList). They draw the view onto an offscreen bitmap first, because row tops are
 * recorded only when drawing. Taps are placed from those sizes, and weekday converts a day offset
 * into the Monday-first column the views use. Renaming any of those fields breaks these tests with
 * NoSuchFieldException.
 */
package com.jaltelor.imc.schedule;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.Req;
import server.Store;
import server.StubServer;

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

    /** The width of a cell of a week grid (its Surface's). */
    private static float cellWidth(View grid) throws Exception {
        Field surface = grid.getClass().getDeclaredField("mSurface");
        surface.setAccessible(true);
        Object sf = surface.get(grid);
        Field cell = sf.getClass().getDeclaredField("mCellWidth");
        cell.setAccessible(true);
        return ((Number) cell.get(sf)).floatValue();
    }

    /**
     * Monday-first column index: Monday (2) gives 0, Saturday (7) gives 5, and Sunday (1) is
     * special-cased to 6.
     */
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
            // The reflection throws checked exceptions, which the lambda cannot declare, so they
            // are rethrown as AssertionError.
            try {
                return grid(f.mByWeekView) != null && grid(f.mByWeekView)[weekday(0)][2] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // 第2节 (09:00-09:45) is the third section, after 全天 and 第1节
        assertEquals("听课", grid(f.mByWeekView)[weekday(0)][2].get(0).getWork());
        // The 10:00 row seeded with first argument "2" must not appear in the next section.
        assertNull(grid(f.mByWeekView)[weekday(0)][3]);
        // the next week
        f.getView().findViewById(R.id.iv_next).performClick();
        // The next-week request must reach at least seven days ahead, compared as strings.
        await(() -> day(7).compareTo(server.last("Schedule_GetTotalList").p("EndDay")) <= 0);
    }

    @Test
    public void aTapOnTheWeekGridOpensTheSchedule() throws Exception {
        Map<String, Object> m = schedule("1", day(0), "09:00", "09:45", "听课");
        ScheduleFragment f = openSchedule();
        ByWeekView week = f.mByWeekView;
        await(() -> {
            try {
                return grid(week) != null && grid(week)[weekday(0)][2] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the rows are laid out when the grid is drawn
        week.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 4000, android.graphics.Bitmap.Config.ARGB_8888)));
        List<Float> rows = week.mRecordTopList;
        // today's column, the row of 第2节
        press(week, (weekday(0) * 3 + 1.5f) * cellWidth(week), (rows.get(1) + rows.get(2)) / 2, 50);
        Intent detail = nextStart(f.getActivity(), ScheduleDetailActivity.class);
        assertEquals(String.valueOf(m.get("MySchedule_ID")), detail.getBundleExtra("extra").getString("ScheduleID"));
    }

    @Test
    public void aTapBelowTheWeekGridsLastRowOpensNothing() throws Exception {
        ScheduleFragment f = openSchedule();
        ByWeekView week = f.mByWeekView;
        await(() -> {
            try {
                return grid(week) != null && grid(week)[0].length > 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        week.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 4000, android.graphics.Bitmap.Config.ARGB_8888)));
        List<Float> rows = week.mRecordTopList;
        // Five pixels below the last recorded row top, where no schedule row lies.
        press(week, 1.5f * cellWidth(week), rows.get(rows.size() - 1) + 5, 50);
        Intent i;
        // Drains every started intent, so no detail may have been opened by any of them.
        while ((i = shadowOf(f.getActivity()).getNextStartedActivity()) != null) {
            assertTrue(i.getComponent() == null || !ScheduleDetailActivity.class.getName().equals(i.getComponent().getClassName()));
        }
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
        // Monday-first column of the 1st. Example: a month starting on Wednesday gives first = 2.
        // On the 10th, index is 11: column 4, row 1.
        int first = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 6 : c.get(Calendar.DAY_OF_WEEK) - 2;
        int index = first + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        press(month, (index % 7 + 0.5f) * w / 7, weekHeight + (index / 7 + 0.5f) * cellHeight, 50);
        TextView row = withText(f.getView(), "教研会");
        assertNotNull(texts(f.getView()).toString(), row);
        assertTrue(texts(f.getView()).contains("下午"));
        // the next month
        f.getView().findViewById(R.id.iv_next).performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // The month label reads as year, 年, the 1-based month and 月.
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", text(f.getView(), R.id.tv_date_month));
    }

    @Test
    public void aTapOnTheMonthsWeekdayRowAfterTheNextMonthListsNothing() {
        ScheduleFragment f = openSchedule();
        choose(f, R.id.tv_month);
        CalendarView month = find(f.getView(), CalendarView.class);
        f.getView().findViewById(R.id.iv_next).performClick();
        float h = month.getResources().getDisplayMetrics().heightPixels / 2f;
        // the weekday row: the top 0.7 * 1.3 / 7 of the view
        press(month, month.getResources().getDisplayMetrics().widthPixels / 14f, 0.05f * h, 50);
        assertTrue(!texts(f.getView()).contains("全天") && !texts(f.getView()).contains("上午") && !texts(f.getView()).contains("下午"));
    }

    @Test
    public void theDayViewListsTheDayAndPagesByDay() {
        schedule("1", day(0), "09:00", "09:45", "听课");
        schedule("1", day(1), "10:00", "10:45", "明天的课");
        ScheduleFragment f = openSchedule();
        choose(f, R.id.tv_day);
        await(() -> withText(f.getView(), "听课") != null);
        ((View) withText(f.getView(), "听课").getParent()).performClick();
        Intent detail = nextStart(f.getActivity(), ScheduleDetailActivity.class);
        // A personal schedule opened from the day view is sent with Type "3".
        assertEquals("3", detail.getBundleExtra("extra").getString("Type"));
        f.getView().findViewById(R.id.iv_next).performClick();
        await(() -> withText(f.getView(), "明天的课") != null);
        assertNull(withText(f.getView(), "听课"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String shown = text(f.getView(), R.id.tv_date_day);
        assertTrue(shown, shown.startsWith(new java.text.SimpleDateFormat("yyyy年M月d日").format(tomorrow.getTime())));
    }

    @Test
    public void theDayViewShowsTheUsersLessonsOfTheDay() {
        // 张三's timetable: a lesson on today's weekday
        server.store.table("course").add(Store.row("Course_ID", 901, "User_ID", "1", "Weekday", weekday(0) + 1,
                "BeginTime", "10:00", "EndTime", "10:45", "Work", "初一(1)班 语文", "Address", "初一(1)班"));
        ScheduleFragment f = openSchedule();
        choose(f, R.id.tv_day);
        await(() -> withText(f.getView(), "初一(1)班 语文") != null);
    }

    @Test
    public void aLongPressOnTheDayViewAddsOnThatDay() {
        ScheduleFragment f = openSchedule();
        choose(f, R.id.tv_day);
        ByDayView dayView = find(f.getView(), ByDayView.class);
        // the Sunday column of this week
        float w = dayView.getResources().getDisplayMetrics().widthPixels;
        // 13/14 of the width is the middle of the seventh of seven columns, Sunday. The press
        // lasts longer than the long-press timeout.
        press(dayView, w * 13 / 14, 60, ViewConfiguration.getLongPressTimeout() + 100);
        Intent add = nextStart(f.getActivity(), AddScheduleWithOutDateActivity.class);
        // nextStart only captures the intent, so the add screen is built from it here.
        AddScheduleWithOutDateActivity a = org.robolectric.Robolectric.buildActivity(AddScheduleWithOutDateActivity.class, add).setup().get();
        await(() -> true);
        // Example: on a Wednesday, weekday is 2, so the expected date is day(4), this week's
        // Sunday.
        assertEquals(day(6 - weekday(0)), text(a.getWindow().getDecorView(), R.id.tv_date));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_date_and_time).getVisibility());
    }

    @Test
    public void theCalendarPromptShowsOnceAWeek() {
        ScheduleFragment f = openSchedule();
        await(() -> texts(f.getView()).contains("第9周"));
        FragmentActivity main = f.getActivity();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("showToCalendar"));
        // The prompt records the day it was shown under this key. A tab made again in the same
        // week reads it and stays silent.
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
    public void confirmingTheCalendarPromptAsksForTheCalendarAndReloadsTheWeek() {
        // Denied first, so confirming the prompt has to request both calendar permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        ScheduleFragment f = openSchedule();
        click(dialog(f.getActivity(), "showToCalendar"), R.id.tv_sure);
        await(() -> f.getActivity().getSupportFragmentManager().findFragmentByTag("showToCalendar") == null);
        ShadowActivity.PermissionsRequest asked = shadowOf(f.getActivity()).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                Arrays.asList(asked.requestedPermissions));
        // granted: the week is asked for again
        Req before = server.last("Schedule_GetTotalList");
        f.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Compared by reference: a new Req object means the week was requested again.
        await(() -> server.last("Schedule_GetTotalList") != before);
    }

    @Test
    public void thePlusMenuOpensTheAddScreen() {
        ScheduleFragment f = openSchedule();
        f.getView().findViewById(R.id.iv_add).performClick();
        View menu = dialog(f.getActivity(), "makeSure");
        click(menu, R.id.tv_schedule);
        Intent add = nextStart(f.getActivity(), AddScheduleWithOutDateActivity.class);
    }

    @Test
    public void thisWeeksKeyWorkIsListed() {
        ScheduleFragment f = openSchedule();
        f.getView().findViewById(R.id.ll_project).performClick();
        TswkProjectActivity t = started(f.getActivity(), TswkProjectActivity.class);
        await(() -> texts(t).contains("期末教学检查"));
    }

    @Test
    public void aWeekTheServerRefusesEmptiesTheKeyWorkList() {
        ScheduleFragment f = openSchedule();
        f.getView().findViewById(R.id.ll_project).performClick();
        TswkProjectActivity t = started(f.getActivity(), TswkProjectActivity.class);
        await(() -> texts(t).contains("期末教学检查"));
        // From here on, the week call fails with a message, so the next week cannot load.
        server.on("SchSchedule_GetWeekSchdule2", r -> StubServer.fail("系统维护中"));
        Req before = server.last("SchSchedule_GetWeekSchdule2");
        t.findViewById(R.id.iv_next).performClick();
        await(() -> server.last("SchSchedule_GetWeekSchdule2") != before);
        settle();
        // the list shows no rows of the earlier week, and the empty picture shows
        assertEquals(0, ((android.widget.ListView) t.findViewById(R.id.listView)).getCount());
        assertEquals(View.VISIBLE, t.findViewById(R.id.relative_no_content_imag).getVisibility());
    }

    @Test
    public void aLongPressOnAnEmptyCellOfTheLeftGridAddsThere() throws Exception {
        ScheduleFragment f = openSchedule();
        ByWeekViewLeft left = f.mByWeekViewLeft;
        await(() -> {
            try {
                Field lists = ByWeekViewLeft.class.getDeclaredField("mScheduleBeanLists");
                lists.setAccessible(true);
                // laid out once the class times have sized the grid
                return lists.get(left) != null && ((Object[][]) lists.get(left))[0].length > 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the rows are laid out when the grid is drawn
        left.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 4000, android.graphics.Bitmap.Config.ARGB_8888)));
        Field tops = ByWeekViewLeft.class.getDeclaredField("mRecordTopList");
        tops.setAccessible(true);
        // The raw reflection result is cast without a check.
        List<Float> rows = (List<Float>) tops.get(left);
        float cellWidth = cellWidth(left);
        // Wednesday's column, the first drawn row: 第1节 (全天 is not drawn)
        press(left, cellWidth * 2 + cellWidth * 3 * 2 + 5, rows.get(0) - 2,
                ViewConfiguration.getLongPressTimeout() + 100);
        Intent add = nextStart(f.getActivity(), com.jaltelor.imc.schedule.activity.AddScheduleActivity.class);
        // A long press on the 第1节 cell must open the add screen starting at 08:00.
        assertEquals("08:00", add.getBundleExtra("extra").getString("begin"));
    }

    @Test
    public void theToDoStripShowsTheUsersOpenMatters() throws Exception {
        // A deadline of today at 18:00, in the store's date format.
        String end = new java.text.SimpleDateFormat("yyyy/M/d").format(new java.util.Date()) + " 18:00:00";
        matter("写教案", "", end);
        ScheduleFragment f = openSchedule();
        await(() -> withText(f.getView().findViewById(R.id.bottom_plan_ll), "写教案") != null);
        assertEquals(View.GONE, f.getView().findViewById(R.id.tv_no_plan).getVisibility());
        // The strip must show 今天, the date as M月d日, the time and 截止, separated by two spaces.
        assertTrue(texts(f.getView().findViewById(R.id.bottom_plan_ll)).toString(), texts(f.getView().findViewById(R.id.bottom_plan_ll)).contains("今天  " + new java.text.SimpleDateFormat("M月d日").format(new java.util.Date()) + " 18:00  截止"));
    }
}
