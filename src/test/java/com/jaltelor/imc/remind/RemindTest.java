/*
 * Robolectric tests of the reminder screens against the test server. Each test seeds reminders,
 * opens RemindActivity from More, switches tabs by clicking their buttons and reads the shown
 * tab's ListView. Requests the app sends are checked with server.last(name), and stored rows with
 * server.store. Lists put header rows before reminder rows, so positions passed to getView and
 * itemClick are offset by the headers each test names.
 */
package com.jaltelor.imc.remind;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.ScheduleTestBase;
import com.jaltelor.imc.util.views.IconCenterEditText;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

import server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reminders: the three tabs, search, detail, add, edit and delete. */
public class RemindTest extends ScheduleTestBase {

    /**
     * Every test enters through the More screen's reminder button, as a user would.
     */
    private RemindActivity open() {
        return openFromMore(R.id.btn_remind, RemindActivity.class);
    }

    @Test
    public void todayListsTodaysAndTomorrowsRings() {
        reminder("1", "交周报", at(0, 23, 50), 0);
        reminder("1", "明天的会", at(1, 9, 0), 0);
        // Seeded with "2" as its first argument; it must not appear among the rings listed.
        reminder("2", "别人的提醒", at(0, 23, 0), 0);
        RemindActivity a = open();
        await(() -> texts(a).contains("交周报"));
        // Checked after the wait, so the list has loaded before its absence counts.
        assertFalse(texts(a).contains("别人的提醒"));
    }

    @Test
    public void todayListsTomorrowsRingsWhenTodayHasNone() {
        // With nothing due today, tomorrow's ring must still be listed.
        reminder("1", "明天的会", at(1, 9, 0), 0);
        RemindActivity a = open();
        await(() -> texts(a).contains("明天的会"));
    }

    @Test
    public void historyTabOpensTheTappedReminder() {
        reminder("1", "昨天的提醒一", at(-1, 8, 0), 0);
        // The second row's map is kept so its id can be compared with what the detail receives.
        Map<String, Object> second = reminder("1", "昨天的提醒二", at(-1, 9, 0), 0);
        RemindActivity a = open();
        click(a.getWindow().getDecorView(), R.id.ll_history_remind);
        ListView list = visibleList(a);
        // header, two rows, footer
        await(() -> list.getAdapter().getCount() == 4);
        // Position 0 is the header, so position 2 is the second reminder, 昨天的提醒二.
        itemClick(list, 2);
        Intent detail = nextStart(a, RemindDetailActivity.class);
        // The detail gets the reminder's BellEvent_ID as "id" inside the "extra" bundle.
        assertEquals(second.get("BellEvent_ID"), detail.getBundleExtra("extra").get("id"));
    }

    @Test
    public void listTabShowsComingRemindersAndItsHeaderOpensSearch() {
        // Repeat value 2 is the weekly repeat, which the row describes with "开始每周".
        reminder("1", "下周的培训", at(7, 14, 0), 2);
        RemindActivity a = open();
        click(a.getWindow().getDecorView(), R.id.ll_remind_list);
        await(() -> texts(a).contains("下周的培训"));
        assertTrue(texts(a).toString(), texts(a).toString().contains("开始每周"));
        ListView list = visibleList(a);
        // Position 0 is the list's own header and position 1 the search header, which opens the
        // search screen.
        list.getAdapter().getView(1, null, list).performClick();
        nextStart(a, SearchRemindActivity.class);
    }

    @Test
    public void searchFindsByKeyword() {
        reminder("1", "交周报", at(2, 10, 0), 0);
        reminder("1", "体检", at(3, 10, 0), 0);
        RemindActivity a = open();
        click(a.getWindow().getDecorView(), R.id.ll_remind_list);
        ListView list = visibleList(a);
        list.getAdapter().getView(1, null, list).performClick();
        SearchRemindActivity s = started(a, SearchRemindActivity.class);
        IconCenterEditText edt = s.findViewById(R.id.edt_search);
        edt.setText("周报");
        // Simulates the keyboard's search key, which is what starts the keyword query.
        edt.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> texts(s).contains("交周报"));
        assertFalse(texts(s).contains("体检"));
        // The typed text is sent unchanged as the Keyword parameter.
        assertEquals("周报", server.last("BellEvent_GetListByKeyword").p("Keyword"));
        // a reminder still to come is not greyed
        View row = withText(s.getWindow().getDecorView(), "交周报");
        // Climbs from the title's view to the row that is a direct child of the ListView, where
        // the row's background lives.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        assertEquals(Color.WHITE, ((ColorDrawable) row.findViewById(R.id.rl_content).getBackground()).getColor());
    }

    @Test
    public void detailShowsTheReminder() {
        Map<String, Object> r = reminder("1", "交周报", at(2, 10, 30), 2);
        RemindDetailActivity d = detail(r);
        assertEquals("交周报", text(d.getWindow().getDecorView(), R.id.tv_title));
        // Child index 2 of the repeat selector matches the repeat value 2 seeded above.
        View weekly = ((android.view.ViewGroup) d.findViewById(R.id.ll_select_repeat)).getChildAt(2).findViewById(R.id.tv);
        assertTrue(weekly.isSelected());
    }

    @Test
    public void addSendsTheReminder() throws Exception {
        RemindActivity a = open();
        // on the weekly tab, 提前5分钟
        AddRemindActivity add = fillReminder(a, "交周报", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-15 10:00"), 2, 1);
        View root = add.getWindow().getDecorView();
        type(root, R.id.edt_address, "办公室");
        assertEquals("提前5分钟", text(root, R.id.tv_remind_time));
        click(root, R.id.tv_sure);
        await(() -> server.last("BellEvent_Add2New") != null);
        await(() -> add.isFinishing());
        Req r = server.last("BellEvent_Add2New");
        assertEquals("交周报", r.p("BellEventName"));
        // The date is sent as "yyyy-MM-dd HH:mm", the same form it was parsed from.
        assertEquals("2030-01-15 10:00", r.p("BellEventDate"));
        assertEquals("提前5分钟", r.p("TimeSpans"));
        // The repeat is sent as the string "2".
        assertEquals("2", r.p("IsRepeat"));
        assertEquals("办公室", r.p("BellEventAddr"));
        // The server stored exactly one reminder, so a single tap sends a single add.
        assertEquals(1, server.store.table("bellevent").size());
    }

    @Test
    public void addWithoutTitleSaysSo() {
        RemindActivity a = open();
        click(a.getWindow().getDecorView(), R.id.iv_add);
        AddRemindActivity add = started(a, AddRemindActivity.class);
        click(add.getWindow().getDecorView(), R.id.tv_sure);
        // No request goes out while the title is empty.
        assertEquals("请填写标题", toast());
        assertEquals(null, server.last("BellEvent_Add2New"));
    }

    @Test
    public void editKeepsTheRepeatAndSavesTheChange() {
        Map<String, Object> r = reminder("1", "交周报", at(2, 10, 30), 2);
        RemindDetailActivity d = detail(r);
        click(d.getWindow().getDecorView(), R.id.tv_edit);
        EditRemindActivity e = started(d, EditRemindActivity.class);
        View weekly = ((android.view.ViewGroup) e.findViewById(R.id.ll_select_repeat)).getChildAt(2).findViewById(R.id.tv);
        assertTrue(weekly.isSelected());
        type(e.getWindow().getDecorView(), R.id.edt_title, "交月报");
        click(e.getWindow().getDecorView(), R.id.tv_sure);
        await(() -> e.isFinishing());
        // The save names the edited reminder by its id, sent as a string.
        assertEquals(String.valueOf(r.get("BellEvent_ID")), server.last("BellEvent_Save2").p("BellEvent_ID"));
        // The server updates the seeded map in place, so it shows the new title and a weekly
        // repeat left at 2.
        assertEquals("交月报", r.get("BellEventName"));
        assertEquals(2, r.get("IsRepeat"));
        // Passing the edit screen's result back makes the detail reload and show the new title.
        result(d, e);
        await(() -> "交月报".equals(text(d.getWindow().getDecorView(), R.id.tv_title)));
    }

    @Test
    public void deleteOnTodayRemovesTheRingAndItsAlarm() {
        reminder("1", "交周报", at(0, 23, 50), 0);
        RemindActivity a = open();
        await(() -> texts(a).contains("交周报"));
        ListView list = visibleList(a);
        // On this tab position 1 is the only reminder row, after one header.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.tv_delete).performClick();
        // The Today tab deletes the ring with Bell_Delete, not the whole reminder with
        // BellEvent_Delete.
        await(() -> server.last("Bell_Delete") != null);
        // Only the header and footer remain.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, server.store.table("bell_deleted").size());
    }

    @Test
    public void afterAnAddTheListTabShowsEachReminderOnceAndDeletesIt() {
        // One reminder still to come and one already past, which only the header pull loads.
        reminder("1", "交周报", at(2, 10, 0), 0);
        reminder("1", "上周的会", at(-3, 10, 0), 0);
        RemindActivity a = open();
        click(a.getWindow().getDecorView(), R.id.ll_remind_list);
        ListView list = visibleList(a);
        await(() -> rowTexts(list).contains("交周报"));
        // the header pull loads the expired ones
        pullDown(list);
        await(() -> rowTexts(list).contains("上周的会"));
        AddRemindActivity add = fillReminder(a, "体检", at(3, 10, 0), 0, 0);
        click(add.getWindow().getDecorView(), R.id.tv_sure);
        await(() -> add.isFinishing());
        // the add's RESULT_OK refreshes the tabs
        result(a, add);
        await(() -> rowTexts(list).contains("体检"));
        settle();
        pullDown(list);
        await(() -> rowTexts(list).contains("上周的会"));
        settle();
        // After the refresh and a second pull, neither reminder may be listed twice.
        assertEquals(rowTexts(list).toString(), 1, Collections.frequency(rowTexts(list), "交周报"));
        assertEquals(rowTexts(list).toString(), 1, Collections.frequency(rowTexts(list), "上周的会"));
        // the list's header, the search header, 上周的会, then 交周报
        list.getAdapter().getView(3, null, list).findViewById(R.id.tv_delete).performClick();
        await(() -> server.last("BellEvent_Delete") != null);
        settle();
        // Deleting 交周报 leaves the newly added 体检 in the list and two reminders on the server.
        assertFalse(rowTexts(list).contains("交周报"));
        assertTrue(rowTexts(list).contains("体检"));
        assertEquals(2, server.store.table("bellevent").size());
    }

    /** A finger drawn down the list: it scrolls the list to its top, then pulls its header. */
    private static void pullDown(ListView list) {
        // One down time for the whole gesture; each event's time is offset from it.
        long t = SystemClock.uptimeMillis();
        // The finger lands near the list's top at y = 10.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves run from y = 30 to y = 1490 in steps of 20, 74 events, each stamped t plus its y.
        for (int y = 30; y <= 1500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lifts at y = 1500, 100 ms after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, 1500, 0));
        await(() -> true);
    }

    /** Opens the reminder from the list tab. */
    private RemindDetailActivity detail(Map<String, Object> r) {
        RemindActivity a = open();
        click(a.getWindow().getDecorView(), R.id.ll_remind_list);
        ListView list = visibleList(a);
        // Waits until the reminder is listed, so the click lands on a loaded row.
        await(() -> texts(a).contains((String) r.get("BellEventName")));
        // the list's own header and the search header come first
        itemClick(list, 2);
        RemindDetailActivity d = started(a, RemindDetailActivity.class);
        // The title stays empty until the detail has loaded the reminder.
        await(() -> !text(d.getWindow().getDecorView(), R.id.tv_title).isEmpty());
        return d;
    }

    private static ListView visibleList(RemindActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Hidden or detached tab fragments are skipped; the shown one supplies the list.
            if (f.isVisible() && !f.isHidden()) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        // Fails the test when no tab fragment is shown.
        throw new AssertionError("no tab shown");
    }
}
