/*
 * Covers unusual-attendance reports: a staff member files one against a punch slot on the sign
 * screen, and the department's approver passes or rejects it from a list or from a detail screen.
 * Reports are either submitted through the form or seeded as rows of the server's "unusual" table.
 * The tests then check the parameters of the recorded Atte_UnusualAdd and Atte_UnusualApprove
 * requests, the store rows the server changed, toasts and status icons. openReport waits for both
 * punch slots and for the approver's name, so the form is fully loaded before text is typed into
 * it.
 */
package com.jaltelor.imc.daily;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.unusual.ReportRecordActivity;
import com.jaltelor.imc.daily.unusual.ReportUnusualActivity;
import com.jaltelor.imc.daily.unusual.UnusualApproveListActivity;
import com.jaltelor.imc.daily.unusual.UnusualDetailActivity;

import org.junit.Test;

import java.util.Map;

import server.Req;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unusual records: reporting a punch to the approver, and the approver passing or rejecting reports. */
public class UnusualTest extends DailyTestBase {

    /**
     * Opens the report form from slot 0, the morning arrival, whose name the first test asserts.
     */
    private ReportUnusualActivity openReport(DailySignActivity a) {
        LinearLayout slots = a.findViewById(R.id.container_ll);
        await(() -> slots.getChildCount() == 2);
        click(slots.getChildAt(0), R.id.tv_sign_unusual);
        ReportUnusualActivity report = started(a, ReportUnusualActivity.class);
        await(() -> text(report.getWindow().getDecorView(), R.id.tv_approver).equals("李四"));
        return report;
    }

    @Test
    public void reportAPunchAndSeeItInMyRecords() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        ReportUnusualActivity report = openReport(a);
        View form = report.getWindow().getDecorView();
        assertEquals("上午到达打卡", text(form, R.id.tv_sign_name));

        ((EditText) form.findViewById(R.id.edt_content)).setText("定位偏移, 实际已到岗");
        click(form, R.id.tv_post);
        // The form finishes only after a successful submission.
        await(report::isFinishing);
        Req add = server.last("Atte_UnusualAdd");
        // The logged-in user 1 and attendance group 1 are sent along with the text.
        assertEquals("1", add.p("User_ID"));
        assertEquals("1", add.p("AtteGroup_ID"));
        assertEquals("定位偏移, 实际已到岗", add.p("Content"));

        // Opened a second time from the same sign screen, to reach the record list.
        ReportUnusualActivity again = openReport(a);
        click(again.getWindow().getDecorView(), R.id.tv_report_record);
        ReportRecordActivity records = started(again, ReportRecordActivity.class);
        View row = row(records.findViewById(R.id.listView), 0);
        assertEquals("定位偏移, 实际已到岗", text(row, R.id.tv_name));
        assertEquals("待审批", text(row, R.id.tv_status));
    }

    @Test
    public void anEmptyReportIsRefusedWithTheServersMessage() {
        ReportUnusualActivity report = openReport(openFromMain(DailySignActivity.class));
        View form = report.getWindow().getDecorView();
        // Submitting with no text: the server's refusal shows as a toast. The form stays open, and
        // the submit button gets its label back and is enabled again.
        click(form, R.id.tv_post);
        await(() -> "请填写异常说明".equals(toast()));
        assertFalse(report.isFinishing());
        assertEquals("提交", text(form, R.id.tv_post));
        assertTrue(form.findViewById(R.id.tv_post).isEnabled());
    }

    @Test
    public void withoutAnApproverTheScreenSaysSoAndTheReportIsRefused() {
        // 王五 is alone in his department: nobody approves his reports.
        DailySignActivity a = openFromSideBar(com.jaltelor.imc.login.StartFlow.loginToMain("wangwu", "654321"), DailySignActivity.class);
        LinearLayout slots = a.findViewById(R.id.container_ll);
        await(() -> slots.getChildCount() == 2);
        click(slots.getChildAt(0), R.id.tv_sign_unusual);
        ReportUnusualActivity report = started(a, ReportUnusualActivity.class);
        await(() -> "未设置审批人".equals(toast()));
        View form = report.getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.edt_content)).setText("忘记打卡");
        click(form, R.id.tv_post);
        // The request is still sent. The refusal leaves the store empty and restores the button
        // label.
        await(() -> server.last("Atte_UnusualAdd") != null);
        await(() -> text(form, R.id.tv_post).equals("提交"));
        assertFalse(report.isFinishing());
        assertTrue(server.store.table("unusual").isEmpty());
    }

    /** 李四's report of a missed punch, waiting for 张三 (his department's approver). */
    private Map<String, Object> reportOfLisi() {
        // Status 0 is pending, and Approver_ID "1" is the user the default login uses. Apply_ID
        // comes from the store's counter.
        Map<String, Object> row = Store.row("Apply_ID", server.store.nextId(), "User_ID", 2, "UserName", "李四",
                "AtteGroup_ID", "1", "Content", "外出开会未打卡", "SubmitDate", "2026/12/14 9:00:00", "Status", 0,
                "Approver_ID", "1", "ApproverContent", "");
        server.store.table("unusual").add(row);
        return row;
    }

    private ListView openApproveList() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        click(a.getWindow().getDecorView(), R.id.tv_unusual_approve);
        UnusualApproveListActivity list = started(a, UnusualApproveListActivity.class);
        return list.findViewById(R.id.listView);
    }

    private void decide(ListView lv, int button, String remark) {
        // The list activity is recovered from the list view's context.
        UnusualApproveListActivity list = (UnusualApproveListActivity) lv.getContext();
        click(row(lv, 0), button);
        // Both the pass and the reject button open a dialog fragment with this tag, which takes
        // the remark.
        View dialog = dialog(list, "RefuseDialogFragment");
        ((EditText) dialog.findViewById(R.id.edt)).setText(remark);
        click(dialog, R.id.tv_sure);
    }

    @Test
    public void approverPassesAReport() {
        Map<String, Object> report = reportOfLisi();
        ListView lv = openApproveList();
        View row = row(lv, 0);
        assertEquals("李四", text(row, R.id.tv_name));
        // The status icon is checked by the resource id its drawable was created from.
        assertEquals(R.drawable.pic_to_audit, shadowOf(((ImageView) row.findViewById(R.id.image_status)).getDrawable()).getCreatedFromResId());

        decide(lv, R.id.ll_revise, "同意");
        await(() -> server.last("Atte_UnusualApprove") != null);
        Req approve = server.last("Atte_UnusualApprove");
        assertEquals(String.valueOf(report.get("Apply_ID")), approve.p("Apply_ID"));
        // Passing sends Status "1". Rejecting, below, sends "0", and the store row then holds 2.
        assertEquals("1", approve.p("Status"));
        assertEquals("同意", approve.p("Remark"));
        // The list is loaded again and shows the report as passed.
        await(() -> shadowOf(((ImageView) row(lv, 0).findViewById(R.id.image_status)).getDrawable()).getCreatedFromResId()
                == R.drawable.pic_to_pass);
    }

    @Test
    public void aRejectedReportCannotBeDecidedAgain() {
        Map<String, Object> report = reportOfLisi();
        ListView lv = openApproveList();
        decide(lv, R.id.ll_cancel, "请补充说明");
        // The map polled here is the one added to the table, so the server's update of Status
        // becomes visible through it.
        await(() -> "2".equals(String.valueOf(report.get("Status"))));
        assertEquals("0", server.last("Atte_UnusualApprove").p("Status"));
        await(() -> shadowOf(((ImageView) row(lv, 0).findViewById(R.id.image_status)).getDrawable()).getCreatedFromResId()
                == R.drawable.pic_to_refuse);

        // Deciding again on a rejected report is refused with a toast, and the status stays 2.
        decide(lv, R.id.ll_revise, "同意");
        await(() -> "该异常已审批".equals(toast()));
        assertEquals("2", String.valueOf(report.get("Status")));
    }

    @Test
    public void approverPassesAReportFromItsDetailWhichShowsWhatTheReportHolds() {
        // Two punches of user 1 today, with image names, so the detail screen has punches it could
        // show.
        server.store.table("atte").add(Store.row("User_ID", "1", "TargetDate", today(), "TimeIndex", 1, "AtteTime", "08:05",
                "Location", "成都市武侯区人民南路", "FrontImageName", "front.jpg", "RearImageName", "rear.jpg"));
        server.store.table("atte").add(Store.row("User_ID", "1", "TargetDate", today(), "TimeIndex", 4, "AtteTime", "17:40",
                "Location", "成都市武侯区人民南路", "FrontImageName", "front.jpg", "RearImageName", "rear.jpg"));
        ReportUnusualActivity report = openReport(openFromMain(DailySignActivity.class));
        ((EditText) report.findViewById(R.id.edt_content)).setText("定位偏移, 实际已到岗");
        click(report.getWindow().getDecorView(), R.id.tv_post);
        await(report::isFinishing);

        // 李四, the approver of 张三's department, opens the report from his list on his own phone (a fresh install).
        java.io.File prefs = new java.io.File(report.getApplicationInfo().dataDir, "shared_prefs");
        for (String name : prefs.list()) {
            report.getApplicationContext().getSharedPreferences(name.replace(".xml", ""), 0).edit().clear().commit();
        }
        DailySignActivity a = openFromSideBar(com.jaltelor.imc.login.StartFlow.loginToMain("lisi", "123456"), DailySignActivity.class);
        click(a.getWindow().getDecorView(), R.id.tv_unusual_approve);
        UnusualApproveListActivity list = started(a, UnusualApproveListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        // The approver opens the report's detail instead of deciding in the list.
        clickRow(lv, 0);
        UnusualDetailActivity detail = started(list, UnusualDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        settle();
        // The report names no punch: the detail shows its text and status, and no punch of that day.
        assertEquals("定位偏移, 实际已到岗", text(d, R.id.tv_content));
        assertEquals(R.drawable.pic_to_audit, shadowOf(((ImageView) d.findViewById(R.id.status_iv)).getDrawable()).getCreatedFromResId());
        // No punch time is shown, since the report names no punch.
        assertEquals("", text(d, R.id.tv_time));
        assertFalse(texts(d).contains("下午离开打卡"));

        // Passing from the detail closes it, and the decision dialog opens on the list once
        // result() delivers the detail's result.
        click(d, R.id.tv_pass);
        assertTrue(detail.isFinishing());
        result(list, detail);
        View dialog = dialog(list, "RefuseDialogFragment");
        ((EditText) dialog.findViewById(R.id.edt)).setText("同意");
        click(dialog, R.id.tv_sure);
        await(() -> server.last("Atte_UnusualApprove") != null);
        Req approve = server.last("Atte_UnusualApprove");
        // The approval is sent as user 2, the approver who is logged in now.
        assertEquals("2", approve.p("User_ID"));
        // The only row in the table is the report submitted above.
        assertEquals(String.valueOf(server.store.table("unusual").get(0).get("Apply_ID")), approve.p("Apply_ID"));
        assertEquals("1", approve.p("Status"));
        assertEquals("同意", approve.p("Remark"));
        await(() -> shadowOf(((ImageView) row(lv, 0).findViewById(R.id.image_status)).getDrawable()).getCreatedFromResId()
                == R.drawable.pic_to_pass);
    }
}
