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
        NewPlanActivity a = openFromMore(R.id.btn_notice, NewPlanActivity.class);
        await(() -> planFragment(a) != null && planFragment(a).getView() != null);
        return a;
    }

    /** The way in through the 日程 tab: its bottom strip of matters opens the matters screen. */
    private NewPlanActivity openPlansFromSchedule() {
        com.jaltelor.imc.main.MainActivity main = loginToMain();
        android.view.ViewGroup tabs = main.findViewById(R.id.ll_main_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).contains("日程")) {
                tabs.getChildAt(i).performClick();
            }
        }
        await(() -> main.getCurrentFragment() != null && main.getCurrentFragment().getView() != null);
        own(main.getCurrentFragment().getView(), R.id.bottom_ll).performClick();
        NewPlanActivity a = started(main, NewPlanActivity.class);
        await(() -> planFragment(a) != null && planFragment(a).getView() != null);
        return a;
    }

    /** A matter of 李四 for 王五 that waits for my (张三's) confirmation. */
    private Map<String, Object> toConfirm(String work) {
        Map<String, Object> p = matter(work, "2", "3");
        p.put("PublishStatus", 0);
        ((List<Map<String, Object>>) p.get("Audit")).add(Store.row("User_ID", 1, "UserName", "张三", "Status", 0, "Remark", ""));
        return p;
    }

    @Test
    public void finishAReceivedMatterFromItsDetail() {
        Map<String, Object> p = matter("整理教案", "2", "1");
        p.put("Content", "按新课标整理");
        NewPlanActivity a = openPlans();
        PlanFragment f = planFragment(a);
        await(() -> rows(f).size() == 1);
        row(f, "整理教案").findViewById(R.id.frame_layout).performClick();
        ReceivePlanDetailActivity d = started(a, ReceivePlanDetailActivity.class);
        View v = d.getWindow().getDecorView();
        await(() -> texts(v).contains("按新课标整理"));
        assertEquals(String.valueOf(p.get("Plan_ID")), server.last("Plan_GetSingle2").p("Plan_ID"));

        click(v, R.id.tv_finish);
        View dialog = dialog(d, "dialogFragment");
        type(dialog, R.id.edt, "已整理完");
        click(dialog, R.id.tv_sure);
        await(d::isFinishing);
        Req r = server.last("Plan_Finish2");
        assertEquals("false", r.p("IsSenderOrReceiver"));
        assertEquals("已整理完", r.p("Remark"));
    }

    @Test
    public void passAMatterAsItsConfirmer() {
        Map<String, Object> p = toConfirm("采购实验器材");
        NewPlanActivity a = openPlansFromSchedule();
        PlanFragment f = planFragment(a);
        await(() -> rows(f).size() == 1);
        row(f, "采购实验器材").findViewById(R.id.frame_layout).performClick();
        PlanConfirmedActivity d = started(a, PlanConfirmedActivity.class);
        View v = d.getWindow().getDecorView();
        await(() -> texts(v).contains("采购实验器材"));

        click(v, R.id.tv_pass);
        View dialog = dialog(d, "dialogFragment");
        type(dialog, R.id.edt, "同意");
        click(dialog, R.id.tv_sure);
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
        PlanFragment f = planFragment(a);
        await(() -> rows(f).size() == 1);
        row(f, "采购实验器材").findViewById(R.id.frame_layout).performClick();
        PlanConfirmedActivity d = started(a, PlanConfirmedActivity.class);
        View v = d.getWindow().getDecorView();
        await(() -> texts(v).contains("采购实验器材"));
        click(v, R.id.tv_reject);
        View dialog = dialog(d, "dialogFragment");
        type(dialog, R.id.edt, "预算不足");
        click(dialog, R.id.tv_sure);
        await(() -> server.last("Plan_Audit_Overrule") != null);
        assertEquals("预算不足", server.last("Plan_Audit_Overrule").p("Remark"));
        assertEquals(-1, p.get("PublishStatus"));
        assertTrue(((List<Map<String, Object>>) p.get("Audit")).get(0).get("Status").equals(255));
    }
}
