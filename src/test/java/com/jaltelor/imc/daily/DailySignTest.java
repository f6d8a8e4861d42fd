/*
 * Checks the attendance part: today's screen with its slots, counts and address, my month with its
 * missed, late, early and outing details, the refusal to punch on a past day or without a location
 * fix, and the alarm's automatic punch. Each test seeds rows into the fake server's store before
 * opening the screen, and then reads what the screens draw from them. TimeIndex 1 is the arrival
 * slot due at 08:00 and TimeIndex 4 the leaving slot due at 17:30. The expected counts are worked
 * out from today's date, so the tests hold on any day of the month.
 */
package com.jaltelor.imc.daily;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.jaltelor.imc.R;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day's attendance, my month with its rules, and the rules of the punch slots. */
public class DailySignTest extends DailyTestBase {

    @Test
    public void todayShowsMySlotsCountsAndAddressAndAnUnsignedSlotOpensTheCamera() {
        // An arrival punch (TimeIndex 1) of User_ID 1 at 07:58, before the 08:00 due time, so it
        // counts as normal.
        server.store.table("atte").add(Store.row("User_ID", "1", "TargetDate", today(), "TimeIndex", 1,
                "AtteTime", "07:58", "Location", "成都市武侯区人民南路", "FrontImageName", "", "RearImageName", ""));
        DailySignActivity a = openFromMain(DailySignActivity.class);
        View screen = a.getWindow().getDecorView();
        await(() -> text(screen, R.id.tv_name).equals("张三"));
        // The day screen asks for today's data by date.
        assertEquals(today(), server.last("Atte_DailyMain").p("TargetDate"));
        assertEquals("(教务处)", text(screen, R.id.tv_office));
        // Of this month's working days up to today, none has both slots punched yet.
        Calendar month = Calendar.getInstance();
        // Counts the weekdays from the 1st through today, today included. For example, if the 1st
        // was a Monday and today is Wednesday the 3rd, working is 3.
        int working = 0;
        for (int d = 1; d <= Calendar.getInstance().get(Calendar.DAY_OF_MONTH); d++) {
            month.set(Calendar.DAY_OF_MONTH, d);
            working += month.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || month.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 0 : 1;
        }
        assertEquals("正常出勤: 0/" + working + "天", text(screen, R.id.tv_all_sign_day));
        // The address arrives after the fix from the test location set in setup.
        await(() -> text(screen, R.id.tv_address).contains("武侯区人民南路"));

        LinearLayout slots = a.findViewById(R.id.container_ll);
        // The first slot row lists its name, state, time and place as separate texts.
        List<String> morning = texts(slots.getChildAt(0));
        assertTrue(morning.toString(), morning.containsAll(java.util.Arrays.asList("上午到达打卡", "正常", "07:58", "成都市武侯区人民南路")));
        List<String> afternoon = texts(slots.getChildAt(1));
        assertEquals("下午离开打卡", afternoon.get(0));
        // The leaving slot has no punch, so the morning time must not appear in it.
        assertTrue(afternoon.toString(), !afternoon.contains("07:58"));

        // The grid: the morning slot is signed, the afternoon one opens the two-photo punch.
        RecyclerView grid = a.findViewById(R.id.daily_index_re);
        // Grid item 0 is the arrival slot already punched.
        assertEquals("打卡成功", text(item(grid, 0), R.id.tv_required_name));
        View open = item(grid, 1);
        assertEquals("17:30", text(open, R.id.tv_required_time));
        // Tapping the unpunched slot starts the two-photo punch screen.
        open.findViewById(R.id.frame_layout).performClick();
        Intent punch = shadowOf(a).getNextStartedActivity();
        assertEquals(SignInHalfCameraActivity.class.getName(), punch.getComponent().getClassName());
        Bundle extra = punch.getBundleExtra("extra");
        // The leaving slot goes out as TimeIndex 4 with its due time, which the punch screen sends
        // on.
        assertEquals(4, extra.getInt("TimeIndex"));
        assertEquals("17:30", extra.getString("RequiredTime"));
    }

    @Test
    public void myMonthShowsMissedPunchesAndTheRulesAndAPastDayCannotBePunched() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        click(a.getWindow().getDecorView(), R.id.tv_select_project);
        MyDailySignActivity month = started(a, MyDailySignActivity.class);
        View screen = month.getWindow().getDecorView();
        Calendar c = Calendar.getInstance();
        int missed = 0;
        // Unlike the count above, today is left out (d < today), and each past weekday adds two
        // missed punches, one per slot. For example, with the 1st a Monday and today the 4th,
        // missed is 6.
        for (int d = 1; d < c.get(Calendar.DAY_OF_MONTH); d++) {
            Calendar day = (Calendar) c.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            int w = day.get(Calendar.DAY_OF_WEEK);
            missed += w == Calendar.SATURDAY || w == Calendar.SUNDAY ? 0 : 2;
        }
        // A final copy, so the lambdas below can read it.
        int expected = missed;
        await(() -> text(screen, R.id.tv_miss_qty).equals(String.valueOf(expected)));
        // The attendance screen counts the same missed punches.
        assertEquals("未打卡: " + expected + "次", text(a.getWindow().getDecorView(), R.id.tv_absence));
        // Calendar months start at 0, hence the +1.
        assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", text(screen, R.id.tv_month));

        // My missed punches, day by day (only when this month already has a past working day).
        if (expected > 0) {
            // Opens the missed punches listed day by day.
            click(screen, R.id.un_check_in_rl);
            com.jaltelor.imc.daily.detail.UnCheckInByWeekActivity missedDays =
                    started(month, com.jaltelor.imc.daily.detail.UnCheckInByWeekActivity.class);
            android.widget.ListView days = missedDays.findViewById(R.id.listView);
            // One row for each missed day, since each day misses both slots.
            assertEquals(expected / 2, rows(days));
            assertEquals("2次", text(row(days, 0), R.id.tv_count));
            assertTrue(texts(row(days, 0)).contains("上午到达未打卡"));
        }

        click(screen, R.id.tv_sign_rule);
        View rules = dialog(month, "ruleDialog");
        assertTrue(texts(rules).contains("上午 08:00 前签到, 下午 17:30 后签退"));
        // Closes the rules dialog before using the calendar.
        click(rules, R.id.tv_cancel);

        // The 1st of the month in the calendar opens that day, where punching is refused.
        RecyclerView calendar = month.findViewById(R.id.sign_calendar);
        // Where the 1st sits depends on the weekday the month starts on, so the cell is found by
        // its label.
        int first = 0;
        while (!"1".equals(text(item(calendar, first), R.id.tv_day))) {
            first++;
        }
        item(calendar, first).performClick();
        DailySignActivity day = started(month, DailySignActivity.class);
        // The date of the 1st in the same yyyy-MM-dd form that today() gives.
        String firstDay = new java.text.SimpleDateFormat("yyyy-MM").format(c.getTime()) + "-01";
        // Waits for the request for that day in particular, since the day screen asks by the
        // tapped date.
        await(() -> server.last("Atte_DailyMain") != null && firstDay.equals(server.last("Atte_DailyMain").p("TargetDate")));
        RecyclerView grid = day.findViewById(R.id.daily_index_re);
        // The day screen shows its two slots before one is tapped.
        await(() -> grid.getAdapter().getItemCount() == 2);
        item(grid, 0).findViewById(R.id.frame_layout).performClick();
        await(() -> "该日期不可操作!".equals(toast()));
    }

    @Test
    public void aFailedLocationFixShowsTheMessageAndPunchingIsRefused() {
        // Drops the test location before opening, so the fix fails.
        LocationClient.clearTestLocation();
        DailySignActivity a = openFromMain(DailySignActivity.class);
        View screen = a.getWindow().getDecorView();
        await(() -> text(screen, R.id.tv_address).equals("当前位置: 请打开手机定位开关或检查网络！"));
        RecyclerView grid = a.findViewById(R.id.daily_index_re);
        item(grid, 0).findViewById(R.id.frame_layout).performClick();
        await(() -> "定位失败，请定位成功后再签到！".equals(toast()));
        assertFalse(a.isFinishing());
        // No punch screen was started after the refusal.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** 王五 on his own phone, with a punch of today in the store. */
    private DailySignActivity wangwuWithPunch(int timeIndex, String time) {
        // A punch for User_ID 3 on today's date, put in the store before he logs in on his own.
        server.store.table("atte").add(Store.row("User_ID", "3", "TargetDate", today(), "TimeIndex", timeIndex,
                "AtteTime", time, "Location", "成都市武侯区人民南路", "FrontImageName", "", "RearImageName", ""));
        return openFromSideBar(com.jaltelor.imc.login.StartFlow.loginToMain("wangwu", "654321"), DailySignActivity.class);
    }

    @Test
    public void aPunchAfterTheArrivalSlotIsLateAndAnOutingCountsOnMyAttendanceAndInMyMonth() {
        // The outing is stored before the screen opens, so the day's counts include it.
        outingOfWangwu();
        // An arrival punch at 08:40 against the 08:00 due time is 40 minutes late.
        DailySignActivity a = wangwuWithPunch(1, "08:40");
        View screen = a.getWindow().getDecorView();
        await(() -> text(screen, R.id.tv_name).equals("王五"));
        assertEquals("迟到: 1次", text(screen, R.id.tv_later));
        assertEquals("外出: 1天", text(screen, R.id.tv_out));
        // The slot row also shows how late the punch was.
        assertTrue(texts(((LinearLayout) a.findViewById(R.id.container_ll)).getChildAt(0)).contains("迟到40分钟"));

        click(screen, R.id.tv_select_project);
        MyDailySignActivity month = started(a, MyDailySignActivity.class);
        View m = month.getWindow().getDecorView();
        // My month shows the late punch in its count.
        await(() -> text(m, R.id.tv_later).equals("1"));
        assertEquals("1", text(m, R.id.tv_out));
        click(m, R.id.later_rl);
        com.jaltelor.imc.daily.detail.MyLaterDetailByWeekActivity late =
                started(month, com.jaltelor.imc.daily.detail.MyLaterDetailByWeekActivity.class);
        android.widget.ListView days = late.findViewById(R.id.listView);
        assertEquals(1, rows(days));
        // The row's name begins with the date of the late day.
        assertTrue(text(row(days, 0), R.id.tv_name).startsWith(today()));
        assertEquals("40分钟", text(row(days, 0), R.id.tv_min));
        assertTrue(texts(row(days, 0)).containsAll(java.util.Arrays.asList("上午到达打卡", "08:40")));
    }

    @Test
    public void aPunchBeforeTheLeavingSlotIsAnEarlyLeaveInMyMonth() {
        // A leaving punch at 17:10 against the 17:30 due time leaves 20 minutes early.
        DailySignActivity a = wangwuWithPunch(4, "17:10");
        await(() -> text(a.getWindow().getDecorView(), R.id.tv_leave_early).equals("早退: 1次"));
        click(a.getWindow().getDecorView(), R.id.tv_select_project);
        MyDailySignActivity month = started(a, MyDailySignActivity.class);
        View m = month.getWindow().getDecorView();
        // My month shows the early leave in its count.
        await(() -> text(m, R.id.tv_leave_early).equals("1"));
        click(m, R.id.early_rl);
        com.jaltelor.imc.daily.detail.MyLeaveEarlyDetailByMonthActivity early =
                started(month, com.jaltelor.imc.daily.detail.MyLeaveEarlyDetailByMonthActivity.class);
        android.widget.ListView days = early.findViewById(R.id.listView);
        assertEquals("早退详情", text(early.getWindow().getDecorView(), R.id.tv_title));
        // The detail row shows the 20 minutes worked out above.
        assertEquals("20分钟", text(row(days, 0), R.id.tv_min));
        assertTrue(texts(row(days, 0)).containsAll(java.util.Arrays.asList("下午离开打卡", "17:10")));
    }

    @Test
    public void theDailyAlarmPunchesThePendingSlotAutomatically() throws Exception {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        // Waits for both the user's name and the address, so a location is known before the
        // alarm's punch needs it.
        await(() -> text(a.getWindow().getDecorView(), R.id.tv_name).equals("张三")
                && text(a.getWindow().getDecorView(), R.id.tv_address).contains("人民南路"));

        // The alarm's broadcast goes to the main screen with the slot to punch.
        new com.jaltelor.imc.daily.service.AlarmAutoDailyRepeatReceiver().onReceive(a, new Intent().putExtra("timeIndex", 1));
        // The intent is read from the application's started queue, not from the attendance screen.
        Intent toMain = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(com.jaltelor.imc.main.MainActivity.class.getName(), toMain.getComponent().getClassName());
        // onNewIntent is protected, so reflection is used to hand the intent to the already open
        // main screen.
        java.lang.reflect.Method onNewIntent = android.app.Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, toMain);
        // The main screen's handling of the intent sends the automatic punch.
        await(() -> server.last("Atte_DailyAutoSave") != null);
        assertEquals("1", server.last("Atte_DailyAutoSave").p("TimeIndex"));
        // Slot 1 goes out with its 08:00 due time.
        assertEquals("08:00", server.last("Atte_DailyAutoSave").p("RequiredTime"));
        assertTrue(server.last("Atte_DailyAutoSave").p("Location").contains("人民南路"));
    }
}
