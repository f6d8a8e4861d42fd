/*
 * Drives the sign-in record screens against a stub server. Each test seeds the store, or replaces
 * one server call's reply with a canned one, then opens the sign screen and clicks through views.
 * It then checks the shown texts, the activities started and the parameters of the last server
 * call of a given name. In the shown data, user "1" is 张三 and user "2" is 李四. The static helpers
 * at the end walk a view tree to find a text view by exact text, climb to an ancestor with an id,
 * and fire a clickable span inside spanned text.
 */
package com.jaltelor.imc.sign;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.comment.RecordCommentFragment;
import com.jaltelor.imc.sign.record.DepartSignRecordActivity;
import com.jaltelor.imc.sign.record.SignDetailActivity;
import com.jaltelor.imc.sign.record.SignNewMsgActivity;
import com.jaltelor.imc.sign.record.SignRecordActivity;
import com.jaltelor.imc.sign.record.StaffSignDetailActivity;
import com.jaltelor.imc.sign.record.StaffSignRecordActivity;
import com.jaltelor.imc.sign.record.WeekSignRecordFragment;
import com.jaltelor.imc.sign.record.WeekSignRecordLandscapeActivity;
import com.jaltelor.imc.sign.sign.SignFragment;

import org.junit.Test;

import java.util.Map;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign-in records: my week, my sign-in's detail, new comment notices, a department's records, a colleague's month and detail. */
public class SignRecordTest extends SignTestBase {

    /**
     * Clicks the record link on the sign activity's SignFragment and returns the record activity
     * that the click started.
     */
    private SignRecordActivity openMyRecords(SignActivity a) {
        click(fragment(a, SignFragment.class).getView(), R.id.tv_sign_record);
        return started(a, SignRecordActivity.class);
    }

    /** The records' notice of one new message opens the new messages. */
    private SignNewMsgActivity openOneNewMessage(SignRecordActivity records) {
        // The notice is awaited until visible before its text is read; the expected text means one
        // new item, so each caller must seed exactly one unread comment or memo.
        View root = records.getWindow().getDecorView();
        await(() -> root.findViewById(R.id.tv_new_msg).getVisibility() == View.VISIBLE);
        assertEquals("1条新消息", text(root, R.id.tv_new_msg));
        click(root, R.id.tv_new_msg);
        return started(records, SignNewMsgActivity.class);
    }

    /**
     * Builds a unit at a fixed address for the user, adds that user's visit for today and records
     * sign step 0 at 09:00 today; the visit row is returned so tests can read its OutUser_ID or
     * remove it from the store.
     */
    private Map<String, Object> signedVisit(String userId, String unitName) {
        Map<String, Object> v = visit(unit(unitName, "人民路1号", userId), userId, today());
        signed(v, 0, today() + " 09:00:00");
        return v;
    }

    /**
     * The detail opened from the review tab's day list must survive its sign-in being gone: a
     * not-found toast, and no comment dialog when the bottom bar is tapped.
     */
    @Test
    public void aColleaguesSignInRemovedMeanwhileLeavesItsCommentBarHarmless() {
        Map<String, Object> v = signedVisit("2", "示例公司");
        SignActivity a = openSign();
        new OutsideUnitTest.Bar(a).tab(3).performClick();
        ListView day = fragment(a, RecordCommentFragment.class).getView().findViewById(R.id.listView);
        await(() -> texts(day).contains("示例公司"));
        // 李四 removes the sign-in before it is opened.
        server.store.table("outuser").remove(v);
        ancestor(findText(day, "示例公司"), R.id.sign_unit_ll).performClick();
        StaffSignDetailActivity detail = started(a, StaffSignDetailActivity.class);
        await(() -> "外出记录不存在".equals(toast()));
        // No fragment tagged dialogFragment after the tap means the bottom bar opened no comment
        // dialog for the missing sign-in.
        click(detail.getWindow().getDecorView(), R.id.rl_bottom);
        org.junit.Assert.assertNull(detail.getSupportFragmentManager().findFragmentByTag("dialogFragment"));
    }

    @Test
    public void myWeekShowsTodaysSignInAndOpensItsDetail() {
        Map<String, Object> v = signedVisit("1", "示例公司");
        SignActivity a = openSign();
        SignRecordActivity records = openMyRecords(a);
        ListView days = records.findViewById(R.id.listView);
        await(() -> texts(days).contains("示例公司"));

        // The unit of a day opens my own sign-in detail.
        ancestor(findText(days, "示例公司"), R.id.sign_unit_ll).performClick();
        SignDetailActivity detail = started(records, SignDetailActivity.class);
        await(() -> text(detail.getWindow().getDecorView(), R.id.tv_unit).equals("示例公司"));
        // The detail loads by the tapped visit's id; the id is compared as a String because the
        // recorded call parameters are read as strings.
        assertEquals(String.valueOf(v.get("OutUser_ID")), server.last("Out_GetListByObjectUserID3").p("OutUser_ID"));
    }

    @Test
    public void newCommentNoticeIsShownAndRead() {
        Map<String, Object> v = signedVisit("1", "示例公司");
        // One unread comment (IsRead 0) from user 3 on 张三's visit is what makes the records show a
        // one-message notice.
        server.store.table("comment").add(Store.row("Comment_ID", 501, "OutUser_ID", v.get("OutUser_ID"), "CommentUser_ID", 3,
                "CommentUserName", "王五", "CommentObject_ID", 1, "CommentObjectName", "张三", "Content", "辛苦了",
                "Date", today() + " 10:00:00", "IsRead", 0));
        SignActivity a = openSign();
        SignRecordActivity records = openMyRecords(a);
        View root = records.getWindow().getDecorView();
        SignNewMsgActivity msgs = openOneNewMessage(records);
        ListView list = msgs.findViewById(R.id.listView);
        await(() -> texts(list).toString().contains("辛苦了"));
        // Opening the messages marks them read: the call names comment 501, and the store row's
        // IsRead becomes 1.
        await(() -> server.last("Comment_UpdateRead2") != null);
        assertEquals("501", server.last("Comment_UpdateRead2").p("Comment_ID"));
        assertEquals(1, server.store.find("comment", "Comment_ID", 501).get("IsRead"));
        // Back on the records, the notice is gone.
        click(msgs.getWindow().getDecorView(), R.id.ll_return);
        // The records activity is handed the message screen that was just closed, after which the
        // notice is expected to hide.
        result(records, msgs);
        await(() -> root.findViewById(R.id.tv_new_msg).getVisibility() == View.GONE);
    }

    @Test
    public void aColleaguesMemoIsANewMessageOfTheReviewerUntilRead() {
        // 李四 of 张三's department wrote a memo on a visit; 张三 approves that department's outings.
        Map<String, Object> v = signedVisit("2", "示例公司");
        // A memo by 李四 on his own visit, with IsToday "1", is expected to reach 张三 as one new
        // message.
        server.store.table("memo").add(Store.row("Memo_ID", 601, "OutUser_ID", v.get("OutUser_ID"), "User_ID", "2",
                "UserName", "李四", "Content", "带了资料", "IsToday", "1", "Date", today() + " 10:00:00"));
        SignActivity a = openSign();
        SignRecordActivity records = openMyRecords(a);
        View root = records.getWindow().getDecorView();
        SignNewMsgActivity msgs = openOneNewMessage(records);
        ListView memos = msgs.findViewById(R.id.listView_memo);
        await(() -> texts(memos).contains("带了资料"));
        assertTrue(texts(memos).contains("李四"));
        assertTrue(texts(memos).contains("示例公司"));
        await(() -> server.last("Memo_UpdateRead2") != null);
        // The memo read call carries the memo's id under MemoNews_ID, not Memo_ID.
        assertEquals("601", server.last("Memo_UpdateRead2").p("MemoNews_ID"));
        // Once read, it is no longer new.
        click(msgs.getWindow().getDecorView(), R.id.ll_return);
        result(records, msgs);
        await(() -> root.findViewById(R.id.tv_new_msg).getVisibility() == View.GONE);
    }

    @Test
    public void departmentMonthLeadsToAColleaguesSignInAndAComment() {
        Map<String, Object> v = signedVisit("2", "示例公司");
        SignActivity a = openSign();
        new OutsideUnitTest.Bar(a).tab(3).performClick();
        View review = fragment(a, RecordCommentFragment.class).getView();
        click(review, R.id.tv_record);
        DepartSignRecordActivity depart = started(a, DepartSignRecordActivity.class);
        View root = depart.getWindow().getDecorView();
        await(() -> server.last("Comment_GetListByOrgWeek") != null);
        // The department week is queried by organization; "10" is the department the seeded data
        // expects for the viewing user.
        assertEquals("10", server.last("Comment_GetListByOrgWeek").p("Organization_ID"));
        // Each of the day, week and month tabs issues its own server call, so each switch waits
        // for that call before reading the tab's list.
        click(root, R.id.tv_day);
        await(() -> server.last("Comment_GetListByOrgDay") != null);
        ListView dayList = fragment(depart, com.jaltelor.imc.sign.record.DaySignRecordFragment.class).getView().findViewById(R.id.listView);
        await(() -> texts(dayList).toString().contains("示例公司"));
        click(root, R.id.tv_month);
        await(() -> server.last("Sign_GetListByOrgMonth") != null);
        ListView month = fragment(depart, com.jaltelor.imc.sign.record.MonthSignRecordFragment.class).getView().findViewById(R.id.listView);
        await(() -> texts(month).contains("李四"));
        View row = findText(month, "李四");
        // Climbs from the name text to the row that is a direct child of the list, so tv_detail is
        // looked up in 李四's row only and not in another row.
        while (row.getParent() != month) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_detail).performClick();
        StaffSignRecordActivity staff = started(depart, StaffSignRecordActivity.class);
        ListView signs = staff.findViewById(R.id.listView);
        await(() -> texts(signs).toString().contains("示例公司"));
        // Units in the colleague's record list are clickable spans inside a text, not separate
        // views, so a span is fired instead of a view click.
        clickSpan(signs, "示例公司");
        StaffSignDetailActivity detail = started(staff, StaffSignDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        await(() -> text(d, R.id.tv_unit).equals("示例公司"));
        ((android.widget.TextView) detail.findViewById(R.id.edt_comment)).setText("注意安全");
        click(d, R.id.tv_submit);
        await(() -> server.last("Comment_Add2") != null);
        assertEquals("注意安全", server.last("Comment_Add2").p("Content"));
        // The comment targets the visit's owner (user 2) and the visit itself, not the reviewing
        // user.
        assertEquals("2", server.last("Comment_Add2").p("CommentObject_ID"));
        assertEquals(String.valueOf(v.get("OutUser_ID")), server.last("Comment_Add2").p("OutUser_ID"));
        LinearLayout comments = detail.findViewById(R.id.ll_comment);
        await(() -> texts(comments).toString().contains("注意安全"));
    }

    @Test
    public void theWeekInLandscapeShowsTheWeeksDaysAndOpensASignIn() {
        Map<String, Object> v = signedVisit("2", "示例公司");
        SignActivity a = openSign();
        new OutsideUnitTest.Bar(a).tab(3).performClick();
        click(fragment(a, RecordCommentFragment.class).getView(), R.id.tv_record);
        DepartSignRecordActivity depart = started(a, DepartSignRecordActivity.class);
        ViewGroup week = (ViewGroup) fragment(depart, WeekSignRecordFragment.class).getView();
        ListView weekList = week.findViewById(R.id.listView);
        // Three entries in the week list means the week's data has loaded; the landscape table is
        // only opened after that.
        await(() -> weekList.getAdapter().getCount() == 3);
        // The fragment's own open icon: its list rows and header also hold views of that id.
        week.getChildAt(1).performClick();
        WeekSignRecordLandscapeActivity land = started(depart, WeekSignRecordLandscapeActivity.class);
        ListView table = land.findViewById(R.id.listView);

        // The header: Monday to Sunday of this week, as the week table shows them (whatever day it is).
        ViewGroup days = table.getAdapter().getView(0, null, table).findViewById(R.id.ll_week);
        // On a Sunday, with(MONDAY) gives the Monday six days earlier, because java.time weeks run
        // Monday to Sunday like the table.
        java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        for (int i = 0; i < 7; i++) {
            java.time.LocalDate d = monday.plusDays(i);
            // Day headers sit at even children, 2*i; a date prints as month.day without padding,
            // so month 3 and day 5 give "3.5".
            assertEquals(d.getMonthValue() + "." + d.getDayOfMonth(), text(days.getChildAt(2 * i), R.id.tv_date));
        }
        // 李四's row: the unit in the morning of today's column; it opens his sign-in.
        View row = table.getAdapter().getView(2, null, table);
        assertEquals("李四", text(row, R.id.tv_name));
        // Monday is 1 and Sunday 7 in DayOfWeek, so subtracting one gives a column from 0 to 6;
        // Wednesday gives 2, which is child 4.
        int today = java.time.LocalDate.now().getDayOfWeek().getValue() - 1;
        ViewGroup morning = ((ViewGroup) row.findViewById(R.id.ll)).getChildAt(2 * today).findViewById(R.id.ll_morning);
        assertEquals("示例公司", ((android.widget.TextView) morning.getChildAt(0)).getText().toString());
        morning.getChildAt(0).performClick();
        StaffSignDetailActivity detail = started(land, StaffSignDetailActivity.class);
        // The started detail is for the visit's owner, user 2, not the viewing user.
        assertEquals(2, detail.getIntent().getIntExtra("userId", 0));
        await(() -> text(detail.getWindow().getDecorView(), R.id.tv_unit).equals("示例公司"));
        assertEquals(String.valueOf(v.get("OutUser_ID")), server.last("Out_GetListByObjectUserID3").p("OutUser_ID"));
    }

    @Test
    public void theWeekInLandscapeShowsTheEarlierWeekThatTheTableShows() {
        DepartSignRecordActivity depart = openDepartment(openSign());
        ViewGroup week = (ViewGroup) fragment(depart, WeekSignRecordFragment.class).getView();
        // Stepping back one week is confirmed by the next week query's BeginDate, which
        // LocalDate.toString writes as yyyy-MM-dd.
        click(week, R.id.iv_pre);
        java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).minusWeeks(1);
        await(() -> monday.toString().equals(server.last("Comment_GetListByOrgWeek").p("BeginDate")));
        // The landscape table must show the week the portrait fragment is on, so its headers are
        // checked against last week's Monday, not this week's.
        week.getChildAt(1).performClick();
        WeekSignRecordLandscapeActivity land = started(depart, WeekSignRecordLandscapeActivity.class);
        ListView table = land.findViewById(R.id.listView);
        ViewGroup days = table.getAdapter().getView(0, null, table).findViewById(R.id.ll_week);
        for (int i = 0; i < 7; i++) {
            java.time.LocalDate d = monday.plusDays(i);
            assertEquals(d.getMonthValue() + "." + d.getDayOfMonth(), text(days.getChildAt(2 * i), R.id.tv_date));
        }
    }

    @Test
    public void mySignInWithNoPhotosShowsItsAddedNoteThoughItHasNoMemos() {
        // A canned week reply: one sign-in with an empty Pic list, one added note already read,
        // and no memo field at all; the note must still be shown.
        server.on("Sign_GetListWeek2", r -> StubServer.ok("NoReadCount", 0, "Time", java.util.List.of(Store.row(
                "User_ID", 1, "UserName", "张三", "Time", today(), "IsRelease", true, "Sign", java.util.List.of(Store.row(
                        "OutUser_ID", 90, "OutUnit_ID", "7", "OutUnitName", "示例公司", "Address", "人民路1号",
                        "BeginDate", today() + " 09:00:00", "EndDate", "", "Pic", java.util.List.of(),
                        "Additional", java.util.List.of(Store.row("Content", "补充了联系人", "SubmitDate", today() + " 10:00:00", "IsRead", 1))))))));
        ListView days = openMyRecords(openSign()).findViewById(R.id.listView);
        await(() -> texts(days).contains("示例公司"));
        assertTrue(texts(days).toString().contains("补充了联系人"));
    }

    /**
     * Opens the review tab (tab 3), clicks its record link and returns the department record
     * activity that started.
     */
    private DepartSignRecordActivity openDepartment(SignActivity a) {
        new OutsideUnitTest.Bar(a).tab(3).performClick();
        click(fragment(a, RecordCommentFragment.class).getView(), R.id.tv_record);
        return started(a, DepartSignRecordActivity.class);
    }

    /**
     * Switches to the month tab and waits until 李四 appears, which means the month data has loaded.
     */
    private ListView departmentMonth(DepartSignRecordActivity depart) {
        click(depart.getWindow().getDecorView(), R.id.tv_month);
        ListView month = fragment(depart, com.jaltelor.imc.sign.record.MonthSignRecordFragment.class).getView().findViewById(R.id.listView);
        await(() -> texts(month).contains("李四"));
        return month;
    }

    @Test
    public void theDepartmentMonthSortsByTimesOut() {
        // 张三 gets two visits and 李四 one, all today, so they differ in times out but not in days
        // out.
        signedVisit("1", "示例公司");
        signedVisit("1", "南方公司");
        signedVisit("2", "示例公司");
        ListView month = departmentMonth(openDepartment(openSign()));
        // 张三 went out twice and 李四 once, each on one day: fewest times first.
        click(month, R.id.ll_times);
        assertEquals("李四", text(month.getAdapter().getView(1, null, month), R.id.tv_name));
        assertEquals("张三", text(month.getAdapter().getView(2, null, month), R.id.tv_name));
    }

    @Test
    public void aSundaySignInShowsOnSundayAndOpensBeforeAnUnsignedVisit() {
        java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        // 李四 signed in on Sunday; his visit added on Monday, listed last, has no sign-in yet.
        server.on("Comment_GetListByOrgWeek", r -> StubServer.ok("Receiver", java.util.List.of(Store.row(
                "User_ID", 2, "UserName", "李四", "IsRelease", true, "Sign", java.util.List.of(
                        Store.row("OutUser_ID", 91, "OutUnit_ID", 7, "OutUnitName", "示例公司", "Address", "人民路1号",
                                "SubmitDate", monday.plusDays(6) + " 09:00:00", "BeginDate", monday.plusDays(6) + " 09:00:00", "EndDate", ""),
                        Store.row("OutUser_ID", 92, "OutUnit_ID", 8, "OutUnitName", "南方公司", "Address", "人民路2号",
                                "SubmitDate", monday + " 08:00:00", "BeginDate", "", "EndDate", ""))))));
        DepartSignRecordActivity depart = openDepartment(openSign());
        ListView week = fragment(depart, WeekSignRecordFragment.class).getView().findViewById(R.id.listView);
        // Two entries means the canned week has loaded; position 1 is 李四's row.
        await(() -> week.getAdapter().getCount() == 2);
        View row = week.getAdapter().getView(1, null, week);
        // Sunday is column 6, found at child 12 because day cells sit at even children.
        ViewGroup sunday = ((ViewGroup) row.findViewById(R.id.ll)).getChildAt(2 * 6).findViewById(R.id.ll_morning);
        // A single entry in Sunday's morning cell means the unsigned Monday visit was not placed
        // there.
        assertEquals(1, sunday.getChildCount());
        assertEquals("示例公司", ((android.widget.TextView) sunday.getChildAt(0)).getText().toString());
        sunday.getChildAt(0).performClick();
        // Robolectric's next started intent shows the tap opened visit 91, the signed one, without
        // waiting for that activity to start.
        assertEquals(91, org.robolectric.Shadows.shadowOf(depart).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void aColleaguesLaterVisitWhoseLineRepeatsAnEarlierOneOpensItself() {
        // 李四 came to 示例公司 at 10:00 and, on another visit, stayed there from 09:00 to 10:00.
        Map<String, Object> later = visit(unit("示例公司", "人民路1号", "2"), "2", today());
        signed(later, 0, today() + " 10:00:00");
        Map<String, Object> earlier = signedVisit("2", "示例公司");
        // The earlier visit gets step 0 at 09:00 from signedVisit and step 2 at 10:00, so its line
        // reads 09:00-10:00 and the later visit's line starts with 10:00.
        signed(earlier, 2, today() + " 10:00:00");
        DepartSignRecordActivity depart = openDepartment(openSign());
        ListView month = departmentMonth(depart);
        // Position 2 of the month list is 李四's row here; its tv_detail opens his record list.
        month.getAdapter().getView(2, null, month).findViewById(R.id.tv_detail).performClick();
        StaffSignRecordActivity staff = started(depart, StaffSignRecordActivity.class);
        ListView signs = staff.findViewById(R.id.listView);
        await(() -> texts(signs).contains("09:00-10:00 示例公司\n10:00 示例公司"));
        android.widget.TextView morning = (android.widget.TextView) findText(signs, "09:00-10:00 示例公司\n10:00 示例公司");
        android.text.Spanned sp = (android.text.Spanned) morning.getText();
        // The first line also contains "10:00 示例公司" ("09:00-" is 6 characters, so indexOf gives
        // 6), so lastIndexOf is used to reach the second line, at 17.
        int at = sp.toString().lastIndexOf("10:00 示例公司");
        android.text.style.ClickableSpan[] spans = sp.getSpans(at, at + 1, android.text.style.ClickableSpan.class);
        // Exactly one clickable span must cover the second line's first character, or its tap
        // could reach the earlier visit.
        assertEquals(1, spans.length);
        spans[0].onClick(morning);
        assertEquals(later.get("OutUser_ID"), org.robolectric.Shadows.shadowOf(staff).getNextStartedActivity().getIntExtra("id", 0));
    }

    /** Taps the clickable part of a shown text that contains the given words. */
    static void clickSpan(View root, String words) {
        // Scans every view under the root, root first, and fires the first text view whose spanned
        // text holds the words and has a span over them.
        for (View v : allViews(root)) {
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText() instanceof android.text.Spanned) {
                android.text.Spanned sp = (android.text.Spanned) ((android.widget.TextView) v).getText();
                // Only the first occurrence of the words in each text is tried; when an earlier
                // line repeats them, the caller must find the span by hand.
                int at = sp.toString().indexOf(words);
                if (at >= 0) {
                    android.text.style.ClickableSpan[] spans = sp.getSpans(at, at + words.length(), android.text.style.ClickableSpan.class);
                    if (spans.length > 0) {
                        // Spans overlapping the words' range are fetched, and the first one
                        // returned is clicked with the text view as its widget.
                        spans[0].onClick(v);
                        await(() -> true);
                        return;
                    }
                }
            }
        }
        // No text view had a clickable span over the words, so the test fails here.
        throw new AssertionError("no clickable text " + words);
    }

    /**
     * Lists the root and then, depth first, each child's subtree; a view that is not a group
     * yields only itself.
     */
    static java.util.List<View> allViews(View root) {
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                out.addAll(allViews(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The nearest view above (or at) the given one that has the id. */
    static View ancestor(View v, int id) {
        // Stops at the first view with the id, possibly v itself; above the view tree's top the
        // parent is not a View, so the climb ends with null when no view matches.
        while (v != null && v.getId() != id) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The first shown text view under the root whose text is the given one. */
    static View findText(View root, String text) {
        // Only this view's own visibility is checked and the text must match exactly, so a visible
        // text inside a hidden parent can still be returned.
        if (root instanceof android.widget.TextView && root.getVisibility() == View.VISIBLE
                && ((android.widget.TextView) root).getText().toString().equals(text)) {
            return root;
        }
        // Children are searched in order, each subtree fully before the next, so the first match
        // in that order wins; null means no view matched.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
