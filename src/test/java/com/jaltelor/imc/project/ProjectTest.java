/*
 * Tests the project screens: the three list tabs, the detail with its timeline, adding, and
 * editing. Each test seeds projects through project() and, where needed, schedules from
 * ScheduleTestBase. It then opens ProjectActivity from the more popup and reads each ViewPager
 * page's list with page(). Detail, add and edit activities are reached with started(), and edits
 * flow back with result(). Rows the tests do not seed, such as 校园读书节 with Case_ID 501 and 春季运动会,
 * are expected to be present already.
 */
package com.jaltelor.imc.project;

import android.app.Activity;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.project.activity.EditProjectActivity;
import com.jaltelor.imc.project.activity.ProjectActivity;
import com.jaltelor.imc.project.activity.ProjectAddActivity;
import com.jaltelor.imc.project.activity.ProjectDetailActivity;
import com.jaltelor.imc.schedule.ScheduleTestBase;
import com.jaltelor.imc.util.views.IconCenterEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.Req;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Projects: mine, public and archived, the timeline, add and edit. */
public class ProjectTest extends ScheduleTestBase {

    /**
     * Every field is stored as a string, Case_ID included, and IsFiled is "0". IsOrg and Level are
     * passed through unchanged, and the edit test checks they come back the same.
     */
    private Map<String, Object> project(String name, String creator, String involve, String isOrg, String level) {
        Map<String, Object> p = Store.row("Case_ID", String.valueOf(server.store.nextId()), "CaseName", name, "IsOrg", isOrg,
                "Level", level, "Content", "内容", "InvolveIDs", involve, "CreateUser_ID", creator,
                "CreateDate", "2026/9/1 8:00:00", "IsFiled", "0");
        server.store.table("project").add(p);
        return p;
    }

    /**
     * Switches the pager without animation and settles. It then reads the page's fragment through
     * the adapter's getItem and returns its listView, which needs that fragment's view to exist.
     */
    private static ListView page(ProjectActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(index, false);
        await(() -> true);
        android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return (ListView) f.getView().findViewById(R.id.listView);
    }

    @Test
    public void theThreeTabsListMinePublicAndArchived() {
        project("教研活动", "1", "1,2", "1", "1");
        ProjectActivity a = openFromMore(R.id.btn_project, ProjectActivity.class);
        ListView mine = page(a, 0);
        await(() -> rowTexts(mine).contains("教研活动"));
        // InvolveIDs "1,2" are shown as both users' names joined by 、 in a single text.
        assertTrue(rowTexts(mine).contains("张三、李四"));
        ListView pub = page(a, 1);
        await(() -> rowTexts(pub).contains("校园读书节"));
        // The seeded project appears on the first tab but not among the public ones.
        assertFalse(rowTexts(pub).contains("教研活动"));
        ListView gd = page(a, 2);
        await(() -> rowTexts(gd).contains("春季运动会"));
    }

    @Test
    public void aPublicAndAnArchivedProjectOpenWithoutEdit() {
        ProjectActivity a = openFromMore(R.id.btn_project, ProjectActivity.class);
        ListView pub = page(a, 1);
        await(() -> rowTexts(pub).contains("校园读书节"));
        itemClick(pub, 0);
        ProjectDetailActivity d = started(a, ProjectDetailActivity.class);
        await(() -> texts(d).contains("项目名称：校园读书节"));
        // Opening the first public row requests that project's details by Case_ID 501.
        assertEquals("501", server.last("Case_InfoGet").p("Case_ID"));
        // Projects opened from the public and archived tabs hide tv_edit.
        assertEquals(View.GONE, d.findViewById(R.id.tv_edit).getVisibility());
        ListView gd = page(a, 2);
        await(() -> rowTexts(gd).contains("春季运动会"));
        itemClick(gd, 0);
        ProjectDetailActivity g = started(a, ProjectDetailActivity.class);
        await(() -> texts(g).contains("项目名称：春季运动会"));
        assertEquals(View.GONE, g.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void theTimelineListsTheProjectsSchedules() {
        Map<String, Object> p = project("教研活动", "1", "1,2", "1", "1");
        Map<String, Object> s = schedule("1", "2026-11-03", "09:00", "09:45", "听课");
        // The schedule is tied to the project by copying its Case_ID after both are seeded and
        // before the screen opens.
        s.put("Case_ID", p.get("Case_ID"));
        ProjectActivity a = openFromMore(R.id.btn_project, ProjectActivity.class);
        ListView mine = page(a, 0);
        await(() -> mine.getAdapter().getCount() == 1);
        itemClick(mine, 0);
        ProjectDetailActivity d = started(a, ProjectDetailActivity.class);
        await(() -> texts(d).contains("项目名称：教研活动"));
        ListView timeline = d.findViewById(R.id.listView);
        await(() -> timeline.getAdapter().getCount() == 1);
        List<String> shown = texts(timeline.getAdapter().getView(0, null, timeline));
        // The single timeline row carries both the month heading and the schedule's title.
        assertTrue(shown.toString(), shown.contains("2026年11月") && shown.contains("听课"));
    }

    @Test
    public void addSendsTheProjectWithThePickedPeopleAndTheLevelChosen() {
        ProjectActivity a = openFromMore(R.id.btn_project, ProjectActivity.class);
        click(a.getWindow().getDecorView(), R.id.iv_add);
        ProjectAddActivity add = started(a, ProjectAddActivity.class);
        View root = add.getWindow().getDecorView();
        type(root, R.id.edt_name, "课题研究");
        // tv_right submits; with no participant picked it is refused with a toast.
        click(root, R.id.tv_right);
        assertEquals("请选择参与人", toast());
        // The local pickPeople searches the given text as a whole and takes the single match, here
        // the user shown as 李四.
        pickPeople(add, "李");
        assertEquals("参与人：李四", text(root, R.id.tv_name));
        click(root, R.id.rl_level);
        // rl_level opens a popup, and its tv_department entry chooses the 部门 level.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_department).performClick();
        click(root, R.id.tv_right);
        await(() -> add.isFinishing());
        Req r = server.last("Case_Add");
        assertEquals("课题研究", r.p("CaseName"));
        assertEquals("2", r.p("InvolveIDs"));
        // The add screen's result is handed back to ProjectActivity before its first tab is read
        // again.
        result(a, add);
        ListView mine = page(a, 0);
        await(() -> rowTexts(mine).contains("课题研究"));
        // the project shows the level chosen
        itemClick(mine, 0);
        ProjectDetailActivity d = started(a, ProjectDetailActivity.class);
        click(d.getWindow().getDecorView(), R.id.tv_edit);
        EditProjectActivity e = started(d, EditProjectActivity.class);
        // The level chosen while adding is what the edit screen shows.
        assertEquals("级别：部门", text(e.getWindow().getDecorView(), R.id.tv_level));
    }

    @Test
    public void editTwiceKeepsTypeLevelAndTheEdits() {
        project("教研活动", "1", "1,2", "1", "2");
        ProjectActivity a = openFromMore(R.id.btn_project, ProjectActivity.class);
        ListView mine = page(a, 0);
        await(() -> mine.getAdapter().getCount() == 1);
        itemClick(mine, 0);
        ProjectDetailActivity d = started(a, ProjectDetailActivity.class);
        click(d.getWindow().getDecorView(), R.id.tv_edit);
        EditProjectActivity e = started(d, EditProjectActivity.class);
        // IsOrg "1" is shown as the 组内 type.
        assertEquals("类型：组内", text(e.getWindow().getDecorView(), R.id.tv_kind));
        type(e.getWindow().getDecorView(), R.id.edt_name, "教研活动（一）");
        click(e.getWindow().getDecorView(), R.id.tv_right);
        await(() -> e.isFinishing());
        Req r = server.last("Case_Edit");
        // Only the name was changed, yet the edit still sends the seeded IsOrg and Level.
        assertEquals("1", r.p("IsOrg"));
        assertEquals("2", r.p("Level"));
        // The edit's result goes back to the detail screen, so the second edit opens with the
        // changed name.
        result(d, e);
        // the second edit opens with the first one's values
        click(d.getWindow().getDecorView(), R.id.tv_edit);
        EditProjectActivity e2 = started(d, EditProjectActivity.class);
        assertEquals("教研活动（一）", text(e2.getWindow().getDecorView(), R.id.edt_name));
    }

    /** The people picker: a search by name, the first person found, 确定. */
    private static void pickPeople(Activity add, String name) {
        // Unlike the base class's version, this opens the picker through ll_select_person and
        // searches the whole given text. It does not wait for the full list to load before
        // searching.
        add.findViewById(R.id.ll_select_person).performClick();
        SelectMultiPersonActivity picker = started(add, SelectMultiPersonActivity.class);
        IconCenterEditText search = picker.findViewById(R.id.edt_search);
        search.setText(name);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView found = picker.findViewById(R.id.listView);
        await(() -> found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).findViewById(R.id.rl_content).performClick();
        click(picker.getWindow().getDecorView(), R.id.tv_sure);
        result(add, picker);
    }
}
