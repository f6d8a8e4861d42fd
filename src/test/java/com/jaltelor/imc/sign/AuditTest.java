/*
 * Drives the approver's screens of SignActivity against a stub server and its in-memory store.
 * Each test seeds apply rows into server.store, and for some also units, visits and sign records.
 * It then opens the sign screen and taps through the audit tab, the batch screen, the history, the
 * search or the outing calendar. Finally it checks the requests the app sent, read through
 * server.last(method).p(name), and the store rows the app changed. pending() must run before
 * anything reads the to-audit list, because it waits for the seeded unit to show there.
 */
package com.jaltelor.imc.sign;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.ApplyAuditActivity;
import com.jaltelor.imc.sign.audit.AuditFragment;
import com.jaltelor.imc.sign.audit.AuditHistoryActivity;
import com.jaltelor.imc.sign.audit.SignOutOverViewActivity;

import org.junit.Test;

import java.util.Map;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;

/** The approver's tab: pass, refuse or answer pending applications; the history; a person's outing calendar. */
public class AuditTest extends SignTestBase {

    /** An application of 李四 waiting for 张三 (the logged-in approver). */
    private Map<String, Object> application(int status) {
        // Seeds a unit and a visit of today first, so the apply row can carry their OutUser_ID and
        // OutUnit_ID.
        Map<String, Object> v = visit(unit("示例公司", "人民路1号", "2"), "2", today());
        // Apply_ID comes from the store's counter, so the batch test's three calls get distinct
        // rows. Approver_ID 1 ties every row to the approver, and only Status differs between
        // callers.
        Map<String, Object> a = Store.row("Apply_ID", server.store.nextId(), "User_ID", 2, "UserName", "李四",
                "SubmitDate", "2026/1/1 8:00:00", "OutUser_ID", v.get("OutUser_ID"), "OutUnit_ID", v.get("OutUnit_ID"),
                "OutUnitName", "示例公司", "Address", "人民路1号", "Contacts", "赵六", "Reason_ID", 1, "ReasonName", "走访",
                "Content", "送材料", "ApplyDate", "2030/1/2 9:00:00", "ReturnDate", "2030/1/2 11:00:00",
                "Approver_ID", 1, "ApproverName", "张三", "Status", status, "ApproverContent", "");
        // Tests later read the returned map after the app acts, for example apply.get("Status")
        // becoming 3. That relies on the store keeping and updating this same map.
        server.store.table("apply").add(a);
        return a;
    }

    private View firstShown(View root, int id) {
        // Filtering on isShown skips any view with this id that is not on screen. get() throws
        // NoSuchElementException when no such view is shown, which fails the test.
        return SignRecordTest.allViews(root).stream().filter(v -> v.getId() == id && v.isShown()).findFirst().get();
    }

    private ListView pending(SignActivity a) {
        // The fragment read next is AuditFragment, so tab 1 is the audit tab. The list fills
        // asynchronously, so it is returned only once the seeded unit name appears.
        new OutsideUnitTest.Bar(a).tab(1).performClick();
        ListView list = fragment(a, AuditFragment.class).getView().findViewById(R.id.listView_to_audit);
        await(() -> texts(list).toString().contains("示例公司"));
        return list;
    }

    @Test
    public void passAPendingApplication() {
        Map<String, Object> apply = application(0);
        SignActivity a = openSign();
        ListView list = pending(a);
        // The pending list is requested with Status "0", the same status the row was seeded with.
        assertEquals("0", server.last("Apply_GetListAudit2").p("Status"));
        firstShown(list, R.id.ll_pass).performClick();
        // Passing goes through a confirmation dialog, found by its tag, and its sure button sends
        // the update.
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("Apply_UpdateStatus2") != null);
        assertEquals("3", server.last("Apply_UpdateStatus2").p("Status"));
        // The store holds the integer 3, while the request parameter is the string "3".
        assertEquals(3, apply.get("Status"));
        // The list is reloaded without it.
        await(() -> !texts(list).toString().contains("示例公司"));
    }

    @Test
    public void answerWithAnInstructionAndRefuse() {
        Map<String, Object> apply = application(0);
        SignActivity a = openSign();
        ListView list = pending(a);
        // ll_despacho opens a dialog with a reason field. Refusing from it sends status 2 and
        // stores the typed text as ApproverContent.
        firstShown(list, R.id.ll_despacho).performClick();
        View d = dialog(a, "dialogFragment");
        ((EditText) d.findViewById(R.id.et_reason)).setText("改天再去");
        click(d, R.id.tv_refuse);
        await(() -> server.last("Apply_UpdateStatus2") != null);
        assertEquals("2", server.last("Apply_UpdateStatus2").p("Status"));
        assertEquals("改天再去", apply.get("ApproverContent"));
    }

    @Test
    public void historyListsDecidedApplications() {
        application(3);
        // One decided row and one pending row. The history count of 1 therefore shows that the
        // pending row is left out.
        application(0);
        SignActivity a = openSign();
        new OutsideUnitTest.Bar(a).tab(1).performClick();
        click(fragment(a, AuditFragment.class).getView(), R.id.tv_audit_history);
        AuditHistoryActivity history = started(a, AuditHistoryActivity.class);
        ListView list = history.findViewById(R.id.listView_audit_history);
        await(() -> texts(list).toString().contains("示例公司"));
        // The history is requested with Status "1", unlike the pending list's "0".
        assertEquals("1", server.last("Apply_GetListAudit2").p("Status"));
        // Only the decided one is in the history.
        assertEquals(1, list.getAdapter().getCount());

        // Searching the history finds it and opens its detail.
        click(history.getWindow().getDecorView(), R.id.tv_search);
        com.jaltelor.imc.sign.audit.SearchAuditedApplyActivity search =
                started(history, com.jaltelor.imc.sign.audit.SearchAuditedApplyActivity.class);
        search(search.getWindow().getDecorView(), "李四", "Apply_GetListAudit2");
        ListView found = search.findViewById(R.id.listView);
        await(() -> texts(found).toString().contains("示例公司"));
        // Passing the header count as the position taps the first data row rather than a header.
        clickRow(found, found.getHeaderViewsCount());
        com.jaltelor.imc.sign.audit.AuditedOutApplyDetailActivity detail =
                started(search, com.jaltelor.imc.sign.audit.AuditedOutApplyDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root).contains("送材料"));
    }

    @Test
    public void outingCalendarOfTheApplicant() {
        Map<String, Object> v = visit(unit("示例公司", "人民路1号", "2"), "2", today());
        // This sign at 9:00 today is what the summary below counts as one outing to one unit.
        signed(v, 0, today() + " 09:00:00");
        application(0);
        SignActivity a = openSign();
        ListView list = pending(a);
        firstShown(list, R.id.ll_over_view).performClick();
        SignOutOverViewActivity overview = started(a, SignOutOverViewActivity.class);
        View root = overview.getWindow().getDecorView();
        await(() -> server.last("Sign_OutDay") != null);
        // ObjectUser_ID is the applicant from the apply row (User_ID 2), not the logged-in
        // approver.
        assertEquals("2", server.last("Sign_OutDay").p("ObjectUser_ID"));
        await(() -> texts(root).toString().contains("截止今天为止共外出1次，1家单位"));
    }

    @Test
    public void theOutingCalendarShowsTheMonthOnlyOnTheFirstDayOfEachMonth() {
        // The day counts come once the calendar is drawn, as over a network.
        java.util.concurrent.CountDownLatch drawn = new java.util.concurrent.CountDownLatch(1);
        // The handler blocks until the latch opens, so the reply with counts can only arrive after
        // item(calendar, 0) has bound the first cell. The 20 second timeout keeps a broken run
        // from hanging, and the result of await is ignored.
        server.on("Sign_OutDay", r -> {
            drawn.await(20, java.util.concurrent.TimeUnit.SECONDS);
            return StubServer.ok("Day", today(), "SumCount", "1", "UnitCount", "1", "Count", "1");
        });
        application(0);
        SignActivity a = openSign();
        firstShown(pending(a), R.id.ll_over_view).performClick();
        SignOutOverViewActivity overview = started(a, SignOutOverViewActivity.class);
        android.support.v7.widget.RecyclerView calendar = overview.findViewById(R.id.recl_calendar);
        item(calendar, 0);
        drawn.countDown();
        await(() -> texts(overview.getWindow().getDecorView()).toString().contains("截止今天为止共外出1次，1家单位"));
        // The grid, shown again with the counts: Monday-first, from the week of this month's 1st.
        java.time.LocalDate first = java.time.LocalDate.now().withDayOfMonth(1);
        // getValue() is 1 for Monday through 7 for Sunday, so this steps back to that week's
        // Monday. For example, if the 1st is a Thursday (4), the grid starts three days earlier.
        java.time.LocalDate start = first.minusDays(first.getDayOfWeek().getValue() - 1);
        for (int i = 0; i < calendar.getAdapter().getItemCount(); i++) {
            java.time.LocalDate d = start.plusDays(i);
            View cell = item(calendar, i);
            // The header shows only on a date that is a 1st, and never at position 0, even when
            // the 1st is a Monday and opens the grid.
            boolean header = i > 0 && d.getDayOfMonth() == 1;
            assertEquals(d.toString(), header ? View.VISIBLE : View.GONE, cell.findViewById(R.id.relative_first).getVisibility());
            // Today's cell is left out of the month-label check. Every other header must read its
            // month number followed by 月.
            if (header && !d.equals(java.time.LocalDate.now())) {
                assertEquals(d.getMonthValue() + "月", text(cell, R.id.tv_month));
            }
        }
    }

    @Test
    public void batchApprovalFromTheApplyTab() {
        Map<String, Object> first = application(0);
        Map<String, Object> second = application(0);
        // Two pending rows and one decided row, matching the counters of 2 and 1 awaited below.
        application(3);
        SignActivity a = openSign();
        new OutsideUnitTest.Bar(a).tab(2).performClick();
        View tab = fragment(a, com.jaltelor.imc.sign.out.OutApplyFragment.class).getView();
        // The audit entry is asked for and shown to an approver.
        await(() -> server.received.stream().filter(r -> "Approver_GetSingle".equals(r.method)).count() == 2);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_audit).getVisibility());
        click(tab, R.id.tv_audit);
        ApplyAuditActivity batch = started(a, ApplyAuditActivity.class);
        View root = batch.getWindow().getDecorView();
        await(() -> text(root, R.id.tv_to_audit).equals("待审批（2）") && text(root, R.id.tv_audited).equals("已审批（1）"));
        // Nothing chosen: the pass bar is hidden. "Select all", then pass both.
        assertEquals(View.GONE, root.findViewById(R.id.ll_bottom).getVisibility());
        ListView list = batch.findViewById(R.id.listView_to_audit);
        // A row view is built directly from the adapter rather than taken from the laid-out list.
        // Clicking its iv_sel is what reveals ll_bottom.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_sel).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_bottom).getVisibility());
        click(root, R.id.tv_pass);
        click(dialog(batch, "dialogFragment"), R.id.tv_sure);
        // After passing, both pending rows move to the decided counter, and both seeded maps read
        // status 3.
        await(() -> text(root, R.id.tv_to_audit).equals("待审批（0）") && text(root, R.id.tv_audited).equals("已审批（3）"));
        assertEquals(3, first.get("Status"));
        assertEquals(3, second.get("Status"));
        assertEquals("3", server.last("Apply_UpdateStatus2").p("Status"));
    }
}
