/*
 * Drives the matter screens through the UI and checks both the requests sent and what the list and
 * toasts then show. Each test first seeds matters with matter(), then opens the list activity from
 * the main screen's more popup. It waits for the PlanFragment's rows, then taps rows, dialogs and
 * add screens. The request that reached the server is read back with server.last(). Seeding comes
 * before opening because the list shows what was stored when it loaded; addPersonalMatter calls
 * sendRequest to see a later addition. The static helpers read the list the way a user sees it:
 * one view per adapter row, reduced to its visible texts.
 */
package com.jaltelor.imc.plan;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.activity.AddMyPlanActivity;
import com.jaltelor.imc.plan.activity.NewPlanActivity;
import com.jaltelor.imc.plan.activity.fragment.PlanFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Matters: the list by status, adding a personal matter, finishing and recalling from the list.
 */
public class PlanTest extends PlanTestBase {

    /**
     * Returns only once the PlanFragment exists and has a view, because rows() calls getView() on
     * it and would throw a NullPointerException before then.
     */
    private NewPlanActivity openPlans() {
        NewPlanActivity a = openFromMore(R.id.btn_notice, NewPlanActivity.class);
        await(() -> planFragment(a) != null && planFragment(a).getView() != null);
        return a;
    }

    /**
     * Scans all fragments of the activity rather than looking one up by tag or id. It returns null
     * while no PlanFragment is attached, which is what openPlans' wait polls for.
     */
    static PlanFragment planFragment(NewPlanActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlanFragment) {
                return (PlanFragment) f;
            }
        }
        return null;
    }

    /** The rows of the fragment's list, each as its visible texts. */
    static List<View> rows(Fragment f) {
        // Precondition: the fragment's view exists, or this throws a NullPointerException;
        // openPlans guarantees it for the first fragment.
        ListView lv = (ListView) f.getView().findViewById(R.id.listView);
        ListAdapter ad = lv.getAdapter();
        List<View> rows = new ArrayList<>();
        // Each row is built with a null convertView, so every call yields newly inflated views.
        // Tests click children of these views and rely on the listeners the adapter sets while
        // binding them.
        for (int i = 0; i < ad.getCount(); i++) {
            rows.add(ad.getView(i, null, lv));
        }
        return rows;
    }

    /**
     * A row matches only if one of its visible texts equals the given string as a whole, because
     * contains is called on the list of texts. For example, "整理教案" does not match a text that
     * merely includes it. The first matching row wins.
     */
    static View row(Fragment f, String text) {
        for (View r : rows(f)) {
            if (texts(r).contains(text)) {
                return r;
            }
        }
        throw new AssertionError("no row " + text + " in " + rowTexts(f));
    }

    /**
     * One list of texts per row; used in row()'s failure message so a miss shows what the list
     * held.
     */
    static List<List<String>> rowTexts(Fragment f) {
        List<List<String>> out = new ArrayList<>();
        for (View r : rows(f)) {
            out.add(texts(r));
        }
        return out;
    }

    @Test
    public void mattersByStatus() {
        // One matter is sent by user 2 to user 1, and the other by user 1 to user 2. The logged-in
        // user therefore sees one received matter and one sent matter, both unfinished.
        matter("整理教案", "2", "1");
        matter("布置考场", "1", "2");
        NewPlanActivity a = openPlans();
        PlanFragment f = planFragment(a);
        await(() -> rows(f).size() == 2);
        // The list request names user 1, the user both seeded matters involve.
        assertEquals("1", server.last("Plan_GetToDoList3").p("User_ID"));
        // The deadline shown is the seeded EndDate cut to month-day and hour:minute after the
        // label, without the year or seconds.
        assertTrue(texts(row(f, "整理教案")).contains("截止时间：12-31 18:00"));

        // 我收到的: only the matter that 李四 sent me.
        click(f.getView(), R.id.rel_title);
        // The status panel appears after tapping rel_title. Its children are chosen by position,
        // and position 3 is the entry the next assertions show to be 我收到的.
        View panel = f.getView().findViewById(R.id.ll_status);
        ((android.view.ViewGroup) panel).getChildAt(3).performClick();
        // Wait for the request first and only then for the count. The two old rows stay until the
        // answer lands, so a count check alone could race.
        await(() -> server.last("Plan_MyRev") != null);
        await(() -> rows(f).size() == 1);
        assertEquals("我收到的", text(f.getView(), R.id.tv_status));
        // row() throws when the matter is missing, so this line is itself the assertion.
        row(f, "整理教案");
    }

    @Test
    public void addPersonalMatter() {
        NewPlanActivity a = openPlans();
        // iv_add opens a chooser dialog tagged makeSure; tv_plan picks the personal matter, which
        // starts AddMyPlanActivity.
        click(a.getWindow().getDecorView(), R.id.iv_add);
        click(dialog(a, "makeSure"), R.id.tv_plan);
        AddMyPlanActivity add = started(a, AddMyPlanActivity.class);
        View v = add.getWindow().getDecorView();
        assertEquals("添加个人事务", text(v, R.id.tv_title));
        type(v, R.id.edt_title, "写周总结");
        type(v, R.id.edt_content, "本周教研情况");
        click(v, R.id.tv_sure);
        // The add screen finishes only on this path, so waiting for it orders the request check
        // after the send.
        await(() -> add.isFinishing());
        Req r = server.last("Plan_SelfAdd2");
        assertEquals("写周总结", r.p("Work"));
        assertEquals("本周教研情况", r.p("Content"));
        // A personal matter is addressed to its own creator, user 1.
        assertEquals("1", r.p("ReceiveUserIDs"));
        assertEquals("添加成功", toast());

        // The new matter is listed among my unfinished ones.
        a.getSupportFragmentManager().getFragments();
        // The list does not pick up the addition by itself here; sendRequest reloads it, and
        // planFragment is read again each time in case the fragment changed.
        planFragment(a).sendRequest();
        await(() -> rows(planFragment(a)).size() == 1);
        row(planFragment(a), "写周总结");
    }

    @Test
    public void personalMatterNeedsATitle() {
        // A title of only spaces is refused like an empty one: a toast appears, the screen stays
        // open, and nothing is sent.
        NewPlanActivity a = openPlans();
        click(a.getWindow().getDecorView(), R.id.iv_add);
        click(dialog(a, "makeSure"), R.id.tv_plan);
        AddMyPlanActivity add = started(a, AddMyPlanActivity.class);
        type(add.getWindow().getDecorView(), R.id.edt_title, "   ");
        click(add.getWindow().getDecorView(), R.id.tv_sure);
        assertEquals("请填写主题", toast());
        assertFalse(add.isFinishing());
        assertNull(server.last("Plan_SelfAdd2"));
    }

    @Test
    public void finishAReceivedMatterWithARemark() {
        // The matter comes from user 2 to user 1, so the logged-in user finishes it as a receiver.
        Map<String, Object> p = matter("整理教案", "2", "1");
        NewPlanActivity a = openPlans();
        PlanFragment f = planFragment(a);
        await(() -> rows(f).size() == 1);
        // check_ll inside the row opens the dialog tagged finishDialog, whose edt holds the
        // remark.
        row(f, "整理教案").findViewById(R.id.check_ll).performClick();
        View d = dialog(a, "finishDialog");
        type(d, R.id.edt, "已交教务处");
        click(d, R.id.tv_sure);
        // Wait for the request and then for the toast, since the toast follows the server's
        // answer.
        await(() -> server.last("Plan_Finish2") != null);
        await(() -> "已完成".equals(toast()));
        Req r = server.last("Plan_Finish2");
        assertEquals(String.valueOf(p.get("Plan_ID")), r.p("Plan_ID"));
        // "false" is what the receiver side sends; the sender-side value is not exercised here.
        assertEquals("false", r.p("IsSenderOrReceiver"));
        assertEquals("已交教务处", r.p("Remark"));
        // It leaves the unfinished list and shows among the finished ones.
        await(() -> rows(f).isEmpty());
        click(f.getView(), R.id.rel_title);
        ((android.view.ViewGroup) f.getView().findViewById(R.id.ll_status)).getChildAt(1).performClick();
        await(() -> rows(f).size() == 1);
        row(f, "整理教案");
    }

    @Test
    public void recallMyMatter() {
        // The matter is sent by user 1, the logged-in user, so the row's ll_edit offers recall.
        // The confirmation is the dialog tagged dialogFragment.
        Map<String, Object> p = matter("布置考场", "1", "2");
        NewPlanActivity a = openPlans();
        PlanFragment f = planFragment(a);
        await(() -> rows(f).size() == 1);
        row(f, "布置考场").findViewById(R.id.ll_edit).performClick();
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("Plan_WithDraw") != null);
        await(() -> "已撤回".equals(toast()));
        assertEquals(String.valueOf(p.get("Plan_ID")), server.last("Plan_WithDraw").p("Plan_ID"));
        // By the time the toast shows, the row is already gone, so no further wait is used.
        assertTrue(rows(f).isEmpty());
    }

    @Test
    public void deleteMyDraft() {
        Map<String, Object> p = matter("布置考场", "1", "2");
        // PublishStatus -1 marks the seeded matter as a draft. The row then labels ll_edit's
        // action 删除, and the same tap deletes instead of recalling.
        p.put("PublishStatus", -1);
        NewPlanActivity a = openPlans();
        PlanFragment f = planFragment(a);
        await(() -> rows(f).size() == 1);
        View draft = row(f, "布置考场");
        assertEquals("删除", text(draft, R.id.tv_status));
        draft.findViewById(R.id.ll_edit).performClick();
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("Plan_Delete") != null && rows(f).isEmpty());
        assertEquals(String.valueOf(p.get("Plan_ID")), server.last("Plan_Delete").p("Plan_ID"));
        // The delete also removes the row from server.store's plan table, not just from the list.
        assertNull(server.store.find("plan", "Work", "布置考场"));
    }

    @Test
    public void recallOfAMatterThatIsGoneShowsTheServerMessage() {
        Map<String, Object> p = matter("布置考场", "1", "2");
        NewPlanActivity a = openPlans();
        PlanFragment f = planFragment(a);
        await(() -> rows(f).size() == 1);
        // The matter is removed from the store after the list has loaded, so the row still shows
        // but the recall request refers to a matter the server no longer has.
        server.store.table("plan").remove(p);
        row(f, "布置考场").findViewById(R.id.ll_edit).performClick();
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> "事务不存在".equals(toast()));
        // The server's refusal leaves the list as it was, with the row still in it.
        assertEquals(1, rows(f).size());
    }
    @Test
    public void sendACollaborativeMatter() {
        NewPlanActivity a = openPlans();
        click(a.getWindow().getDecorView(), R.id.iv_add);
        // tv_cooperate in the same chooser starts PushPlanActivity instead of the personal add
        // screen.
        click(dialog(a, "makeSure"), R.id.tv_cooperate);
        com.jaltelor.imc.plan.activity.PushPlanActivity push = started(a, com.jaltelor.imc.plan.activity.PushPlanActivity.class);
        View v = push.getWindow().getDecorView();
        type(v, R.id.edt_title, "筹备家长会");
        type(v, R.id.edt_content, "下周三下午");
        click(v, R.id.tv_sure);
        // Sending without any participant is refused with a toast before any picker is used.
        assertEquals("请选择参与人", toast());

        // 李四, chosen in the people picker.
        click(v, R.id.rl_take_part);
        // pickPeople searches by the first character, takes the single match and hands the choice
        // back to this screen.
        pickPeople(push, "李四");

        click(v, R.id.tv_sure);
        await(push::isFinishing);
        Req r = server.last("Plan_Add2");
        assertEquals("筹备家长会", r.p("Work"));
        assertEquals("下周三下午", r.p("Content"));
        // ReceiveUserIDs and ReceiveUserNames hold the picked user's id and name.
        assertEquals("2", r.p("ReceiveUserIDs"));
        assertEquals("李四", r.p("ReceiveUserNames"));
        // It is among the matters I sent, and 李四 has it to do.
        Map<String, Object> stored = server.store.find("plan", "Work", "筹备家长会");
        assertEquals("1", stored.get("CreateUser_ID"));
        // The stored row is created by user 1 with PublishStatus 2, the same running state
        // matter() seeds.
        assertEquals(2, stored.get("PublishStatus"));
    }
    @Test
    public void personalMatterWithADatedReminder() {
        NewPlanActivity a = openPlans();
        click(a.getWindow().getDecorView(), R.id.iv_add);
        click(dialog(a, "makeSure"), R.id.tv_plan);
        AddMyPlanActivity add = started(a, AddMyPlanActivity.class);
        View v = add.getWindow().getDecorView();
        type(v, R.id.edt_title, "交论文");
        click(v, R.id.rl_remind);
        // rl_remind starts a picker for a result. That picker is never built; its answer is faked
        // by handing back an intent whose "list" extra holds the chosen time strings.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(add).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add("2030-01-02 08:00");
        org.robolectric.Shadows.shadowOf(add).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("list", chosen));
        await(() -> true);
        // The first chosen time string is shown as it was given.
        assertEquals("2030-01-02 08:00", text(v, R.id.tv_remind_text));
        click(v, R.id.tv_sure);
        await(add::isFinishing);
        Req r = server.last("Plan_SelfAdd2");
        assertEquals("2030-01-02 08:00", r.p("BellTime"));
        // With only a bell time chosen, TimeSpans is sent empty.
        assertEquals("", r.p("TimeSpans"));
    }
}
