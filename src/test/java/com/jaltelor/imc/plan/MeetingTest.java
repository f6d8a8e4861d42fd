/*
 * Robolectric tests of meetings in the plans screen, run against the test server and its store.
 * Tests either seed meetings with the meeting helper or book one through the form with book().
 * They then open the meetings tab through openMeetings and act on list rows, the detail screen or
 * the answer dialog. Each test checks both the server's last request of a method and the stored
 * maps that the server changes in place. openMeetings hands out the NewPlanActivity it opened
 * through a one-element array, so callers can look up the screens that activity starts. book()
 * records the start shown in the form in bookedStart, which bookAMeeting and editMyMeeting compare
 * against.
 */
package com.jaltelor.imc.plan;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.activity.AddMeetingActivity;
import com.jaltelor.imc.plan.activity.NewPlanActivity;
import com.jaltelor.imc.plan.activity.detail.BaseMeetingDetailActivity;
import com.jaltelor.imc.plan.activity.fragment.MeetingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.Req;
import server.Store;

import static com.jaltelor.imc.plan.PlanTest.row;
import static com.jaltelor.imc.plan.PlanTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Meetings: the lists by state, a meeting's detail and the answer to it, cancelling one, and the
 * checks of the booking form.
 */
public class MeetingTest extends PlanTestBase {

    private static String day(int offset) {
        // Date offset days from now, as yyyy-MM-dd. The long constant keeps the product from
        // overflowing: day(-30) needs -2,592,000,000 ms, beyond int's range of about
        // ±2,147,483,647.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86_400_000L));
    }

    private MeetingFragment openMeetings(NewPlanActivity[] holder) {
        // Logs in first, then opens the meetings tab from the fresh main activity.
        return openMeetings(loginToMain(), holder);
    }

    private MeetingFragment openMeetings(android.app.Activity main, NewPlanActivity[] holder) {
        // Opens the plans screen from the more page and switches to the meetings title. It then
        // waits until the meeting fragment exists and has a view, because the fragment appears
        // only after the switch. The activity is returned through holder[0].
        NewPlanActivity a = openFromMore(main, R.id.btn_notice, NewPlanActivity.class);
        click(a.getWindow().getDecorView(), R.id.tv_meeting_title);
        await(() -> meetingFragment(a) != null && meetingFragment(a).getView() != null);
        holder[0] = a;
        return meetingFragment(a);
    }

    private static MeetingFragment meetingFragment(NewPlanActivity a) {
        // Returns the first MeetingFragment among the support fragments, or null until one is
        // added; the await conditions depend on that null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeetingFragment) {
                return (MeetingFragment) f;
            }
        }
        return null;
    }

    @Test
    public void meetingsNotEndedAndEnded() {
        meeting("期末教研会", "2", day(2) + " 09:00:00", day(2) + " 10:00:00", "1", "3");
        meeting("开学工作会", "2", day(-30) + " 09:00:00", day(-30) + " 10:00:00", "1");
        meeting("后勤例会", "3", day(2) + " 09:00:00", day(2) + " 10:00:00", "3");
        NewPlanActivity[] a = new NewPlanActivity[1];
        MeetingFragment f = openMeetings(a);
        // Exactly one row is expected: the meeting two days ahead. The one thirty days back, and
        // the one whose trailing user IDs omit "1", are not listed.
        await(() -> rows(f).size() == 1);
        row(f, "期末教研会");
        // The not-ended list is requested with User_ID 1.
        assertEquals("1", server.last("MeetingAppoint_GetList_Processing").p("User_ID"));

        // The title opens the status choices; child 1 of ll_status is the ended state, which sends
        // the Finished list request.
        click(f.getView(), R.id.rel_title);
        ((ViewGroup) f.getView().findViewById(R.id.ll_status)).getChildAt(1).performClick();
        await(() -> server.last("MeetingAppoint_GetList_Finished") != null);
        // The wait checks the text as well as the size, because the old list already had one row
        // before the switch.
        await(() -> rows(f).size() == 1 && texts(rows(f).get(0)).contains("开学工作会"));
        assertEquals("已结束", text(f.getView(), R.id.tv_status));
    }

    @Test
    public void attendAMeetingWithARemark() {
        book();
        // 李四, invited by 张三, answers on his own phone (a fresh install): the invitee's buttons, not the organiser's.
        java.io.File prefs = new java.io.File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs");
        // Every shared-preferences file found on disk is cleared, so the second login starts with
        // none of the state stored by the first.
        for (String name : prefs.list()) {
            // replace strips the .xml suffix to get the preferences name; commit writes before
            // returning, so the next login sees empty preferences.
            RuntimeEnvironment.getApplication().getSharedPreferences(name.replace(".xml", ""), 0).edit().clear().commit();
        }
        BaseMeetingDetailActivity d = openDetail(com.jaltelor.imc.login.StartFlow.loginToMain("lisi", "123456"), "期末教研会");
        // The invitee sees the answer bar ll_bottom, not the organiser's ll_bottom_edit.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_bottom_edit).getVisibility());

        click(d.getWindow().getDecorView(), R.id.tv_pass);
        View dialog = dialog(d, "dialogFragment");
        type(dialog, R.id.edt, "准时参加");
        click(dialog, R.id.tv_sure);
        await(d::isFinishing);
        Req r = server.last("MeetingAppoint_UserOperate");
        Map<String, Object> m = server.store.find("meeting", "MeetingSubject", "期末教研会");
        // The answer carries the stored meeting's ID, User_ID 2 and AttendStatus "1" with the
        // dialog text as remark. The store records the same status on the first Users entry as the
        // number 1.
        assertEquals(String.valueOf(m.get("MeetingAppoint_ID")), r.p("MeetingAppoint_ID"));
        assertEquals("2", r.p("User_ID"));
        assertEquals("1", r.p("AttendStatus"));
        assertEquals("准时参加", r.p("AttendRemark"));
        List<Map<String, Object>> users = (List<Map<String, Object>>) m.get("Users");
        assertEquals(1, users.get(0).get("AttendStatus"));
    }

    /** Opens the detail of the listed meeting of that subject. */
    private BaseMeetingDetailActivity openDetail(String subject) {
        return openDetail(loginToMain(), subject);
    }

    private BaseMeetingDetailActivity openDetail(android.app.Activity main, String subject) {
        // Opens the meetings tab from the given main activity and taps the row of that subject. It
        // then waits until the detail shows the subject, since the detail loads it from the
        // server.
        NewPlanActivity[] a = new NewPlanActivity[1];
        MeetingFragment f = openMeetings(main, a);
        await(() -> rows(f).size() == 1);
        row(f, subject).findViewById(R.id.frame_layout).performClick();
        // started looks up the detail that the plans activity launched, which is why openMeetings
        // hands that activity out through the array.
        BaseMeetingDetailActivity d = started(a[0], BaseMeetingDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains(subject));
        return d;
    }

    @Test
    public void declineAMeeting() {
        Map<String, Object> m = meeting("期末教研会", "2", day(2) + " 09:00:00", day(2) + " 10:00:00", "1");
        BaseMeetingDetailActivity d = openDetail("期末教研会");
        // Declining sends AttendStatus "2". The server updates the stored Users entry in place, so
        // the map returned by meeting shows status 2 and the remark.
        click(d.getWindow().getDecorView(), R.id.tv_reject);
        View dialog = dialog(d, "dialogFragment");
        type(dialog, R.id.edt, "外出培训");
        click(dialog, R.id.tv_sure);
        await(d::isFinishing);
        assertEquals("2", server.last("MeetingAppoint_UserOperate").p("AttendStatus"));
        Map<String, Object> me = ((List<Map<String, Object>>) m.get("Users")).get(0);
        assertEquals(2, me.get("AttendStatus"));
        assertEquals("外出培训", me.get("AttendRemark"));
    }

    @Test
    public void downloadAMeetingsAttachment() throws Exception {
        Map<String, Object> m = meeting("期末教研会", "2", day(2) + " 09:00:00", day(2) + " 10:00:00", "1");
        ((List<Object>) m.get("Attach")).add(Store.row("Attach_ID", "901", "AttachName", "会议议程.txt", "AttachUrl", ""));
        server.store.table("filedata").add(Store.row("FileInfo_ID", 901,
                "Base64Data", java.util.Base64.getEncoder().encodeToString("一、期末安排".getBytes("UTF-8"))));
        BaseMeetingDetailActivity d = openDetail("期末教研会");
        ViewGroup attach = d.findViewById(R.id.ll_attach);
        // The attachment views are added once the detail loads, hence the wait for exactly one
        // child.
        await(() -> attach.getChildCount() == 1);
        attach.getChildAt(0).performClick();
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "IMC/file/会议议程.txt");
        // The file is saved under IMC/file with the attachment's name; the wait on a non-zero
        // length covers a write that finishes later.
        await(() -> saved.length() > 0);
        assertEquals("901", server.last("MeetingAppoint_Download").p("Attach_ID"));
        assertEquals(String.valueOf(m.get("MeetingAppoint_ID")), server.last("MeetingAppoint_Download").p("MeetingAppoint_ID"));
        // Reading the saved bytes as UTF-8 must give back the stored text, so the Base64 payload
        // was decoded before saving.
        assertEquals("一、期末安排", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void answerToACancelledMeetingShowsTheServerMessage() {
        Map<String, Object> m = meeting("期末教研会", "2", day(2) + " 09:00:00", day(2) + " 10:00:00", "1");
        NewPlanActivity[] a = new NewPlanActivity[1];
        MeetingFragment f = openMeetings(a);
        await(() -> rows(f).size() == 1);
        row(f, "期末教研会").findViewById(R.id.frame_layout).performClick();
        BaseMeetingDetailActivity d = started(a[0], BaseMeetingDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains("期末教研会"));
        // 李四 cancels it meanwhile.
        m.put("IsCanceled", 1);
        click(d.getWindow().getDecorView(), R.id.tv_reject);
        View dialog = dialog(d, "dialogFragment");
        type(dialog, R.id.edt, "外出");
        click(dialog, R.id.tv_sure);
        // The server's message, meeting cancelled, shows as a toast, and the detail stays open
        // instead of finishing.
        await(() -> "会议已取消".equals(toast()));
        assertTrue(!d.isFinishing());
    }

    @Test
    public void cancelMyMeeting() {
        Map<String, Object> m = meeting("周例会", "1", day(1) + " 14:00:00", day(1) + " 15:00:00", "2");
        NewPlanActivity[] a = new NewPlanActivity[1];
        MeetingFragment f = openMeetings(a);
        await(() -> rows(f).size() == 1);
        // The row's own cancel control opens a confirm dialog on the plans activity, so the dialog
        // is looked up there and not in the fragment.
        row(f, "周例会").findViewById(R.id.ll_cancel).performClick();
        click(dialog(a[0], "dialogFragment"), R.id.tv_sure);
        await(() -> "已取消".equals(toast()));
        assertEquals(String.valueOf(m.get("MeetingAppoint_ID")), server.last("MeetingAppoint_Cancel").p("MeetingAppoint_ID"));
        // After the cancel succeeds, the row leaves the current list at once.
        assertEquals(0, rows(f).size());
        // It is listed among the cancelled ones.
        click(f.getView(), R.id.rel_title);
        ((ViewGroup) f.getView().findViewById(R.id.ll_status)).getChildAt(2).performClick();
        await(() -> rows(f).size() == 1);
        row(f, "周例会");
    }

    @Test
    public void bookingChecksTheForm() {
        NewPlanActivity a = openFromMore(R.id.btn_notice, NewPlanActivity.class);
        click(a.getWindow().getDecorView(), R.id.iv_add);
        click(dialog(a, "makeSure"), R.id.tv_meeting);
        AddMeetingActivity add = started(a, AddMeetingActivity.class);
        View v = add.getWindow().getDecorView();
        // With an empty form, sure reports only the first missing field. Once the subject is
        // typed, the next check is the start time.
        click(v, R.id.tv_sure);
        assertEquals("请填写主题", toast());
        type(v, R.id.edt_title, "期末教研会");
        click(v, R.id.tv_sure);
        assertEquals("请选择开始时间", toast());
        // No insert request reaches the server while the form fails its checks.
        assertNull(server.last("MeetingAppoint_Insert"));
    }
    /** The start of the meeting that book() booked, as the form showed it. */
    private String bookedStart;

    /**
     * Books 期末教研会 tomorrow in 三楼会议室 with 李四 through the "+" of the plans screen and its form;
     * gives the meetings tab that the app returns to, with the meeting listed.
     */
    private NewPlanActivity book() {
        NewPlanActivity a = openFromMore(R.id.btn_notice, NewPlanActivity.class);
        click(a.getWindow().getDecorView(), R.id.iv_add);
        click(dialog(a, "makeSure"), R.id.tv_meeting);
        AddMeetingActivity add = started(a, AddMeetingActivity.class);
        View v = add.getWindow().getDecorView();
        type(v, R.id.edt_title, "期末教研会");
        type(v, R.id.edt_address, "三楼会议室");
        // Start: tomorrow on the date wheel; length: the first offered duration.
        click(v, R.id.tv_began);
        View dates = dialog(add, "loginDialog");
        com.jaltelor.imc.util.views.wheel.WheelView day = dates.findViewById(R.id.date);
        // Moves the date wheel one item past the one it starts on.
        day.setCurrentItem(day.getCurrentItem() + 1);
        await(() -> true);
        click(dates, R.id.sure_tv);
        click(v, R.id.tv_hour);
        android.widget.ListView hours = dialog(add, "loginDialog").findViewById(R.id.list_view);
        // Chooses the first offered duration by an item click on position 0, with a freshly built
        // view for it.
        hours.performItemClick(hours.getAdapter().getView(0, null, hours), 0, 0);
        await(() -> true);
        click(v, R.id.tv_sure);
        // With subject, place and time set, the form now stops at the participant check, before
        // the people picker is used.
        assertEquals("请选择参与人", toast());

        // 李四, found by name in the people picker.
        click(v, R.id.rl_take_part);
        pickPeople(add, "李四");
        // The start is read from the form just before submitting, so later checks compare against
        // exactly what the form showed.
        bookedStart = text(v, R.id.tv_began);
        click(v, R.id.tv_sure);
        await(add::isFinishing);
        // Back on the meetings tab, where it is listed.
        NewPlanActivity back = started(add, NewPlanActivity.class);
        await(() -> meetingFragment(back) != null && meetingFragment(back).getView() != null);
        await(() -> rows(meetingFragment(back)).size() == 1);
        return back;
    }

    @Test
    public void bookAMeeting() {
        NewPlanActivity back = book();
        Req r = server.last("MeetingAppoint_Insert");
        assertEquals("期末教研会", r.p("MeetingSubject"));
        assertEquals("三楼会议室", r.p("Location"));
        assertEquals(bookedStart, r.p("StartTime"));
        // The end time is compared only as text, to be later than the start; its exact value
        // depends on the chosen duration.
        assertTrue(r.p("EndTime").compareTo(r.p("StartTime")) > 0);
        // The single participant is sent as the ID string "2".
        assertEquals("2", r.p("ReceiveUserIDs"));
        row(meetingFragment(back), "期末教研会");
    }

    @Test
    public void editMyMeeting() {
        NewPlanActivity back = book();
        // The row's ll_edit opens the same form, filled in; the title is awaited because the
        // meeting loads into the form.
        row(meetingFragment(back), "期末教研会").findViewById(R.id.ll_edit).performClick();
        AddMeetingActivity edit = started(back, AddMeetingActivity.class);
        View v = edit.getWindow().getDecorView();
        await(() -> text(v, R.id.edt_title).equals("期末教研会"));
        assertEquals(bookedStart, text(v, R.id.tv_began));
        assertEquals("三楼会议室", text(v, R.id.edt_address));
        type(v, R.id.edt_address, "二楼小会议室");
        click(v, R.id.tv_sure);
        await(() -> server.last("MeetingAppoint_Update") != null);
        Req r = server.last("MeetingAppoint_Update");
        assertEquals(String.valueOf(server.store.find("meeting", "MeetingSubject", "期末教研会").get("MeetingAppoint_ID")),
                r.p("MeetingAppoint_ID"));
        assertEquals("二楼小会议室", r.p("Location"));
        // Only the location was changed; the start and the participants are sent again unchanged.
        assertEquals(bookedStart, r.p("StartTime"));
        assertEquals("2", r.p("ReceiveUserIDs"));
        // The detail of the edited meeting opens, with the organiser's buttons (cancel, edit), not the answer.
        BaseMeetingDetailActivity d = started(edit, BaseMeetingDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains("二楼小会议室"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_bottom_edit).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_bottom).getVisibility());
    }
}
