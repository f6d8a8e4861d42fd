/*
 * Robolectric tests of a matter's detail screens in the plans screen, run against the test server
 * and its store. Each test seeds matters with the matter helper, sometimes adding an audit entry
 * to say who must confirm. It opens the list either from the more page or from the schedule tab's
 * bottom strip. It then taps the only row through openOnlyMatter and works with the detail screen
 * of the expected class. Checks read the last request of a server method and the seeded map, which
 * the server changes in place. mine and fromMyDetail cover the creator's own matters, whose
 * actions lead into the PushPlanActivity form.
 */
package com.jaltelor.imc.plan;

import android.view.View;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.activity.NewPlanActivity;
import com.jaltelor.imc.plan.activity.detail.PlanConfirmedActivity;
import com.jaltelor.imc.plan.activity.detail.ReceivePlanDetailActivity;
import com.jaltelor.imc.plan.activity.fragment.PlanFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import server.Req;
import server.Store;

import static com.jaltelor.imc.plan.PlanTest.planFragment;
import static com.jaltelor.imc.plan.PlanTest.row;
import static com.jaltelor.imc.plan.PlanTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A matter's detail, opened from the list: a received one finished with a remark, and one that
 * waits for my confirmation passed or rejected.
 */
public class PlanDetailTest extends PlanTestBase {

    private NewPlanActivity openPlans() {
        // Returns only once the plans fragment has a view, because callers read its rows right
        // away.
        NewPlanActivity a = openFromMore(R.id.btn_notice, NewPlanActivity.class);
        await(() -> planFragment(a) != null && planFragment(a).getView() != null);
        return a;
    }

    /** The way in through the 日程 tab: its bottom strip of matters opens the matters screen. */
    private NewPlanActivity openPlansFromSchedule() {
        com.jaltelor.imc.main.MainActivity main = loginToMain();
        // The schedule tab's bottom_ll is clicked, and the plans activity that main starts is
        // taken from it.
        own(openTab(main, "日程").getView(), R.id.bottom_ll).performClick();
        NewPlanActivity a = started(main, NewPlanActivity.class);
        await(() -> planFragment(a) != null && planFragment(a).getView() != null);
        return a;
    }

    /** A matter of 李四 for 王五 that waits for my (张三's) confirmation. */
    private Map<String, Object> toConfirm(String work) {
        // PublishStatus 0 plus one pending audit entry (User_ID 1, Status 0, empty remark) make
        // user 1 a confirmer who has not yet answered.
        Map<String, Object> p = matter(work, "2", "3");
        p.put("PublishStatus", 0);
        ((List<Map<String, Object>>) p.get("Audit")).add(Store.row("User_ID", 1, "UserName", "张三", "Status", 0, "Remark", ""));
        return p;
    }

    @Test
    public void finishAReceivedMatterFromItsDetail() {
        Map<String, Object> p = matter("整理教案", "2", "1");
        // Content is set so the wait below can tell when the detail has loaded the matter.
        p.put("Content", "按新课标整理");
        NewPlanActivity a = openPlans();
        ReceivePlanDetailActivity d = openOnlyMatter(a, "整理教案", ReceivePlanDetailActivity.class);
        View v = d.getWindow().getDecorView();
        await(() -> texts(v).contains("按新课标整理"));
        // The detail is fetched with Plan_GetSingle2 for the seeded Plan_ID.
        assertEquals(String.valueOf(p.get("Plan_ID")), server.last("Plan_GetSingle2").p("Plan_ID"));

        click(v, R.id.tv_finish);
        View dialog = dialog(d, "dialogFragment");
        type(dialog, R.id.edt, "已整理完");
        click(dialog, R.id.tv_sure);
        await(d::isFinishing);
        Req r = server.last("Plan_Finish2");
        // Finishing from a received detail sends IsSenderOrReceiver as the text "false", with the
        // dialog text as Remark.
        assertEquals("false", r.p("IsSenderOrReceiver"));
        assertEquals("已整理完", r.p("Remark"));
    }

    @Test
    public void passAMatterAsItsConfirmer() {
        Map<String, Object> p = toConfirm("采购实验器材");
        NewPlanActivity a = openPlansFromSchedule();
        // A matter awaiting this user's confirmation is expected to open as PlanConfirmedActivity.
        PlanConfirmedActivity d = openOnlyMatter(a, "采购实验器材", PlanConfirmedActivity.class);
        View v = d.getWindow().getDecorView();
        await(() -> texts(v).contains("采购实验器材"));

        click(v, R.id.tv_pass);
        View dialog = dialog(d, "dialogFragment");
        type(dialog, R.id.edt, "同意");
        click(dialog, R.id.tv_sure);
        // Passing sends Plan_Audit_Pass with the Plan_ID and the dialog text. With the only
        // confirmer passed, the stored PublishStatus moves from 0 to 1.
        await(() -> server.last("Plan_Audit_Pass") != null);
        Req r = server.last("Plan_Audit_Pass");
        assertEquals(String.valueOf(p.get("Plan_ID")), r.p("Plan_ID"));
        assertEquals("同意", r.p("Remark"));
        // All confirmers passed: the matter waits for 李四 to send it.
        assertEquals(1, p.get("PublishStatus"));
    }

    @Test
    public void rejectAMatterAsItsConfirmer() {
        Map<String, Object> p = toConfirm("采购实验器材");
        NewPlanActivity a = openPlansFromSchedule();
        PlanConfirmedActivity d = openOnlyMatter(a, "采购实验器材", PlanConfirmedActivity.class);
        View v = d.getWindow().getDecorView();
        await(() -> texts(v).contains("采购实验器材"));
        click(v, R.id.tv_reject);
        View dialog = dialog(d, "dialogFragment");
        type(dialog, R.id.edt, "预算不足");
        click(dialog, R.id.tv_sure);
        await(() -> server.last("Plan_Audit_Overrule") != null);
        assertEquals("预算不足", server.last("Plan_Audit_Overrule").p("Remark"));
        // Rejection sets the stored PublishStatus to -1 and the audit entry's Status to 255, both
        // as numbers.
        assertEquals(-1, p.get("PublishStatus"));
        assertTrue(((List<Map<String, Object>>) p.get("Audit")).get(0).get("Status").equals(255));
    }
    @Test
    public void setMyReminderOnAReceivedMatter() {
        Map<String, Object> p = matter("整理教案", "2", "1");
        NewPlanActivity a = openPlans();
        ReceivePlanDetailActivity d = openOnlyMatter(a, "整理教案", ReceivePlanDetailActivity.class);
        View v = d.getWindow().getDecorView();
        // The reminder controls show only after the detail loads, so the wait also checks that
        // add_remind_ll is visible.
        await(() -> texts(v).contains("整理教案") && d.findViewById(R.id.add_remind_ll).getVisibility() == View.VISIBLE);
        click(v, R.id.add_remind_tv);
        // The reminder picker hands back "提前1小时" (handed back as a result, since Robolectric does not copy a
        // started screen's extras: the real picker would fill this screen's own list, which the result clears).
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(d).getNextStartedActivityForResult().intent;
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add("提前1小时");
        // The result answers the exact intent that was started for a result, with the chosen
        // labels under the "list" key.
        org.robolectric.Shadows.shadowOf(d).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("list", chosen));
        // The toast confirms the reminder; the TimeSpans of PlanUser_SetBellEvent carry the label
        // text unchanged.
        await(() -> "添加提醒成功".equals(toast()));
        Req r = server.last("PlanUser_SetBellEvent");
        assertEquals(String.valueOf(p.get("Plan_ID")), r.p("Plan_ID"));
        assertEquals("提前1小时", r.p("TimeSpans"));
        // The detail is loaded again and shows my reminder.
        await(() -> text(v, R.id.tv_remind_text).equals("提前1小时"));
    }
    @Test
    public void forwardAReceivedMatter() {
        Map<String, Object> p = matter("整理教案", "2", "1");
        p.put("Content", "按新课标整理");
        NewPlanActivity a = openPlans();
        ReceivePlanDetailActivity d = openOnlyMatter(a, "整理教案", ReceivePlanDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains("按新课标整理"));
        // Forwarding opens PushPlanActivity filled in with the title prefixed by (转) and the same
        // content.
        click(d.getWindow().getDecorView(), R.id.tv_forward);
        com.jaltelor.imc.plan.activity.PushPlanActivity push = started(d, com.jaltelor.imc.plan.activity.PushPlanActivity.class);
        View v = push.getWindow().getDecorView();
        assertEquals("(转)整理教案", text(v, R.id.edt_title));
        assertEquals("按新课标整理", text(v, R.id.edt_content));

        click(v, R.id.rl_take_part);
        pickPeople(push, "王五");
        // The forward goes to user 3 only. The stored copy is created by user 1, the one who
        // forwarded it, rather than by the matter's creator 2.
        click(v, R.id.tv_sure);
        await(push::isFinishing);
        Req r = server.last("Plan_Forward");
        assertEquals("(转)整理教案", r.p("Work"));
        assertEquals("3", r.p("ReceiveUserIDs"));
        assertEquals("1", server.store.find("plan", "Work", "(转)整理教案").get("CreateUser_ID"));
    }
    @Test
    public void whoHasFinishedAMatter() {
        Map<String, Object> p = matter("布置考场", "2", "1", "3");
        ((List<Map<String, Object>>) p.get("Receiver")).get(1).put("IsFinish", 1);
        NewPlanActivity a = openPlans();
        ReceivePlanDetailActivity d = openOnlyMatter(a, "布置考场", ReceivePlanDetailActivity.class);
        // The wait covers both the detail request and the title before the completion status is
        // tapped.
        await(() -> server.last("Plan_GetSingle2") != null && texts(d.getWindow().getDecorView()).contains("布置考场"));
        click(d.getWindow().getDecorView(), R.id.tv_partake_status);
        com.jaltelor.imc.plan.activity.detail.FinishPlanDetailActivity list =
                started(d, com.jaltelor.imc.plan.activity.detail.FinishPlanDetailActivity.class);
        View v = list.getWindow().getDecorView();
        assertEquals("完成情况", text(v, R.id.tv_title));
        assertEquals("已完成(1)", text(v, R.id.tv_finished));
        assertEquals("未完成(1)", text(v, R.id.tv_un_finished));
        assertTrue(texts(list.findViewById(R.id.finished_ll)).contains("王五"));
        assertTrue(texts(list.findViewById(R.id.un_finished_ll)).contains("张三"));
    }
    @Test
    public void recallMyMatterWhileItWaitsForConfirmation() {
        Map<String, Object> p = matter("采购实验器材", "1", "3");
        // A matter that user 1 created, with PublishStatus 0 and user 2 still to confirm, is the
        // state in which the detail offers recall.
        p.put("PublishStatus", 0);
        ((List<Map<String, Object>>) p.get("Audit")).add(Store.row("User_ID", 2, "UserName", "李四", "Status", 0, "Remark", ""));
        NewPlanActivity a = openPlansFromSchedule();
        com.jaltelor.imc.plan.activity.detail.MyPlanDetailNewActivity d =
                openOnlyMatter(a, "采购实验器材", com.jaltelor.imc.plan.activity.detail.MyPlanDetailNewActivity.class);
        View v = d.getWindow().getDecorView();
        await(() -> texts(v).contains("采购实验器材") && d.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        click(v, R.id.tv_recall);
        await(d::isFinishing);
        assertEquals(String.valueOf(p.get("Plan_ID")), server.last("Plan_WithDraw").p("Plan_ID"));
        // Withdrawing sets the stored PublishStatus back to -1, the status that publishMyDraft
        // seeds for a draft.
        assertEquals(-1, p.get("PublishStatus"));
    }

    /** Taps the plans screen's only matter, once it is listed, and gives the detail screen of that class. */
    private <T extends android.app.Activity> T openOnlyMatter(NewPlanActivity a, String work, Class<T> detail) {
        // Requires the list to hold exactly one row before the row of that work is tapped.
        PlanFragment f = planFragment(a);
        await(() -> rows(f).size() == 1);
        row(f, work).findViewById(R.id.frame_layout).performClick();
        return started(a, detail);
    }

    /** My matter of that publish status, for 李四, with 王五 as confirmer in that audit status (none if null). */
    private Map<String, Object> mine(String work, int publishStatus, Integer auditStatus) {
        // Created by user 1 for user 2. A null auditStatus leaves the audit list empty; 0 makes
        // user 3 a pending confirmer, and 255 is the value a rejection stores.
        Map<String, Object> p = matter(work, "1", "2");
        p.put("PublishStatus", publishStatus);
        if (auditStatus != null) {
            ((List<Map<String, Object>>) p.get("Audit")).add(Store.row("User_ID", 3, "UserName", "王五", "Status", auditStatus, "Remark", ""));
        }
        return p;
    }

    /** Opens my matter's detail from the list, waits until the bar of that id shows, taps the button and gives the form. */
    private com.jaltelor.imc.plan.activity.PushPlanActivity fromMyDetail(String work, int bar, int button) {
        com.jaltelor.imc.plan.activity.detail.MyPlanDetailNewActivity d =
                openOnlyMatter(openPlans(), work, com.jaltelor.imc.plan.activity.detail.MyPlanDetailNewActivity.class);
        // bar is the view whose visibility shows that the detail has reached its action state. The
        // resend test passes the same id as both bar and button.
        await(() -> texts(d.getWindow().getDecorView()).contains(work) && d.findViewById(bar).getVisibility() == View.VISIBLE);
        click(d.getWindow().getDecorView(), button);
        com.jaltelor.imc.plan.activity.PushPlanActivity push = started(d, com.jaltelor.imc.plan.activity.PushPlanActivity.class);
        // Every form opened from my own detail starts with the matter's title.
        assertEquals(work, text(push.getWindow().getDecorView(), R.id.edt_title));
        return push;
    }

    @Test
    public void publishMyDraft() {
        Map<String, Object> p = mine("布置考场", -1, null);
        com.jaltelor.imc.plan.activity.PushPlanActivity push = fromMyDetail("布置考场", R.id.ll_send, R.id.tv_send);
        // A draft (PublishStatus -1, no audit entry) opens the form titled 发布事务. Saving sends
        // Plan_EditRelease and stores PublishStatus 2.
        assertEquals("发布事务", text(push.getWindow().getDecorView(), R.id.tv_title));
        click(push.getWindow().getDecorView(), R.id.tv_sure);
        await(push::isFinishing);
        Req r = server.last("Plan_EditRelease");
        assertEquals(String.valueOf(p.get("Plan_ID")), r.p("Plan_ID"));
        assertEquals("2", r.p("ReceiveUserIDs"));
        assertEquals(2, p.get("PublishStatus"));
    }

    @Test
    public void resendMyMatterThatWasRejected() {
        // Rejected state: PublishStatus 0 with the confirmer's Status at 255. Resending with new
        // content sets that Status back to 0.
        Map<String, Object> p = mine("采购实验器材", 0, 255);
        com.jaltelor.imc.plan.activity.PushPlanActivity push = fromMyDetail("采购实验器材", R.id.tv_send_again, R.id.tv_send_again);
        type(push.getWindow().getDecorView(), R.id.edt_content, "改为下周采购");
        click(push.getWindow().getDecorView(), R.id.tv_sure);
        await(push::isFinishing);
        Req r = server.last("Plan_ReSend");
        assertEquals(String.valueOf(p.get("Plan_ID")), r.p("Plan_ID"));
        assertEquals("改为下周采购", r.p("Content"));
        // Back to 王五 for confirmation.
        assertEquals(0, ((List<Map<String, Object>>) p.get("Audit")).get(0).get("Status"));
    }

    @Test
    public void editMyMatterWhileItWaitsForConfirmation() {
        // With both statuses at 0 the matter awaits confirmation, and ll_bottom holds the update
        // button; the edited title is written to the stored Work.
        Map<String, Object> p = mine("采购实验器材", 0, 0);
        com.jaltelor.imc.plan.activity.PushPlanActivity push = fromMyDetail("采购实验器材", R.id.ll_bottom, R.id.tv_update);
        type(push.getWindow().getDecorView(), R.id.edt_title, "采购化学实验器材");
        click(push.getWindow().getDecorView(), R.id.tv_sure);
        await(push::isFinishing);
        assertEquals(String.valueOf(p.get("Plan_ID")), server.last("Plan_Edit").p("Plan_ID"));
        assertEquals("采购化学实验器材", p.get("Work"));
    }

    @Test
    public void aMatterIConfirmedOpensAsHistory() {
        Map<String, Object> p = toConfirm("采购实验器材");
        ((List<Map<String, Object>>) p.get("Audit")).get(0).put("Status", 1);
        NewPlanActivity a = openPlans();
        PlanFragment f = planFragment(a);
        // The (empty) list of matters to do must land before the switch, or it would replace the done list.
        settle();
        click(f.getView(), R.id.rel_title);
        ((android.view.ViewGroup) f.getView().findViewById(R.id.ll_status)).getChildAt(1).performClick();
        await(() -> server.last("Plan_GetDoneList") != null && rows(f).size() == 1);
        row(f, "采购实验器材").findViewById(R.id.frame_layout).performClick();
        com.jaltelor.imc.plan.activity.detail.CompletedPlanDetailActivity d =
                started(a, com.jaltelor.imc.plan.activity.detail.CompletedPlanDetailActivity.class);
        await(() -> texts(d.getWindow().getDecorView()).contains("采购实验器材"));
        // A done matter opens as CompletedPlanDetailActivity and is loaded with
        // Plan_GetHistorySingle instead of Plan_GetSingle2.
        assertEquals(String.valueOf(p.get("Plan_ID")), server.last("Plan_GetHistorySingle").p("Plan_ID"));
    }
}
