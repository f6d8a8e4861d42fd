/*
 * Robolectric tests of the out-application flow, driven through the sign screen's third bottom
 * tab. applyTab and pickDay fill the form the way a user would. application() seeds a waiting
 * application straight into the server store. The tests then check both the requests the app sends
 * and the store rows those requests change. The record list, the search screen and the detail and
 * edit screens are reached by chaining started() from the activity that opened each one.
 */
package com.jaltelor.imc.sign;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.out.ApplyRecordActivity;
import com.jaltelor.imc.sign.out.ApplySelAuditPersonActivity;
import com.jaltelor.imc.sign.out.EditApplyActivity;
import com.jaltelor.imc.sign.out.OutApplyFragment;
import com.jaltelor.imc.sign.out.OutApplySelUnitActivity;
import com.jaltelor.imc.util.views.wheel.WheelView;

import org.junit.Test;

import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Applying to go out, and my applications: revoke, modify and resubmit. */
public class OutApplyTest extends SignTestBase {

    /**
     * The third bottom tab is the out-application tab only for the approver's five-tab bar. The
     * staff bar in SignInTest shows it second. The fragment's view is looked up only after the
     * click has shown it.
     */
    private View applyTab(SignActivity a) {
        new OutsideUnitTest.Bar(a).tab(2).performClick();
        return fragment(a, OutApplyFragment.class).getView();
    }

    /** Picks the day (0 = today) and hour in the date dialog and confirms. */
    private void pickDay(SignActivity a, View tab, int rowId, int day, int hour) {
        // SignActivity's date dialog is found under the tag "loginDialog". The edit screen passes
        // "dateDialog" to the overload below instead.
        pickDay(a, tab, "loginDialog", rowId, day, hour);
    }

    /**
     * The steps must run in this order. Clicking the row opens the dialog, the dialog is looked up
     * by its fragment tag, both wheels are set, and only then does sure_tv confirm the choice. Day
     * 1, hour 9 followed by day 1, hour 17 gives the "8小时" checked in applyToGoOut.
     */
    private void pickDay(android.support.v4.app.FragmentActivity a, View tab, String tag, int rowId, int day, int hour) {
        click(tab, rowId);
        View d = dialog(a, tag);
        ((WheelView) d.findViewById(R.id.date)).setCurrentItem(day);
        ((WheelView) d.findViewById(R.id.noon)).setCurrentItem(hour);
        click(d, R.id.sure_tv);
    }

    /** An application of the user to a visit, waiting for the approver. */
    private Map<String, Object> application(String userId, String userName, String approverId, String approverName) {
        // The application needs a visit, which is stored as an outside-user row for the same user
        // at a fresh unit. Its OutUser_ID and OutUnit_ID are copied into the application so that
        // both rows agree.
        Map<String, Object> v = visit(unit("示例公司", "人民路1号", userId), userId, today());
        // Status 0 is the waiting state; the revoke tests expect it to become 1. The times 9:00
        // and 11:00 on one day give the "2小时" and "共（2小时）" shown on the edit and detail screens.
        Map<String, Object> a = Store.row("Apply_ID", server.store.nextId(), "User_ID", Integer.parseInt(userId),
                "UserName", userName, "SubmitDate", today() + " 08:00:00", "OutUser_ID", v.get("OutUser_ID"),
                "OutUnit_ID", v.get("OutUnit_ID"), "OutUnitName", "示例公司", "Address", "人民路1号", "Contacts", "赵六",
                "Reason_ID", 1, "ReasonName", "走访", "Content", "送材料", "ApplyDate", "2030/1/2 9:00:00",
                "ReturnDate", "2030/1/2 11:00:00", "Approver_ID", Integer.parseInt(approverId), "ApproverName", approverName,
                "Status", 0, "ApproverContent", "");
        // The returned map is the row the store holds, so a test's put (Status 3, empty dates)
        // changes what the server replies. The later asserts on apply.get("Status") rely on this.
        server.store.table("apply").add(a);
        return a;
    }

    @Test
    public void applyToGoOut() {
        // The unit belongs to user "2", yet the selection screen still lists it for the signed-in
        // user, as pickFirstUnit then picks it.
        unit("示例公司", "人民路1号", "2");
        SignActivity a = openSign();
        View tab = applyTab(a);
        // Submitting an empty form names the first missing field.
        click(tab, R.id.tv_submit);
        // Nothing else is filled in yet, so the first check, the unit, is the one the toast names.
        assertEquals("请选择单位", toast());

        pickFirstUnit(a, tab, OutApplySelUnitActivity.class);
        assertEquals("示例公司", text(tab, R.id.tv_unit));

        LinearLayout reasons = tab.findViewById(R.id.reason_ll);
        // The reasons arrive from the server after the tab opens, so the row must exist before its
        // inner list is used. Item 1 is the second reason, sent later as Reason_ID "2".
        await(() -> reasons.getChildCount() > 0);
        item((RecyclerView) reasons.getChildAt(0).findViewById(R.id.item_role_recyclerView), 1).performClick();
        ((EditText) tab.findViewById(R.id.edt_target)).setText("检查食堂");
        pickDay(a, tab, R.id.rl_sel_out_date, 1, 9);
        pickDay(a, tab, R.id.rl_sel_return_date, 1, 17);
        // The form shows how long the outing lasts.
        assertEquals("8小时", text(tab, R.id.tv_hour));

        click(tab, R.id.rl_sel_audit_person);
        ApplySelAuditPersonActivity approvers = started(a, ApplySelAuditPersonActivity.class);
        ListView people = approvers.findViewById(R.id.listView);
        // The approver list loads asynchronously. Waiting for exactly two entries makes row 1 the
        // second approver, 王五, whose id "3" is asserted after submit.
        await(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        clickRow(people, 1);
        // The choice reaches the form only when the picker's result is handed back to
        // SignActivity.
        result(a, approvers);
        assertEquals("王五(办公室)", text(tab, R.id.tv_audit_person));

        click(tab, R.id.tv_submit);
        // The reply is asynchronous, so the test waits for the Apply_Add2 request before reading
        // its parameters.
        await(() -> server.last("Apply_Add2") != null);
        assertEquals("3", server.last("Apply_Add2").p("Approver_ID"));
        assertEquals("2", server.last("Apply_Add2").p("Reason_ID"));
        assertEquals("检查食堂", server.last("Apply_Add2").p("Content"));
        // The form is emptied and my applications open, listing the new one.
        ApplyRecordActivity mine = started(a, ApplyRecordActivity.class);
        // The store held no application before the submit, so row 0 is the one just added.
        Map<String, Object> stored = server.store.table("apply").get(0);
        assertEquals(0, stored.get("Status"));
        assertEquals("示例公司", stored.get("OutUnitName"));
        assertEquals("未选择审批人", text(tab, R.id.tv_audit_person));
        ListView list = mine.findViewById(R.id.listView);
        await(() -> texts(list).toString().contains("示例公司"));
    }

    @Test
    public void anOvernightOutingLastsItsHours() {
        SignActivity a = openSign();
        View tab = applyTab(a);
        // The outing spans a night: from 17 on day 1 to 9 on day 2 is 24 − 17 + 9 = 16 hours.
        pickDay(a, tab, R.id.rl_sel_out_date, 1, 17);
        pickDay(a, tab, R.id.rl_sel_return_date, 2, 9);
        assertEquals("16小时", text(tab, R.id.tv_hour));
    }

    @Test
    public void revokeMyWaitingApplication() {
        // The seeded application belongs to user "1", the user whose record list the app shows.
        Map<String, Object> apply = application("1", "张三", "3", "王五");
        SignActivity a = openSign();
        click(applyTab(a), R.id.tv_apply_record);
        ApplyRecordActivity mine = started(a, ApplyRecordActivity.class);
        ListView list = mine.findViewById(R.id.listView);
        await(() -> texts(list).toString().contains("示例公司"));
        // Only the first ll_cancel that is shown is tapped, because list rows may hold hidden
        // cancel views.
        SignRecordTest.allViews(list).stream().filter(v -> v.getId() == R.id.ll_cancel && v.isShown()).findFirst().get().performClick();
        click(dialog(mine, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("Apply_UpdateStatus2") != null);
        // The request carries Status as text ("1"), while the store row holds the integer 1, so
        // the two asserts compare different types.
        assertEquals("1", server.last("Apply_UpdateStatus2").p("Status"));
        assertEquals(1, apply.get("Status"));
    }

    /** Searches my applications from the apply tab's record list; the results are shown. */
    private com.jaltelor.imc.sign.out.SearchMyAuditedApplyActivity searchMine(String key) {
        SignActivity a = openSign();
        click(applyTab(a), R.id.tv_apply_record);
        ApplyRecordActivity mine = started(a, ApplyRecordActivity.class);
        click(mine.getWindow().getDecorView(), R.id.tv_search);
        com.jaltelor.imc.sign.out.SearchMyAuditedApplyActivity search =
                started(mine, com.jaltelor.imc.sign.out.SearchMyAuditedApplyActivity.class);
        // The search helper is told the request name the screen should send, Apply_GetListOwn4.
        search(search.getWindow().getDecorView(), key, "Apply_GetListOwn4");
        ListView list = search.findViewById(R.id.listView);
        await(() -> texts(list).toString().contains("示例公司"));
        return search;
    }

    @Test
    public void searchMyApplications() {
        // Status 3 makes the application a decided one. The pending case further down opens a
        // different detail screen.
        application("1", "张三", "3", "王五").put("Status", 3);
        com.jaltelor.imc.sign.out.SearchMyAuditedApplyActivity search = searchMine("示例");
        ListView list = search.findViewById(R.id.listView);
        // A found decided application opens its detail.
        clickRow(list, list.getHeaderViewsCount());
        com.jaltelor.imc.sign.audit.AuditedOutApplyDetailActivity detail =
                started(search, com.jaltelor.imc.sign.audit.AuditedOutApplyDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root).contains("送材料"));
        assertTrue(texts(root).contains("示例公司"));
    }

    @Test
    public void anApplicationWithoutDatesIsStillListed() {
        Map<String, Object> apply = application("1", "张三", "3", "王五");
        apply.put("ApplyDate", "");
        apply.put("ReturnDate", "");
        // The only check is searchMine's wait for the unit name. The test fails if a row with
        // empty ApplyDate and ReturnDate is not shown.
        searchMine("示例");
    }

    @Test
    public void aPendingApplicationFoundOpensItsDetailWhereItIsRevoked() {
        Map<String, Object> apply = application("1", "张三", "3", "王五");
        com.jaltelor.imc.sign.out.SearchMyAuditedApplyActivity search = searchMine("示例");
        ListView list = search.findViewById(R.id.listView);
        // A Status 0 application opens ToAuditOutApplyDetailActivity rather than the audited
        // detail, and it offers revocation.
        clickRow(list, list.getHeaderViewsCount());
        com.jaltelor.imc.sign.out.ToAuditOutApplyDetailActivity detail =
                started(search, com.jaltelor.imc.sign.out.ToAuditOutApplyDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        await(() -> text(root, R.id.tv_content).equals("送材料"));
        // The detail loads its data with Apply_GetSingle2, using the id of the row that was
        // clicked.
        assertEquals(String.valueOf(apply.get("Apply_ID")), server.last("Apply_GetSingle2").p("Apply_ID"));
        assertEquals("示例公司", text(root, R.id.tv_unit));
        assertEquals("王五", text(root, R.id.tv_audit_person));
        assertEquals("共（2小时）", text(root, R.id.tv_time));
        click(root, R.id.tv_revocation);
        click(dialog(detail, "dialogFragment"), R.id.tv_sure);
        await(detail::isFinishing);
        assertEquals("1", server.last("Apply_UpdateStatus2").p("Status"));
        assertEquals(1, apply.get("Status"));
        // Revoking finishes the detail with RESULT_OK, so the screen that opened it can refresh.
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(detail).getResultCode());
    }

    @Test
    public void modifyAndResubmitMyApplication() {
        // The edit screen is filled from the stored application, so the wait for "送材料" shows that
        // the data has arrived.
        Map<String, Object> apply = application("1", "张三", "3", "王五");
        EditApplyActivity edit = openEdit();
        EditText target = edit.findViewById(R.id.edt_target);
        await(() -> target.getText().toString().equals("送材料"));
        target.setText("送材料并签字");
        click(edit.getWindow().getDecorView(), R.id.tv_submit);
        await(() -> server.last("Apply_Save") != null);
        await(edit::isFinishing);
        assertEquals("送材料并签字", apply.get("Content"));
        // Resubmitting saves under the same Apply_ID through Apply_Save. Checking that Apply_Add2
        // was never sent shows no new application was made.
        assertEquals(String.valueOf(apply.get("Apply_ID")), server.last("Apply_Save").p("Apply_ID"));
        assertNull(server.last("Apply_Add2"));
    }

    @Test
    public void newDatesInTheModifiedApplicationGiveANewDuration() {
        application("1", "张三", "3", "王五");
        EditApplyActivity edit = openEdit();
        View root = edit.getWindow().getDecorView();
        // The duration is read from the stored times (9:00 to 11:00) before any date is picked.
        assertEquals("2小时", text(root, R.id.tv_hour));
        pickDay(edit, root, "dateDialog", R.id.rl_sel_out_date, 1, 17);
        pickDay(edit, root, "dateDialog", R.id.rl_sel_return_date, 2, 9);
        assertEquals("16小时", text(root, R.id.tv_hour));
    }

    /** 申请记录 → 修改 on my application: the edit screen. */
    private EditApplyActivity openEdit() {
        SignActivity a = openSign();
        click(applyTab(a), R.id.tv_apply_record);
        ApplyRecordActivity mine = started(a, ApplyRecordActivity.class);
        ListView list = mine.findViewById(R.id.listView);
        await(() -> texts(list).toString().contains("示例公司"));
        // As in the revoke test, the first visible ll_revise is tapped, which is the edit action
        // of the only seeded application.
        SignRecordTest.allViews(list).stream().filter(v -> v.getId() == R.id.ll_revise && v.isShown()).findFirst().get().performClick();
        EditApplyActivity edit = started(mine, EditApplyActivity.class);
        return edit;
    }
}
