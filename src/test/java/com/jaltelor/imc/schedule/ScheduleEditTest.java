/*
 * Robolectric tests that drive a personal schedule through its add, detail, edit, delete and
 * reminder screens against a local server whose store tables are seeded first and checked last.
 * Each test seeds rows, reaches a screen by tapping as a user would, and then asserts on the
 * newest request of a named call and on the store. openAdd, chip and remind are shared tap
 * sequences. PhoneCalendar stands in for the phone's calendar under the calendar authority, and
 * its static lists record which events the app deleted. Tests that delete must call holding before
 * opening the screen.
 */
package com.jaltelor.imc.schedule;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.activity.NewPlanActivity;
import com.jaltelor.imc.plan.activity.detail.MyPlanDetailNewActivity;
import com.jaltelor.imc.schedule.activity.AddScheduleWithOutDateActivity;
import com.jaltelor.imc.schedule.activity.EditScheduleActivity;
import com.jaltelor.imc.schedule.activity.PlanToScheduleActivity;
import com.jaltelor.imc.schedule.activity.ScheduleDetailActivity;
import com.jaltelor.imc.schedule.activity.SelectProjectActivity;
import com.jaltelor.imc.schedule.activity.SelectRemindTimeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.Req;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A personal schedule: add (with its section and project), detail, edit, delete, reminders. */
public class ScheduleEditTest extends ScheduleTestBase {

    /**
     * Reaches the add screen by the user's path: tap "+", then the schedule entry of the
     * "makeSure" dialog. It first waits until the ScheduleSection_GetXD2 call has gone out, so the
     * tap comes after the tab has asked for its sections.
     */
    private AddScheduleWithOutDateActivity openAdd() {
        ScheduleFragment f = openSchedule();
        await(() -> server.last("ScheduleSection_GetXD2") != null);
        f.getView().findViewById(R.id.iv_add).performClick();
        click(dialog(f.getActivity(), "makeSure"), R.id.tv_schedule);
        return started(f.getActivity(), AddScheduleWithOutDateActivity.class);
    }

    /** Taps the section chip with that name. */
    private static void chip(View root, String name) {
        // Binds every adapter position into a newly created view holder instead of reading the
        // RecyclerView's children, so a chip is found even when it is not laid out on screen.
        RecyclerView rv = root.findViewById(R.id.ll_select_time);
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            TextView tv = h.itemView.findViewById(R.id.tv_name);
            // contentEquals compares the name with the CharSequence shown, whether it is a String
            // or a styled text.
            if (name.contentEquals(tv.getText())) {
                tv.performClick();
                await(() -> true);
                return;
            }
        }
        // Reached only when no bound item shows the name, so a renamed section fails here and not
        // at a later, less clear assertion.
        throw new AssertionError("no section " + name);
    }

    /** 添加提醒 on the detail: the second choice of the remind-time list, 确定; its text. */
    private static String remind(ScheduleDetailActivity d) {
        click(d.getWindow().getDecorView(), R.id.tv_add_remind);
        SelectRemindTimeActivity pick = started(d, SelectRemindTimeActivity.class);
        ListView list = pick.findViewById(R.id.listView);
        // Builds row 1 with a null convertView and reads its first text before the click, so
        // callers can compare what was saved with what the list showed.
        String choice = texts(list.getAdapter().getView(1, null, list)).get(0);
        itemClick(list, 1);
        click(pick.getWindow().getDecorView(), R.id.tv_sure);
        // After result hands the picker's answer back, the detail is expected to send the reminder
        // call, which each caller waits for.
        result(d, pick);
        return choice;
    }

    @Test
    public void addSendsOneScheduleForTheChosenSectionAndProject() {
        // Case_ID 601 and CaseName are what the request and the label are checked against. In the
        // picker, row 0 is the search row, so this project is row 1.
        server.store.table("project").add(Store.row("Case_ID", "601", "CaseName", "课题研究", "IsOrg", "0", "Level", "1",
                "Content", "", "InvolveIDs", "1", "CreateUser_ID", "1", "CreateDate", "2026/9/1 8:00:00", "IsFiled", "0"));
        AddScheduleWithOutDateActivity add = openAdd();
        View root = add.getWindow().getDecorView();
        // the date
        click(root, R.id.ll_select_date);
        View dlg = dialog(add, "dialogFragment");
        // Calendar.add rolls over month and year ends, so the date chosen always matches day(1).
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dlg.findViewById(R.id.date_picker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(dlg, R.id.tv_sure);
        assertEquals(day(1), text(root, R.id.tv_date));
        type(root, R.id.edt_Work, "听课");
        // 第2节 sets the times, and the request must later carry 09:00 and 09:45 for it.
        chip(root, "第2节");
        // the project
        await(() -> server.last("Case_ListGet") != null);
        click(root, R.id.ll_project);
        SelectProjectActivity pick = started(add, SelectProjectActivity.class);
        itemClick((ListView) pick.findViewById(R.id.listView), 1);
        result(add, pick);
        assertEquals("课题研究", text(root, R.id.tv_select_project));
        click(root, R.id.tv_sure);
        // Saving answers asynchronously and the screen finishes only afterwards, so the request is
        // read after this wait.
        await(() -> add.isFinishing());
        Req r = server.last("MySchedule_AddNew2");
        assertEquals(day(1), r.p("Date"));
        assertEquals("09:00", r.p("BeginTime"));
        assertEquals("09:45", r.p("EndTime"));
        assertEquals("听课", r.p("Work"));
        assertEquals("601", r.p("Case_ID"));
        // Exactly one row shows that one add call made one schedule.
        assertEquals(1, server.store.table("schedule").size());
    }

    @Test
    public void addWithoutATopicOrTimeSaysSo() {
        AddScheduleWithOutDateActivity add = openAdd();
        View root = add.getWindow().getDecorView();
        // The checks come in order: an empty topic is reported first, and time is checked only
        // once a topic is typed.
        click(root, R.id.tv_sure);
        assertEquals("请填写主题", toast());
        type(root, R.id.edt_Work, "听课");
        click(root, R.id.tv_sure);
        assertEquals("请填写时间", toast());
        // Neither failed attempt may reach the server.
        assertNull(server.last("MySchedule_AddNew2"));
    }

    @Test
    public void aTapOnTheProjectSearchRowPicksNothing() {
        AddScheduleWithOutDateActivity add = openAdd();
        await(() -> server.last("Case_ListGet") != null);
        click(add.getWindow().getDecorView(), R.id.ll_project);
        SelectProjectActivity pick = started(add, SelectProjectActivity.class);
        // Row 0 is the search row. Tapping it must leave the picker open, with nothing chosen.
        itemClick((ListView) pick.findViewById(R.id.listView), 0);
        assertTrue(!pick.isFinishing());
    }

    @Test
    public void theDetailShowsTheScheduleWithItsProjectAndReminderTags() {
        // schedule returns the stored row itself. Putting CaseName and TimeSpans into it after
        // seeding changes what the server sends back.
        Map<String, Object> s = schedule("1", day(0), "09:00", "09:45", "听课");
        s.put("CaseName", "课题研究");
        s.put("TimeSpans", "正点提醒,提前5分钟");
        ScheduleDetailActivity d = openDetail("听课");
        // The address is not set in this test, so it comes from the row that schedule builds.
        assertTrue(texts(d).toString(), texts(d).toString().contains("三楼会议室"));
        com.zhy.view.flowlayout.TagFlowLayout tags = d.findViewById(R.id.tagflowlayout);
        // Three tags: the project plus the two comma-separated reminders, 正点提醒 and 提前5分钟.
        assertEquals(3, tags.getChildCount());
        List<String> shown = texts(tags);
        assertTrue(shown.toString(), shown.contains("课题研究") && shown.contains("提前5分钟"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_editanddelete).getVisibility());
    }

    @Test
    public void editSavesTheChange() {
        Map<String, Object> s = schedule("1", day(0), "09:00", "09:45", "听课");
        ScheduleDetailActivity d = openDetail("听课");
        click(d.getWindow().getDecorView(), R.id.tv_edit);
        EditScheduleActivity e = started(d, EditScheduleActivity.class);
        assertEquals("听课", text(e.getWindow().getDecorView(), R.id.edt_Work));
        type(e.getWindow().getDecorView(), R.id.edt_Work, "评课");
        click(e.getWindow().getDecorView(), R.id.tv_sure);
        await(() -> e.isFinishing());
        // The map is the stored row, so reading Work back proves the store was changed as well as
        // the request sent.
        assertEquals(String.valueOf(s.get("MySchedule_ID")), server.last("MySchedule_Save").p("MySchedule_ID"));
        assertEquals("评课", s.get("Work"));
        // Handing the edit result to the detail makes it reload, and the new topic then shows.
        result(d, e);
        await(() -> texts(d).contains("主题：评课"));
    }

    /** The phone's calendar, holding the events that the calendar sync wrote. */
    public static class PhoneCalendar extends android.content.ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself and the test reads and
         * writes the same lists. Being static, they outlive a test, which is why holding clears
         * them.
         */
        static final java.util.List<String> titles = new java.util.ArrayList<>();
        static final java.util.List<String> deleted = new java.util.ArrayList<>();

        /** Sets up the phone's calendar with these events and nothing deleted yet. */
        static void holding(String... events) {
            titles.clear();
            deleted.clear();
            titles.addAll(java.util.Arrays.asList(events));
            // Registers the class under com.android.calendar, the authority of the platform
            // calendar provider, so the app's calendar queries and deletes reach this class.
            Robolectric.setupContentProvider(PhoneCalendar.class, "com.android.calendar");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            // Ignores projection, selection and order: every held title comes back with a 1-based
            // _id. Example: holding("评课k", "听课k") gives rows (1, 评课k) and (2, 听课k).
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_id", "title"});
            for (int i = 0; i < titles.size(); i++) {
                c.addRow(new Object[]{i + 1, titles.get(i)});
            }
            return c;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            // Maps the id at the end of the URI back to its title: an id of 2 records "听课k". A
            // segment that is not a number, or is 0 or out of range, throws.
            deleted.add(titles.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
            return 1;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return null;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void deleteAfterConfirmingRemovesItAndItsCalendarEvent() {
        Map<String, Object> s = schedule("1", day(0), "09:00", "09:45", "听课");
        // The keyword suffix marks events the sync wrote. Only the one whose title is this
        // schedule's topic plus the keyword may be deleted, so the 评课 event must survive.
        String keyword = RuntimeEnvironment.getApplication().getString(R.string.schedule_keyword);
        PhoneCalendar.holding("评课" + keyword, "听课" + keyword);
        ScheduleDetailActivity d = openDetail("听课");
        click(d.getWindow().getDecorView(), R.id.tv_delete);
        click(dialog(d, "dialogFragment"), R.id.tv_sure);
        await(() -> d.isFinishing());
        assertEquals(String.valueOf(s.get("MySchedule_ID")), server.last("MySchedule_Delete").p("MySchedule_ID"));
        assertTrue(server.store.table("schedule").isEmpty());
        assertEquals(java.util.Collections.singletonList("听课" + keyword), PhoneCalendar.deleted);
    }

    @Test
    public void deletingWithoutCalendarPermissionRemovesTheCalendarEventOnceGranted() {
        Map<String, Object> s = schedule("1", day(0), "09:00", "09:45", "听课");
        String keyword = RuntimeEnvironment.getApplication().getString(R.string.schedule_keyword);
        PhoneCalendar.holding("听课" + keyword);
        ScheduleDetailActivity d = openDetail("听课");
        // Denied only after the detail opened, so the denial affects just the calendar step of the
        // delete.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        click(d.getWindow().getDecorView(), R.id.tv_delete);
        click(dialog(d, "dialogFragment"), R.id.tv_sure);
        // The server delete completes before any calendar question, and settle lets the remaining
        // queued work run.
        await(() -> server.store.table("schedule").isEmpty());
        settle();
        // the screen waits for the answer to the calendar question
        assertFalse(d.isFinishing());
        ShadowActivity.PermissionsRequest asked = shadowOf(d).getLastRequestedPermission();
        // reading finds the event, writing removes it
        assertEquals(java.util.Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                java.util.Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is filled with 0, which is PERMISSION_GRANTED, so every requested permission
        // is reported as granted.
        d.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(java.util.Collections.singletonList("听课" + keyword), PhoneCalendar.deleted);
        assertTrue(d.isFinishing());
        // Finishes with RESULT_OK only once the calendar event has been removed.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void deletingAScheduleRemovedMeanwhileShowsTheServersAnswer() {
        Map<String, Object> s = schedule("1", day(0), "09:00", "09:45", "听课");
        ScheduleDetailActivity d = openDetail("听课");
        // removed on another device in the meantime
        server.store.table("schedule").remove(s);
        click(d.getWindow().getDecorView(), R.id.tv_delete);
        click(dialog(d, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("MySchedule_Delete") != null);
        await(() -> "日程不存在或无权删除".equals(toast()));
        assertTrue(!d.isFinishing());
    }

    @Test
    public void remindersChosenOnTheDetailAreSaved() {
        Map<String, Object> s = schedule("1", day(0), "09:00", "09:45", "听课");
        ScheduleDetailActivity d = openDetail("听课");
        String choice = remind(d);
        await(() -> server.last("MySchedule_SetBellEvent") != null);
        // The saved TimeSpans is exactly the text of row 1 of the picker.
        assertEquals(choice, server.last("MySchedule_SetBellEvent").p("TimeSpans"));
        await(() -> choice.equals(s.get("TimeSpans")));
        // the detail's reload after the save is in (编辑提醒): under the host the picker is handed the detail's own
        // list of chosen times, which a later reload would refill while the picker is open
        await(() -> "编辑提醒".equals(text(d.getWindow().getDecorView(), R.id.tv_add_remind)));
        // choosing nothing clears them
        click(d.getWindow().getDecorView(), R.id.tv_add_remind);
        SelectRemindTimeActivity none = started(d, SelectRemindTimeActivity.class);
        // With the header row tapped before 确定, the saved TimeSpans becomes empty.
        click(none.getWindow().getDecorView(), R.id.header_ll);
        click(none.getWindow().getDecorView(), R.id.tv_sure);
        result(d, none);
        await(() -> "".equals(s.get("TimeSpans")));
    }

    @Test
    public void aSchoolScheduleTakesTheUsersReminders() {
        // a schedule that the unit's office entered
        server.store.table("unitschedule").add(Store.row("ID", "801", "Type", "1", "Department_ID", "", "Date", day(0),
                "IsAllDay", 0, "BeginTime", "15:00", "EndTime", "16:00", "Work", "全校教师大会", "Address", "报告厅",
                "Leaders", "", "Members", "", "Remark", ""));
        ScheduleDetailActivity d = openDetail("全校教师大会");
        String choice = remind(d);
        await(() -> server.last("SchSchedule_SetBellEvent") != null);
        assertEquals("801", server.last("SchSchedule_SetBellEvent").p("SchSchedule_ID"));
        await(() -> server.store.find("schedulebell", "ID", "801") != null);
        assertEquals(choice, server.store.find("schedulebell", "ID", "801").get("TimeSpans"));
    }

    @Test
    public void aMatterTurnedIntoAScheduleFromItsDetailKeepsItsMatter() throws Exception {
        matter("准备公开课", "教案与课件", "2030/12/31 18:00:00");
        ScheduleFragment f = openSchedule();
        // the tab's strip of matters, the matter's row, its detail: 转日程
        f.getView().findViewById(R.id.bottom_ll).performClick();
        NewPlanActivity plans = started(f.getActivity(), NewPlanActivity.class);
        await(() -> withText(plans.getWindow().getDecorView(), "准备公开课") != null);
        View row = withText(plans.getWindow().getDecorView(), "准备公开课");
        // Climbs from the matching TextView to the row that is a direct child of the ListView, so
        // that row's frame_layout can be tapped.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.frame_layout).performClick();
        MyPlanDetailNewActivity d = started(plans, MyPlanDetailNewActivity.class);
        await(() -> texts(d).contains("教案与课件"));
        click(d.getWindow().getDecorView(), R.id.tv_to_schedule);
        PlanToScheduleActivity p = started(d, PlanToScheduleActivity.class);
        View root = p.getWindow().getDecorView();
        assertEquals("准备公开课", text(root, R.id.edt_Work));
        // 第5节 must give a BeginTime of 14:00.
        chip(root, "第5节");
        click(root, R.id.tv_sure);
        await(() -> p.isFinishing());
        Req r = server.last("MySchedule_AddFromPlan2");
        // Plan_ID is read from the store because matter assigns it. The request and the new
        // schedule row must both carry it.
        String planId = String.valueOf(server.store.find("plan", "Work", "准备公开课").get("Plan_ID"));
        assertEquals(planId, r.p("Plan_ID"));
        assertEquals("14:00", r.p("BeginTime"));
        assertEquals("教案与课件", r.p("Content"));
        assertEquals(planId, server.store.table("schedule").get(0).get("Plan_ID"));
    }
}
