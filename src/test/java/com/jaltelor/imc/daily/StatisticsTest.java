/*
 * Drives the attendance statistics screen under Robolectric and checks its day, week and month
 * figures, its detail lists and the requests the test server records. Each test first seeds punch
 * rows into the server's "atte" store table, then opens the screen, because the figures are loaded
 * when the screen opens. openStatistics reaches the screen the way a user would, from the count on
 * the daily sign screen, and waits until the department list has loaded, since the tabs depend on
 * it. tab polls the fragment manager because the tab fragments attach some time after the click
 * that shows them.
 */
package com.jaltelor.imc.daily;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Department statistics of the day and the overtime ranking. */
public class StatisticsTest extends DailyTestBase {

    /**
     * Adds one punch of today straight to the store for the given user. In the tests below,
     * TimeIndex 1 shows as the morning arrival slot and 4 is used for the afternoon; the image
     * names are left empty.
     */
    private void punch(String userId, int timeIndex, String time) {
        server.store.table("atte").add(Store.row("User_ID", userId, "TargetDate", today(), "TimeIndex", timeIndex,
                "AtteTime", time, "Location", "成都市武侯区人民南路", "FrontImageName", "", "RearImageName", ""));
    }

    /** 张三's attendance screen → the count → the department statistics. */
    private CheckWorkStatisticsActivity openStatistics() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        View screen = a.getWindow().getDecorView();
        // The user's name appears only once the sign screen's data has arrived, so the count is
        // not tapped before then.
        await(() -> text(screen, R.id.tv_name).equals("张三"));
        click(screen, R.id.tv_sign_count);
        // peekNextStartedActivity leaves the intent queued, so started() can still pick it up.
        await(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        CheckWorkStatisticsActivity stats = started(a, CheckWorkStatisticsActivity.class);
        // The tabs work once the departments are loaded.
        RecyclerView departments = stats.findViewById(R.id.recl_depar);
        // Three entries: "全部" at index 0 and "教务处" at index 1, as a later test asserts.
        await(() -> departments.getAdapter() != null && departments.getAdapter().getItemCount() == 3);
        return stats;
    }

    /** The view of the statistics tab of the fragment class, once shown. */
    private static View tab(CheckWorkStatisticsActivity stats, Class<?> fragment) {
        // One-element array, because the lambda can only capture an effectively final local.
        View[] view = new View[1];
        await(() -> {
            for (android.support.v4.app.Fragment f : stats.getSupportFragmentManager().getFragments()) {
                // Keeps the last matching fragment that has a view, and otherwise keeps the
                // earlier value, so a later non-matching fragment does not clear a match already
                // found.
                view[0] = fragment.isInstance(f) && f.getView() != null ? f.getView() : view[0];
            }
            return view[0] != null;
        });
        return view[0];
    }

    @Test
    public void aLatePunchAndAnOutingShowInTheDayAndTheMonthStatistics() {
        // User 3 punches slot 1 at 08:40. The detail below reads "迟到40分钟", so the slot starts at
        // 08:00 (08:40 minus 40 minutes).
        punch("3", 1, "08:40");
        outingOfWangwu();
        CheckWorkStatisticsActivity stats = openStatistics();
        click(stats.getWindow().getDecorView(), R.id.tv_day);
        LinearLayout halves = tab(stats, com.jaltelor.imc.daily.fragment.DayCheckWorkFragment.class).findViewById(R.id.container_ll);
        // Child 0 is the morning half and child 1 the afternoon. The test waits for the late
        // figure as well, because the rows can exist before their numbers are filled in.
        await(() -> halves.getChildCount() == 2 && text(halves.getChildAt(0), R.id.tv_later).equals("1"));
        // 王五 went out this morning.
        assertEquals("1", text(halves.getChildAt(0), R.id.tv_out));
        click(halves.getChildAt(0), R.id.later_ll);
        com.jaltelor.imc.daily.detail.MyLaterDetailByDayActivity late =
                started(stats, com.jaltelor.imc.daily.detail.MyLaterDetailByDayActivity.class);
        View row = row(late.findViewById(R.id.listView), 0);
        assertEquals("王五", text(row, R.id.tv_name));
        assertEquals("迟到40分钟", text(row, R.id.tv_later_min));
        assertEquals("上午到达打卡", text(row, R.id.tv_sign_name));

        // The month: one person late once and out once; everyone's late list names him.
        click(stats.getWindow().getDecorView(), R.id.tv_month);
        LinearLayout chart = tab(stats, com.jaltelor.imc.daily.fragment.MonthCheckWorkFragment.class).findViewById(R.id.container_ll);
        // The month figures read occurrences/people. Here "1/1" is one late punch by one person.
        await(() -> chart.getChildCount() == 1 && text(chart.getChildAt(0), R.id.tv_later).equals("1/1"));
        assertEquals("1/1", text(chart.getChildAt(0), R.id.tv_out));
        click(chart.getChildAt(0), R.id.later_ll);
        com.jaltelor.imc.daily.detail.MyLaterDetailAllActivity all =
                started(stats, com.jaltelor.imc.daily.detail.MyLaterDetailAllActivity.class);
        View person = row(all.findViewById(R.id.listView), 0);
        assertEquals("王五", text(person, R.id.tv_name));
        assertEquals("1次", text(person, R.id.tv_min));
        assertTrue(texts(person).containsAll(java.util.Arrays.asList("上午到达打卡", "迟到40分钟")));
    }

    @Test
    public void theMissedPunchesOfTheMorningAndOfLastMonth() {
        // Only user 1 punches in the morning, so users 2 and 3 make up the morning's "2" missed.
        punch("1", 1, "07:50");
        CheckWorkStatisticsActivity stats = openStatistics();
        click(stats.getWindow().getDecorView(), R.id.tv_day);
        LinearLayout halves = tab(stats, com.jaltelor.imc.daily.fragment.DayCheckWorkFragment.class).findViewById(R.id.container_ll);
        await(() -> halves.getChildCount() == 2 && text(halves.getChildAt(0), R.id.tv_weidaka).equals("2"));
        click(halves.getChildAt(0), R.id.weidaka_ll);
        com.jaltelor.imc.daily.detail.UnCheckInByDayActivity missed =
                started(stats, com.jaltelor.imc.daily.detail.UnCheckInByDayActivity.class);
        android.widget.ListView people = missed.findViewById(R.id.listView);
        assertEquals(2, rows(people));
        assertEquals("李四", text(row(people, 0), R.id.tv_name));
        assertEquals("上午到达未打卡", text(row(people, 0), R.id.tv_daily));

        // Last month nobody punched: all three missed every slot of its working days.
        click(stats.getWindow().getDecorView(), R.id.tv_month);
        View month = tab(stats, com.jaltelor.imc.daily.fragment.MonthCheckWorkFragment.class);
        LinearLayout chart = month.findViewById(R.id.container_ll);
        await(() -> chart.getChildCount() == 1);
        click(month, R.id.iv_pre);
        // The month figure starts with missed slots, then people. For example, with 22 working
        // days: 3 staff × 2 slots × 22 = 132, so the text starts "132/3".
        await(() -> text(chart.getChildAt(0), R.id.tv_weidaka).startsWith(String.valueOf(3 * 2 * workingDaysOfLastMonth()) + "/3"));
        click(chart.getChildAt(0), R.id.weidaka_ll);
        com.jaltelor.imc.daily.detail.UnCheckInDetailAllActivity all =
                started(stats, com.jaltelor.imc.daily.detail.UnCheckInDetailAllActivity.class);
        android.widget.ListView list = all.findViewById(R.id.listView);
        // The first 50 missed slots, person by person.
        await(() -> rows(list) == 2);
        assertEquals("张三", text(row(list, 0), R.id.tv_name));
        assertEquals(2 * workingDaysOfLastMonth() + "次", text(row(list, 0), R.id.tv_count));
        assertEquals("李四", text(row(list, 1), R.id.tv_name));
    }

    /**
     * Counts the Monday-to-Friday days of the previous month. It sets each day of the month on a
     * calendar already moved back one month; holidays are not considered.
     */
    private static int workingDaysOfLastMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, -1);
        int days = 0;
        for (int d = 1; d <= c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH); d++) {
            c.set(java.util.Calendar.DAY_OF_MONTH, d);
            int w = c.get(java.util.Calendar.DAY_OF_WEEK);
            // Saturdays and Sundays add nothing.
            days += w == java.util.Calendar.SATURDAY || w == java.util.Calendar.SUNDAY ? 0 : 1;
        }
        return days;
    }

    @Test
    public void theDayStepsBackIntoLastMonthAndForwardUntilToday() {
        CheckWorkStatisticsActivity stats = openStatistics();
        click(stats.getWindow().getDecorView(), R.id.tv_day);
        View day = tab(stats, com.jaltelor.imc.daily.fragment.DayCheckWorkFragment.class);
        // Back to the day before this day of last month, then one day forward: "next" still leads on to today.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, -1);
        // Whole days from this moment last month until now, plus one. For example, on 15 March: 15
        // February is 28 days back in a non-leap year, so 29 clicks reach 14 February and one step
        // forward lands on 15 February.
        long back = java.util.concurrent.TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - c.getTimeInMillis()) + 1;
        for (int i = 0; i < back; i++) {
            click(day, R.id.iv_pre);
        }
        click(day, R.id.iv_next);
        // The day label reads "M月d日". Calendar months are zero-based, hence the +1.
        assertEquals((c.get(java.util.Calendar.MONTH) + 1) + "月" + c.get(java.util.Calendar.DAY_OF_MONTH) + "日", text(day, R.id.tv_month));
        assertTrue(day.findViewById(R.id.iv_next).isEnabled());
        // back − 1 more steps return from the date last month to today, where "next" must be
        // disabled.
        for (int i = 1; i < back; i++) {
            click(day, R.id.iv_next);
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        assertEquals((now.get(java.util.Calendar.MONTH) + 1) + "月" + now.get(java.util.Calendar.DAY_OF_MONTH) + "日", text(day, R.id.tv_month));
        assertFalse(day.findViewById(R.id.iv_next).isEnabled());
    }

    @Test
    public void todaysFiguresAndTheOvertimeRanking() {
        // Users 1 and 2 punch in the morning, and users 2 and 3 punch slot 4. Each half therefore
        // has one missed punch, and the 19:00 punch ranks above the 18:00 one.
        punch("1", 1, "07:55");
        punch("2", 1, "07:58");
        punch("2", 4, "19:00");
        punch("3", 4, "18:00");
        CheckWorkStatisticsActivity stats = openStatistics();
        RecyclerView departments = stats.findViewById(R.id.recl_depar);
        assertTrue(texts(item(departments, 0)).contains("全部"));
        assertTrue(texts(item(departments, 1)).contains("教务处"));

        // The screen opens on the week tab; the day tab: of three staff, two punched in the morning and two in the afternoon.
        await(() -> server.last("Atte_DeptFigure") != null);
        click(stats.getWindow().getDecorView(), R.id.tv_day);
        await(() -> server.last("Atte_DeptDailyFigure") != null);
        assertEquals(today(), server.last("Atte_DeptDailyFigure").p("TargetDate"));
        // DeptID "0" goes with the default first entry, "全部".
        assertEquals("0", server.last("Atte_DeptDailyFigure").p("DeptID"));
        View day = tab(stats, com.jaltelor.imc.daily.fragment.DayCheckWorkFragment.class);
        LinearLayout halves = day.findViewById(R.id.container_ll);
        await(() -> halves.getChildCount() == 2);
        assertEquals("上午出勤情况", text(halves.getChildAt(0), R.id.tv_title));
        assertEquals("1", text(halves.getChildAt(0), R.id.tv_weidaka));
        assertEquals("1", text(halves.getChildAt(1), R.id.tv_weidaka));

        click(stats.getWindow().getDecorView(), R.id.tv_diligence_list);
        DiligenceActivity top = started(stats, DiligenceActivity.class);
        View ranking = top.getWindow().getDecorView();
        await(() -> text(ranking, R.id.top_one_name_tv).equals("李四"));
        assertEquals("王五", text(ranking, R.id.top_second_name_tv));
    }

    @Test
    public void withTheDepartmentsCachedTheStatisticsShowOneWeekTab() {
        // The first opening loads the departments. The second screen is then built directly and
        // must still hold exactly one week fragment.
        openStatistics().finish();
        settle();
        CheckWorkStatisticsActivity stats = org.robolectric.Robolectric.setupActivity(CheckWorkStatisticsActivity.class);
        settle();
        int weeks = 0;
        for (android.support.v4.app.Fragment f : stats.getSupportFragmentManager().getFragments()) {
            weeks += f instanceof com.jaltelor.imc.daily.fragment.WeekCheckWorkFragment ? 1 : 0;
        }
        assertEquals(1, weeks);
    }

    @Test
    public void tappingTheSelectedWeekTabOfTheRankingKeepsItSelected() {
        // The ranking is opened directly after login. The week tab is tapped while it is already
        // selected, and it must stay selected.
        loginToMain();
        DiligenceActivity top = org.robolectric.Robolectric.setupActivity(DiligenceActivity.class);
        View ranking = top.getWindow().getDecorView();
        click(ranking, R.id.tv_week);
        assertTrue(ranking.findViewById(R.id.tv_week).isSelected());
        assertFalse(ranking.findViewById(R.id.tv_month).isSelected());
    }

    @Test
    public void theWeeksChartOpensTheReportOfAllDepartmentsForTheWeek() {
        punch("3", 1, "08:40");
        CheckWorkStatisticsActivity stats = openStatistics();
        await(() -> server.last("Atte_DeptFigure") != null);
        // Keeps the dates the week chart asked for, to compare with the report request below.
        String begin = server.last("Atte_DeptFigure").p("BeginDate");
        String end = server.last("Atte_DeptFigure").p("EndDate");
        View chart = tab(stats, com.jaltelor.imc.daily.fragment.WeekCheckWorkFragment.class);
        await(() -> chart.findViewById(R.id.iv_transparent) != null);
        // Clicked directly, because the overlay view is looked up only once the chart has drawn
        // it.
        chart.findViewById(R.id.iv_transparent).performClick();
        com.jaltelor.imc.daily.detail.DailyDetailAllActivity all =
                started(stats, com.jaltelor.imc.daily.detail.DailyDetailAllActivity.class);
        await(() -> server.last("Atte_DeptReport") != null);
        // The report is asked for the week's own dates (yyyy-MM-dd), as the chart was.
        assertEquals(begin, server.last("Atte_DeptReport").p("BeginDate"));
        assertEquals(end, server.last("Atte_DeptReport").p("EndDate"));
        assertEquals("0", server.last("Atte_DeptReport").p("DeptID"));
        assertTrue(begin.matches("\\d{4}-\\d{2}-\\d{2}"));
        // 王五's row in his department shows his late punch.
        android.widget.ListView departments = all.findViewById(R.id.listView);
        // One row per department, each holding a nested list of its people.
        await(() -> rows(departments) == 2);
        View wangwu = null;
        for (int d = 0; d < 2; d++) {
            android.widget.ListView people = row(departments, d).findViewById(R.id.listView);
            for (int p = 0; p < rows(people); p++) {
                // Keeps the last row named "王五". If none matched, wangwu would stay null and the
                // final assertion could not pass.
                wangwu = "王五".equals(text(row(people, p), R.id.tv_name)) ? row(people, p) : wangwu;
            }
        }
        assertEquals("1", text(wangwu, R.id.tv_later));
    }
}
