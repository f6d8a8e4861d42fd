package com.jaltelor.imc.daily;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Department statistics of the day and the overtime ranking. */
public class StatisticsTest extends DailyTestBase {

    private void punch(String userId, int timeIndex, String time) {
        server.store.table("atte").add(Store.row("User_ID", userId, "TargetDate", today(), "TimeIndex", timeIndex,
                "AtteTime", time, "Location", "成都市武侯区人民南路", "FrontImageName", "", "RearImageName", ""));
    }

    @Test
    public void todaysFiguresAndTheOvertimeRanking() {
        punch("1", 1, "07:55");
        punch("2", 1, "07:58");
        punch("2", 2, "19:00");
        punch("3", 2, "18:00");
        DailySignActivity a = openFromMain(DailySignActivity.class);
        View screen = a.getWindow().getDecorView();
        await(() -> text(screen, R.id.tv_name).equals("张三"));
        click(screen, R.id.tv_sign_count);
        await(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        CheckWorkStatisticsActivity stats = started(a, CheckWorkStatisticsActivity.class);
        RecyclerView departments = stats.findViewById(R.id.recl_depar);
        await(() -> departments.getAdapter() != null && departments.getAdapter().getItemCount() == 3);
        assertTrue(texts(item(departments, 0)).contains("全部"));
        assertTrue(texts(item(departments, 1)).contains("教务处"));

        // The screen opens on the week tab; the day tab: of three staff, two punched in the morning and two in the afternoon.
        await(() -> server.last("Atte_DeptFigure") != null);
        click(stats.getWindow().getDecorView(), R.id.tv_day);
        await(() -> server.last("Atte_DeptDailyFigure") != null);
        assertEquals(today(), server.last("Atte_DeptDailyFigure").p("TargetDate"));
        assertEquals("0", server.last("Atte_DeptDailyFigure").p("DeptID"));
        View day = null;
        for (android.support.v4.app.Fragment f : stats.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jaltelor.imc.daily.fragment.DayCheckWorkFragment) {
                day = f.getView();
            }
        }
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
    public void theWeeksChartOpensTheReportOfAllDepartmentsForTheWeek() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        await(() -> text(a.getWindow().getDecorView(), R.id.tv_name).equals("张三"));
        click(a.getWindow().getDecorView(), R.id.tv_sign_count);
        await(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        CheckWorkStatisticsActivity stats = started(a, CheckWorkStatisticsActivity.class);
        await(() -> server.last("Atte_DeptFigure") != null);
        String begin = server.last("Atte_DeptFigure").p("BeginDate");
        String end = server.last("Atte_DeptFigure").p("EndDate");
        View week = null;
        for (android.support.v4.app.Fragment f : stats.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jaltelor.imc.daily.fragment.WeekCheckWorkFragment) {
                week = f.getView();
            }
        }
        View chart = week;
        await(() -> chart.findViewById(R.id.iv_transparent) != null);
        chart.findViewById(R.id.iv_transparent).performClick();
        com.jaltelor.imc.daily.detail.DailyDetailAllActivity all =
                started(stats, com.jaltelor.imc.daily.detail.DailyDetailAllActivity.class);
        await(() -> server.last("Atte_DeptReport") != null);
        // The report is asked for the week's own dates (yyyy-MM-dd), as the chart was.
        assertEquals(begin, server.last("Atte_DeptReport").p("BeginDate"));
        assertEquals(end, server.last("Atte_DeptReport").p("EndDate"));
        assertEquals("0", server.last("Atte_DeptReport").p("DeptID"));
        assertTrue(begin.matches("\\d{4}-\\d{2}-\\d{2}"));
    }
}
