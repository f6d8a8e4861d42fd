/*
 * Exercises the notice screens against the fake server's "notice" table. Each test seeds notices
 * with notice(), reaches a screen through the main screen's notices tab or a side bar list, and
 * taps rows and buttons. It then asserts both the request the app sent (server.last) and how the
 * stored notice map changed. Rows are read by building each adapter view and collecting its texts,
 * with header rows skipped, and loads are awaited because answers come back asynchronously. The
 * logged-in user has id "1", so the sender and receiver ids chosen for a notice decide which list
 * shows it.
 */
package com.jaltelor.imc.notice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.plan.PlanTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Req;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices: the received list (a tab of the main screen), reading and replying, publishing one, and
 * who has read a sent one.
 */
public class NoticeTest extends PlanTestBase {

    /** A published notice that a user sent earlier to the given receivers (user ids). */
    private Map<String, Object> notice(String title, String content, String fromUser, boolean reply, String... receivers) {
        // One receiver entry is built per user id, with the name looked up in the seeded user
        // table and an empty LookTime, meaning not yet read.
        List<Map<String, Object>> recs = new ArrayList<>();
        for (String uid : receivers) {
            recs.add(Store.row("User_ID", uid, "UserName", server.store.find("user", "User_ID", uid).get("UserName"),
                    "LookTime", "", "BkContent", ""));
        }
        // The map itself goes into the store and is returned. A test can therefore change it
        // (State, CheckUser_ID, PublishDate, Attach, LookTime) before the app loads it, and read
        // the same map afterwards to see what the server wrote. A seeded notice starts published
        // (State 1) and needs no audit (CheckType 0).
        Map<String, Object> n = Store.row("Notice_ID", server.store.nextId(), "Title", title, "Content", content,
                "SendUser_ID", fromUser, "SendUserName", server.store.find("user", "User_ID", fromUser).get("UserName"),
                "SendDeptID", 10, "SendDeptName", "教务处", "IsReply", reply ? 1 : 0, "CheckType", 0, "CheckUser_ID", "",
                "State", 1, "SubmitDate", "2026/12/1 8:00:00", "PublishDate", "2026/12/1 8:00:00", "Receivers", recs,
                "Attach", new ArrayList<>(), "Remark", "");
        server.store.table("notice").add(n);
        return n;
    }

    private NoticeFragment openNotices(MainActivity[] holder) {
        MainActivity main = loginToMain();
        // The holder hands the MainActivity back to the caller, which needs it to catch activities
        // started from the tab.
        holder[0] = main;
        return (NoticeFragment) openTab(main, "公告");
    }

    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.listView);
    }

    /** The notice rows (the list's two header rows left out). */
    private static List<List<String>> rows(Fragment f) {
        ListView lv = list(f);
        ListAdapter ad = lv.getAdapter();
        List<List<String>> out = new ArrayList<>();
        // The loop skips headers and footers. For example, with 2 header rows, one notice and no
        // footer, the count is 3 and only i = 2 is read.
        for (int i = lv.getHeaderViewsCount(); i < ad.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(texts(ad.getView(i, null, lv)));
        }
        return out;
    }

    private static void tapRow(Fragment f, String title) {
        ListView lv = list(f);
        ListAdapter ad = lv.getAdapter();
        // Unlike rows(), this scan does not stop before footer rows. It taps the first row whose
        // texts contain the title and throws an AssertionError when no row does.
        for (int i = lv.getHeaderViewsCount(); i < ad.getCount(); i++) {
            View row = ad.getView(i, null, lv);
            if (texts(row).contains(title)) {
                lv.performItemClick(row, i, ad.getItemId(i));
                await(() -> true);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void receivedNotices() {
        // The first notice goes to users 1 and 3 and the second only to user 3, so the logged-in
        // user 1 sees exactly one row.
        notice("期末考试安排", "1月10日开考", "2", false, "1", "3");
        notice("食堂调整通知", "", "2", false, "3");
        MainActivity[] m = new MainActivity[1];
        NoticeFragment f = openNotices(m);
        await(() -> rows(f).size() == 1);
        assertTrue(rows(f).get(0).contains("期末考试安排"));
        assertEquals("1", server.last("ReceiveNotice_GetWithPaging2_S").p("User_ID"));
        // 张三 may publish and audit (seeded rights).
        await(() -> own(f.getView(), R.id.tv_publish_notice).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappingTheSearchRowOpensNoNotice() {
        notice("期末考试安排", "1月10日开考", "2", false, "1");
        MainActivity[] m = new MainActivity[1];
        NoticeFragment f = openNotices(m);
        await(() -> rows(f).size() == 1);
        ListView lv = list(f);
        // Popping the next started activity clears whatever is already queued, so the null check
        // after the tap sees only what the tap itself started. Position 1 is a header row, the
        // search row.
        shadowOf(m[0]).getNextStartedActivity();
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, lv.getAdapter().getItemId(1));
        assertNull(shadowOf(m[0]).getNextStartedActivity());
    }

    @Test
    public void readANoticeAndReply() {
        Map<String, Object> n = notice("期末考试安排", "1月10日开考", "2", true, "1");
        MainActivity[] m = new MainActivity[1];
        NoticeFragment f = openNotices(m);
        await(() -> rows(f).size() == 1);
        tapRow(f, "期末考试安排");
        MyNoticeDetailActivity d = started(m[0], MyNoticeDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains("期末考试安排"));
        // Opening the detail reports the notice as read through Notice_Look_S.
        assertNotNull(server.last("Notice_Look_S"));

        // The notice was seeded with IsReply 1, and the reply box appears only after tv_answer is
        // tapped.
        click(d.getWindow().getDecorView(), R.id.tv_answer);
        View box = d.findViewById(R.id.rl_send);
        assertEquals(View.VISIBLE, box.getVisibility());
        type(box, R.id.edt_reply, "收到，已安排监考");
        click(box, R.id.iv_reply);
        // The toast follows the server's answer, so it is awaited rather than read at once.
        await(() -> "回复成功".equals(toast()));
        Req r = server.last("Notice_Reply_S");
        assertEquals(String.valueOf(n.get("Notice_ID")), r.p("Notice_ID"));
        assertEquals("收到，已安排监考", r.p("Content"));
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        notice("期末考试安排", "1月10日开考", "2", true, "1");
        MainActivity[] m = new MainActivity[1];
        NoticeFragment f = openNotices(m);
        await(() -> rows(f).size() == 1);
        tapRow(f, "期末考试安排");
        MyNoticeDetailActivity d = started(m[0], MyNoticeDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains("期末考试安排"));
        click(d.getWindow().getDecorView(), R.id.tv_answer);
        click(d.findViewById(R.id.rl_send), R.id.iv_reply);
        // With an empty text box, tapping send must issue no Notice_Reply_S request at all.
        assertNull(server.last("Notice_Reply_S"));
    }

    @Test
    public void publishANotice() {
        MainActivity[] m = new MainActivity[1];
        NoticeFragment f = openNotices(m);
        await(() -> own(f.getView(), R.id.tv_publish_notice).getVisibility() == View.VISIBLE);
        own(f.getView(), R.id.tv_publish_notice).performClick();
        PublishNoticeActivity p = started(m[0], PublishNoticeActivity.class);
        View v = p.getWindow().getDecorView();
        type(v, R.id.edt_title, "运动会通知");
        type(v, R.id.edt_content, "周五下午举行");
        click(v, R.id.tv_send);
        // Sending before any receiver is chosen stops at once with a toast and no request, so no
        // wait is needed.
        assertEquals("请选择接收人", toast());

        // 李四 and 王五, chosen in the people picker.
        click(v, R.id.tv_person);
        pickPeople(p, "李四", "王五");
        // The picked names are joined with a comma and no space.
        assertEquals("李四,王五", text(v, R.id.tv_person));

        click(v, R.id.tv_send);
        await(p::isFinishing);
        Req r = server.last("Notice_Add4_S");
        assertEquals("运动会通知", r.p("NoticeTitle"));
        assertEquals("周五下午举行", r.p("Content"));
        // xdReceive carries each receiver as attribute pairs of User_ID and UserName.
        assertTrue(r.p("xdReceive").contains("User_ID=\"2\" UserName=\"李四\""));
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // 李四 receives it.
        Map<String, Object> stored = server.store.find("notice", "Title", "运动会通知");
        // The fake server stored the published notice with both picked receivers.
        assertEquals(2, ((List<?>) stored.get("Receivers")).size());
    }

    @Test
    public void whoHasReadANoticeISentAndRemindTheOthers() {
        Map<String, Object> n = notice("运动会通知", "周五下午举行", "1", false, "2", "3");
        ((List<Map<String, Object>>) n.get("Receivers")).get(0).put("LookTime", "2026/12/2 9:00:00");
        MainActivity main = loginToMain();
        // The system message of a sent notice opens its detail.
        Intent open = new Intent(main, SendNoticeDetailActivity.class);
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("noticeId", (Integer) n.get("Notice_ID"));
        open.putExtra("extra", b);
        SendNoticeDetailActivity d = org.robolectric.Robolectric.buildActivity(SendNoticeDetailActivity.class, open).setup().get();
        await(() -> server.last("NoticeReplyPersonList_Get_S") != null);
        await(() -> texts(d.getWindow().getDecorView()).contains("运动会通知"));
        await(() -> d.findViewById(R.id.iv_arrow).getVisibility() == View.VISIBLE);
        // The read states are in once the detail counts them.
        await(() -> text(d.getWindow().getDecorView(), R.id.tv_scan).contains("1"));

        click(d.getWindow().getDecorView(), R.id.rl_scan);
        NoticeScanActivity scan = started(d, NoticeScanActivity.class);
        View v = scan.getWindow().getDecorView();
        assertEquals("已查看(1)", text(v, R.id.tv_scanned));
        assertEquals("未查看(1)", text(v, R.id.tv_not_scan));
        // The unread tab shows lv_not_scan, whose only row is user 3.
        click(v, R.id.tv_not_scan);
        ListView unread = scan.findViewById(R.id.lv_not_scan);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertTrue(texts(unread.getAdapter().getView(0, null, unread)).contains("王五"));

        click(v, R.id.tv_remind);
        await(() -> "已提醒".equals(toast()));
        assertEquals(String.valueOf(n.get("Notice_ID")), server.last("Notice_RemindUnReader").p("Notice_ID"));
        // The fake server records the reminder on the stored map as Reminded = 1.
        assertEquals(1, n.get("Reminded"));
    }

    /** Opens the audit list from the notices tab and the detail of its first notice. */
    private AuditNoticeDetailActivity openAuditDetail(String title) {
        MainActivity[] m = new MainActivity[1];
        NoticeFragment f = openNotices(m);
        View auditTv = own(f.getView(), R.id.tv_audit);
        await(() -> auditTv.getVisibility() == View.VISIBLE);
        auditTv.performClick();
        AuditNoticeListActivity list = started(m[0], AuditNoticeListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount()
                && texts(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)).contains(title));
        ListAdapter ad = lv.getAdapter();
        int pos = lv.getHeaderViewsCount();
        lv.performItemClick(ad.getView(pos, null, lv), pos, ad.getItemId(pos));
        AuditNoticeDetailActivity d = started(list, AuditNoticeDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains(title));
        return d;
    }

    @Test
    public void refuseANoticeWithAReason() {
        Map<String, Object> n = notice("家长会通知", "周六上午", "2", false, "3");
        // State 0 with CheckUser_ID "1" marks the notice as pending and waiting for the logged-in
        // user's audit, which puts it in the audit list.
        n.put("State", 0);
        n.put("CheckUser_ID", "1");
        AuditNoticeDetailActivity d = openAuditDetail("家长会通知");
        click(d.getWindow().getDecorView(), R.id.tv_refuse);
        View dialog = dialog(d, "dialogFragment");
        // Confirming with an empty reason sends nothing. Once a reason is typed, the reject
        // request carries it as Remark and sets the stored State to 2.
        click(dialog, R.id.tv_sure);
        // An empty reason sends nothing.
        assertNull(server.last("Notice_Reject_S"));
        type(dialog, R.id.edt, "时间冲突");
        click(dialog, R.id.tv_sure);
        await(d::isFinishing);
        assertEquals("时间冲突", server.last("Notice_Reject_S").p("Remark"));
        assertEquals(2, n.get("State"));
    }

    @Test
    public void auditANoticeThatWaitsForMe() {
        Map<String, Object> n = notice("家长会通知", "周六上午", "2", false, "3");
        n.put("State", 0);
        n.put("CheckUser_ID", "1");
        n.put("PublishDate", "");
        AuditNoticeDetailActivity d = openAuditDetail("家长会通知");
        View audit = d.findViewById(R.id.tv_audit);
        // The audit button sits in a container that is shown only for a notice waiting for this
        // user.
        assertEquals(View.VISIBLE, ((View) audit.getParent()).getVisibility());
        audit.performClick();
        click(dialog(d, "dialogFragment"), R.id.tv_sure);
        await(d::isFinishing);
        assertEquals(String.valueOf(n.get("Notice_ID")), server.last("Notice_Audit_S").p("Notice_ID"));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // Published now: 王五 receives it.
        assertEquals(1, n.get("State"));
    }

    @Test
    public void forwardANoticeWithItsAttachment() {
        Map<String, Object> n = notice("期末考试安排", "1月10日开考", "2", false, "1");
        PublishNoticeActivity p = forward(n);
        View v = p.getWindow().getDecorView();
        assertEquals("期末考试安排", text(v, R.id.edt_title));
        assertTrue(texts(v).contains("考场.xls"));

        click(v, R.id.tv_person);
        pickPeople(p, "王五");
        click(v, R.id.tv_send);
        await(p::isFinishing);
        Req r = server.last("Notice_Add2Re_S");
        assertEquals("期末考试安排", r.p("NoticeTitle"));
        // An attachment kept from the forwarded notice is sent by name as ReFiles, while newly
        // picked files go as FileNames.
        assertEquals("考场.xls", r.p("ReFiles"));
        // Picks the stored notice that has the same title but is a different map than the original
        // (an identity comparison), which is the forwarded copy. If several match, the last one
        // wins.
        Map<String, Object> sent = null;
        for (Map<String, Object> x : server.store.table("notice")) {
            if (x != n && "期末考试安排".equals(x.get("Title"))) {
                sent = x;
            }
        }
        assertEquals("王五", ((List<Map<String, Object>>) sent.get("Receivers")).get(0).get("UserName"));
        assertEquals("考场.xls", ((List<Map<String, Object>>) sent.get("Attach")).get(0).get("FileName"));
    }

    @Test
    public void aForwardedNoticeKeepsItsAttachmentBesideANewOne() throws Exception {
        Map<String, Object> n = notice("期末考试安排", "1月10日开考", "2", false, "1");
        PublishNoticeActivity p = forward(n);
        View v = p.getWindow().getDecorView();
        // A real file is needed because the publish screen reads the picked path. createTempFile
        // adds random characters to the name, so the test compares against seats.getName().
        java.io.File seats = java.io.File.createTempFile("座位表", ".txt");
        java.nio.file.Files.write(seats.toPath(), "一排".getBytes());
        click(v, R.id.tv_attach);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(seats.getPath());
        // getNextStartedActivity takes the file picker started by tv_attach. The result hands the
        // path list back under "url".
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("url", picked));
        click(v, R.id.tv_person);
        pickPeople(p, "王五");
        click(v, R.id.tv_send);
        await(p::isFinishing);
        Req r = server.last("Notice_Add2Re_S");
        assertEquals("考场.xls", r.p("ReFiles"));
        assertEquals(seats.getName(), r.p("FileNames"));
    }

    /** The notice, with 考场.xls attached, opened from the list and forwarded: the publish screen. */
    private PublishNoticeActivity forward(Map<String, Object> n) {
        ((List<Map<String, Object>>) n.get("Attach")).add(Store.row("FileName", "考场.xls", "Url", "/UpLoad/JALTELOR/考场.xls"));
        MainActivity[] m = new MainActivity[1];
        NoticeFragment f = openNotices(m);
        await(() -> rows(f).size() == 1);
        tapRow(f, (String) n.get("Title"));
        MyNoticeDetailActivity d = started(m[0], MyNoticeDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains(n.get("Title")));
        click(d.getWindow().getDecorView(), R.id.iv_notice_menu);
        click(dialog(d, "makeSure"), R.id.tv_transmit);
        return started(d, PublishNoticeActivity.class);
    }

    @Test
    public void aNoticeThatMustBeAuditedNeedsAnAuditor() {
        // 李四's notices must be audited (seeded right).
        MainActivity main = com.jaltelor.imc.login.StartFlow.loginToMain("lisi", "123456");
        NoticeFragment f = (NoticeFragment) openTab(main, "公告");
        View publishTv = own(f.getView(), R.id.tv_publish_notice);
        await(() -> publishTv.getVisibility() == View.VISIBLE);
        publishTv.performClick();
        PublishNoticeActivity p = started(main, PublishNoticeActivity.class);
        View v = p.getWindow().getDecorView();
        await(() -> p.findViewById(R.id.ll_audit).getVisibility() == View.VISIBLE);
        type(v, R.id.edt_title, "教研室调整");
        click(v, R.id.tv_person);
        pickPeople(p, "王五");
        click(v, R.id.tv_send);
        // Without an auditor, sending stops with a toast and no Notice_Add4_S request.
        assertEquals("请选择审核人", toast());
        assertNull(server.last("Notice_Add4_S"));

        click(v, R.id.tv_audit);
        SelAuditPersonActivity sel = started(p, SelAuditPersonActivity.class);
        ListView auditors = sel.findViewById(R.id.listView);
        await(() -> auditors.getAdapter() != null && auditors.getAdapter().getCount() == 2);
        // The candidate list holds two entries, and position 0 is user 1, whose name then fills
        // tv_audit.
        auditors.performItemClick(auditors.getAdapter().getView(0, null, auditors), 0, 0);
        // result(p, sel) delivers the picker's result back to the publish screen.
        result(p, sel);
        assertEquals("张三", text(v, R.id.tv_audit));
        click(v, R.id.tv_send);
        await(p::isFinishing);
        assertEquals("1", server.last("Notice_Add4_S").p("CheckPersonID"));
        // It waits for 张三's audit and is not yet delivered.
        Map<String, Object> n = server.store.find("notice", "Title", "教研室调整");
        // The stored notice is pending (State 0) with user 1 as its auditor, so it is not yet
        // delivered.
        assertEquals(0, n.get("State"));
        assertEquals("1", n.get("CheckUser_ID"));
    }

    /** The position of the row of a notice list screen that holds that text (its header rows left out), or -1. */
    private static int listRow(ListView lv, String text) {
        ListAdapter ad = lv.getAdapter();
        // The ad != null test in the loop condition makes a list with no adapter yet return -1
        // instead of throwing, so await can poll it before the first load.
        for (int i = lv.getHeaderViewsCount(); ad != null && i < ad.getCount() - lv.getFooterViewsCount(); i++) {
            if (texts(ad.getView(i, null, lv)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void tapListRow(ListView lv, String text) {
        await(() -> listRow(lv, text) >= 0);
        // The row is looked up again after the wait because the adapter may have reloaded in the
        // meantime.
        int i = listRow(lv, text);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
        await(() -> true);
    }

    @Test
    public void noticesISentAndWhoHasReadThem() {
        Map<String, Object> n = notice("运动会通知", "周五下午举行", "1", false, "2", "3");
        ((List<Map<String, Object>>) n.get("Receivers")).get(0).put("LookTime", "2026/12/2 9:00:00");
        notice("期末考试安排", "1月10日开考", "2", false, "1");
        SendNoticeListActivity list = openFromSideBar(R.id.tv_send_notice, SendNoticeListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        await(() -> listRow(lv, "运动会通知") >= 0);
        assertEquals("1", server.last("MyNoticeList_GetWithPaging_S").p("User_ID"));
        // The second notice was sent by user 2, so it must not appear in user 1's sent list.
        assertEquals("not sent by me", -1, listRow(lv, "期末考试安排"));
        // Read by one of its two receivers.
        assertTrue(texts(lv.getAdapter().getView(listRow(lv, "运动会通知"), null, lv)).contains("1/2"));
        tapListRow(lv, "运动会通知");

        SendNoticeDetailActivity d = started(list, SendNoticeDetailActivity.class);
        View v = d.getWindow().getDecorView();
        await(() -> texts(v).contains("运动会通知") && text(v, R.id.tv_scan).contains("1"));
        click(v, R.id.rl_scan);
        NoticeScanActivity scan = started(d, NoticeScanActivity.class);
        assertEquals("已查看(1)", text(scan.getWindow().getDecorView(), R.id.tv_scanned));
        ListView read = scan.findViewById(R.id.lv_scanned);
        assertTrue(texts(read.getAdapter().getView(0, null, read)).contains("李四"));
    }

    @Test
    public void myNotices() {
        Map<String, Object> n = notice("期末考试安排", "1月10日开考", "2", false, "1", "3");
        notice("食堂调整通知", "", "2", false, "3");
        MyNoticeListActivity list = openFromSideBar(R.id.tv_my_notice, MyNoticeListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        await(() -> listRow(lv, "期末考试安排") >= 0);
        assertEquals("1", server.last("ReceiveNotice_GetWithPaging2_S").p("User_ID"));
        assertEquals("not sent to me", -1, listRow(lv, "食堂调整通知"));
        tapListRow(lv, "期末考试安排");

        MyNoticeDetailActivity d = started(list, MyNoticeDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains("期末考试安排"));
        await(() -> server.last("Notice_Look_S") != null);
        assertEquals(String.valueOf(n.get("Notice_ID")), server.last("Notice_Look_S").p("nID"));
        // the app ignores the answer, so nothing on screen tells that it came: wait until it is in
        settle();
        // Read now: its sender sees so.
        assertTrue(!((String) ((List<Map<String, Object>>) n.get("Receivers")).get(0).get("LookTime")).isEmpty());
    }

    @Test
    public void recallANoticeISent() {
        Map<String, Object> n = notice("运动会通知", "周五下午举行", "1", false, "2");
        SendNoticeListActivity list = openFromSideBar(R.id.tv_send_notice, SendNoticeListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        tapListRow(lv, "运动会通知");
        SendNoticeDetailActivity d = started(list, SendNoticeDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains("运动会通知"));
        click(d.getWindow().getDecorView(), R.id.tv_recall);
        click(dialog(d, "makeSure"), R.id.tv_sure);
        await(d::isFinishing);
        assertEquals("已撤回", toast());
        assertEquals(String.valueOf(n.get("Notice_ID")), server.last("Notice_Withdraw").p("Notice_ID"));
        // A recall sets the stored State to 4.
        assertEquals(4, n.get("State"));
        // Back on the list, pulled down to refresh: the recalled notice no longer opens.
        list.onRefresh();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // A recalled row shows its status text joined in front of the title, and tapping it only
        // shows a toast.
        tapListRow(lv, "通知已撤回运动会通知");
        assertEquals("该条通知已撤回", toast());
        // No screen opens (a permission prompt of the main screen may still be queued).
        android.content.Intent next = shadowOf(list).getNextStartedActivity();
        // Either no intent was started or an intent without a component was, and neither opens a
        // notice screen.
        org.junit.Assert.assertTrue(next == null || next.getComponent() == null);
    }

    /** Swipes the list's row of that title open and taps its 删除, then 确定 in the dialog. */
    private static void deleteRow(android.support.v4.app.FragmentActivity a, ListView lv, String title) {
        await(() -> listRow(lv, title) >= 0);
        // The row view built by the adapter is a SwipeMenuLayout. Clicking the first child of its
        // menu triggers delete directly, without a swipe gesture, and the dialog tagged
        // "dialogFragment" then confirms it.
        com.jaltelor.imc.util.views.rd.SwipeMenuLayout row =
                (com.jaltelor.imc.util.views.rd.SwipeMenuLayout) lv.getAdapter().getView(listRow(lv, title), null, lv);
        row.getMenuView().getChildAt(0).performClick();
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
    }

    @Test
    public void deleteAReceivedNotice() {
        Map<String, Object> n = notice("期末考试安排", "1月10日开考", "2", false, "1");
        MainActivity[] m = new MainActivity[1];
        NoticeFragment f = openNotices(m);
        await(() -> rows(f).size() == 1);
        deleteRow(m[0], list(f), "期末考试安排");
        // The test waits for both the request and the list reload that drops the row.
        await(() -> server.last("Notice_RevDelete_S") != null && rows(f).isEmpty());
        assertEquals(String.valueOf(n.get("Notice_ID")), server.last("Notice_RevDelete_S").p("Notice_ID"));
        // Deleting a received notice flags only this receiver's entry as Deleted. Deleting a sent
        // notice flags the notice map itself.
        assertEquals(true, ((List<Map<String, Object>>) n.get("Receivers")).get(0).get("Deleted"));
    }

    @Test
    public void deleteANoticeISent() {
        Map<String, Object> n = notice("运动会通知", "周五下午举行", "1", false, "2");
        SendNoticeListActivity list = openFromSideBar(R.id.tv_send_notice, SendNoticeListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        deleteRow(list, lv, "运动会通知");
        await(() -> server.last("Notice_Delete_S") != null && listRow(lv, "运动会通知") < 0);
        assertEquals(String.valueOf(n.get("Notice_ID")), server.last("Notice_Delete_S").p("Notice_ID"));
        assertEquals(true, n.get("Deleted"));
    }

    @Test
    public void editANoticeISent() {
        Map<String, Object> n = notice("运动会通知", "周五下午举行", "1", false, "2");
        SendNoticeListActivity list = openFromSideBar(R.id.tv_send_notice, SendNoticeListActivity.class);
        tapListRow(list.findViewById(R.id.listView), "运动会通知");
        SendNoticeDetailActivity d = started(list, SendNoticeDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains("运动会通知"));
        click(d.getWindow().getDecorView(), R.id.tv_update);
        UpdateNoticeActivity edit = started(d, UpdateNoticeActivity.class);
        View v = edit.getWindow().getDecorView();
        // The edit screen opens prefilled with the current content. The typed text replaces it,
        // and the server then writes the new text into the stored Content.
        assertEquals("周五下午举行", text(v, R.id.edit_count));
        type(v, R.id.edit_count, "改为周六上午举行");
        click(v, R.id.tv_sure);
        await(edit::isFinishing);
        assertEquals(String.valueOf(n.get("Notice_ID")), server.last("Notice_Edit").p("Notice_ID"));
        assertEquals("改为周六上午举行", n.get("Content"));
    }
}
