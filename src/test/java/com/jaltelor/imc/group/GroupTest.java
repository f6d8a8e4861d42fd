/*
 * Robolectric tests that drive the groups screen through its organisation tree, search, person
 * popups, page chooser and management screens, starting from the main screen's "+" popup. Each
 * test logs in with loginToMain, opens the screen with openGroups, and then taps views. Whenever a
 * tap starts an activity, the test reads the started intent with nextStarted and builds that
 * activity by hand from it. The fake server answers asynchronously, so every check on drawn views
 * waits in await. Results are checked both on screen and in the recorded requests
 * (server.last(...).p(...)) and the server's store. Tabs are fragments, which the helper lookups
 * at the end find by type.
 */
package com.jaltelor.imc.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.email.send.SendInnerEmailActivity;
import com.jaltelor.imc.group.activity.CreateGroupActivity;
import com.jaltelor.imc.group.activity.GroupActivity;
import com.jaltelor.imc.group.activity.GroupAddToActivity;
import com.jaltelor.imc.group.activity.GroupSearchActivity;
import com.jaltelor.imc.group.activity.GroupSelectMultiPersonActivity;
import com.jaltelor.imc.group.activity.ManageDiscussActivity;
import com.jaltelor.imc.group.activity.ManageMyGroupActivity;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.MessageTestBase;
import com.jaltelor.imc.message.activity.MessageDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The groups screen, opened from the main screen's "+" popup: the organisation tree, creating a discussion. */
public class GroupTest extends MessageTestBase {

    /**
     * Taps the main screen's more button, takes the popup it shows and taps its group entry. It
     * then builds GroupActivity from the intent the main screen started; setup() runs the activity
     * through create, start and resume, so its first load begins here.
     */
    private GroupActivity openGroups(MainActivity main) {
        main.findViewById(R.id.tv_main_more).performClick();
        // This returns the application's newest popup, so it has to be read right after the click
        // that shows it; any later popup would replace it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_group).performClick();
        Intent started = nextStarted(main, GroupActivity.class);
        return Robolectric.buildActivity(GroupActivity.class, started).setup().get();
    }

    /**
     * Reads the tv_name text that both unit rows and person rows carry.
     */
    private static String name(ViewGroup item) {
        return ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void theOrganisationTreeOpensADepartmentOnItsPeople() throws Exception {
        GroupActivity groups = openGroups(loginToMain());
        // The tree container may not be inflated yet and fills only after the server answers, so
        // the wait checks for null before counting the two top-level units.
        await(() -> groups.findViewById(R.id.ll) != null && ((LinearLayout) groups.findViewById(R.id.ll)).getChildCount() == 2);
        LinearLayout tree = (LinearLayout) groups.findViewById(R.id.ll);
        ViewGroup office = (ViewGroup) tree.getChildAt(0);
        assertEquals("教务处", name(office));

        // Tapping a unit expands it and asks the server for that unit's people; the Org_ID
        // asserted below shows that 教务处 is org 10.
        office.performClick();
        LinearLayout people = (LinearLayout) office.findViewById(R.id.ll_content);
        await(() -> people.getChildCount() == 2);
        assertEquals("10", server.last("OrgAndUser_GetList").p("Org_ID"));
        assertEquals("张三", name((ViewGroup) people.getChildAt(0)));
        assertEquals("李四", name((ViewGroup) people.getChildAt(1)));
    }

    @Test
    public void aDiscussionIsCreatedWithThePickedPeople() throws Exception {
        GroupActivity groups = openGroups(loginToMain());
        await(() -> ((LinearLayout) groups.findViewById(R.id.ll)).getChildCount() == 2);
        groups.findViewById(R.id.btn_add).performClick();
        groups.findViewById(R.id.ll_add_discussgroup).performClick();
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                nextStarted(groups, CreateGroupActivity.class)).setup().get();

        // A name is required first.
        create.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写名称", StartFlow.lastToast());

        ((EditText) create.findViewById(R.id.edt_name)).setText("期末监考");
        create.findViewById(R.id.tv_next).performClick();
        Intent started = nextStarted(create, SelectMultiPersonActivity.class);
        // The person picker (another part's screen): 单位群组 → 教务处 → 李四, then 确定 there and on the picker.
        SelectMultiPersonActivity picker = Robolectric.buildActivity(SelectMultiPersonActivity.class, started).setup().get();
        // The request count is taken before the unit tap so that awaitRedrawn can tell the
        // picker's own fetch apart from the groups screen's earlier ones.
        int asked = count("OrgAndUser_GetList");
        picker.findViewById(R.id.rl_unit).performClick();
        awaitRedrawn("OrgAndUser_GetList", asked);
        // The picker keeps its tree inside fl_all, so its ll is looked up there and not on the
        // activity root.
        await(() -> picker.findViewById(R.id.fl_all).findViewById(R.id.ll) != null
                && ((LinearLayout) picker.findViewById(R.id.fl_all).findViewById(R.id.ll)).getChildCount() == 2);
        LinearLayout tree = (LinearLayout) picker.findViewById(R.id.fl_all).findViewById(R.id.ll);
        tree.getChildAt(0).performClick();
        LinearLayout people = (LinearLayout) tree.getChildAt(0).findViewById(R.id.ll_content);
        await(() -> people.getChildCount() == 2);
        // Child 1 is 李四. The first tv_sure inside fl_all confirms the tree's choice, and the
        // picker's own tv_sure then finishes the picker with a result.
        people.getChildAt(1).performClick();
        picker.findViewById(R.id.fl_all).findViewById(R.id.tv_sure).performClick();
        picker.findViewById(R.id.tv_sure).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not hand results back on its own. This delivers the picker's code and
        // intent to the create screen, matched by the intent the create screen started the picker
        // with.
        shadowOf(create).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The create screen finishes only after both the group request and the member request have
        // gone out, so waiting on both avoids reading a half-done flow.
        await(() -> server.last("GroupUser_Add") != null && create.isFinishing());
        assertEquals("2", server.last("Group_Add").p("GroupType"));
        assertEquals("期末监考", server.last("Group_Add").p("GroupName"));
        assertEquals("2", server.last("GroupUser_Add").p("UserIDs"));
        // The id the store gave the new group must be the one sent with GroupUser_Add, which ties
        // the member request to the group just created.
        Map<String, Object> group = server.store.find("group", "GroupName", "期末监考");
        assertEquals(String.valueOf(group.get("Group_ID")), server.last("GroupUser_Add").p("Group_ID"));
    }

    @Test
    public void aPersonFoundBySearchIsMessaged() throws Exception {
        GroupActivity groups = openGroups(loginToMain());
        groups.findViewById(R.id.search_view).performClick();
        GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class,
                nextStarted(groups, GroupSearchActivity.class)).setup().get();
        TextView edit = (TextView) search.findViewById(R.id.edt_search);
        edit.setText("李");
        // The search runs on the keyboard's search action, so the test fires that action after
        // setting the keyword.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView list = (ListView) search.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("李", server.last("User_GetSearchList").p("Keyword"));
        // With a null convertView the adapter builds a fresh row for position 0; the test reads
        // the row's name and taps its message icon directly.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.iv_message).performClick();
        // The message icon hands 李四 to the main screen as a serializable map under selectMap, with
        // the numeric id 2.
        Intent chat = nextStarted(search, MainActivity.class);
        Map<?, ?> person = (Map<?, ?>) chat.getSerializableExtra("selectMap");
        assertEquals(2, person.get("id"));
        assertEquals("李四", person.get("name"));
    }

    @Test
    public void aColleagueOfTheTreeIsAddedToMyGroup() throws Exception {
        // Seeds a personal group 语文组 owned by user 1, 张三, before the screen opens, so the add-to
        // screen later lists exactly one group. 张三 is the logged-in user, as the self-refusal
        // below shows.
        as(1, "Group_Add", "GroupName", "语文组", "GroupType", "3", "UserName", "张三");
        GroupActivity groups = openGroups(loginToMain());
        LinearLayout tree = (LinearLayout) groups.findViewById(R.id.ll);
        await(() -> tree.getChildCount() == 2);
        tree.getChildAt(0).performClick();
        LinearLayout people = (LinearLayout) tree.getChildAt(0).findViewById(R.id.ll_content);
        await(() -> people.getChildCount() == 2);

        // Oneself is refused.
        people.getChildAt(0).performClick();
        assertEquals("您不可以选择自己进行对话！", StartFlow.lastToast());

        people.getChildAt(1).performClick();
        // Tapping another person opens a popup with add-to and message actions; iv_addto starts
        // the add-to screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.iv_addto).performClick();
        Intent addTo = nextStarted(groups, GroupAddToActivity.class);
        GroupAddToActivity screen = Robolectric.buildActivity(GroupAddToActivity.class, addTo).setup().get();
        // The my-groups fragment must be attached and its view created before its list can be
        // read, so each step is checked for null; a count of 1 means the seeded group has loaded.
        await(() -> myGroups(screen) != null && myGroups(screen).getView() != null
                && ((ListView) myGroups(screen).getView().findViewById(R.id.listView)).getAdapter().getCount() == 1);
        ListView mine = (ListView) myGroups(screen).getView().findViewById(R.id.listView);
        // Clicking item 0 picks the seeded group, and tv_sure then sends the member request for 李四
        // (id 2).
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        screen.findViewById(R.id.tv_sure).performClick();

        await(() -> server.last("GroupUser_Add") != null && screen.isFinishing());
        assertEquals("2", server.last("GroupUser_Add").p("UserIDs"));
        assertEquals(String.valueOf(server.store.find("group", "GroupName", "语文组").get("Group_ID")),
                server.last("GroupUser_Add").p("Group_ID"));

        // Back on the groups screen, my groups are shown again, with the new member.
        int before = count("MyGroup_GetList");
        // The earlier request count is taken before RESULT_OK is delivered. A later
        // MyGroup_GetList then proves that the groups screen reloaded in response, after which it
        // switches its title to 个人群组.
        shadowOf(groups).receiveResult(addTo, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        await(() -> count("MyGroup_GetList") > before);
        assertEquals("个人群组", ((TextView) groups.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aColleagueOfTheTreeIsMessagedThroughTheMainScreen() throws Exception {
        GroupActivity groups = openGroups(loginToMain());
        LinearLayout tree = (LinearLayout) groups.findViewById(R.id.ll);
        await(() -> tree.getChildCount() == 2);
        tree.getChildAt(0).performClick();
        LinearLayout people = (LinearLayout) tree.getChildAt(0).findViewById(R.id.ll_content);
        await(() -> people.getChildCount() == 2);
        // Child 1 is 李四. The message action below goes through the main screen, which in turn
        // starts the chat screen, so two started intents are followed in order.
        people.getChildAt(1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.iv_message).performClick();

        // The main screen opens the chat with 李四, where a text goes to him.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(groups, MainActivity.class)).setup().get();
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
                nextStarted(main, MessageDetailActivity.class)).setup().get();
        ((EditText) chat.findViewById(R.id.edt_sendmessage)).setText("明天监考");
        chat.findViewById(R.id.tv_send).performClick();
        await(() -> server.store.find("message", "MsgContent", "明天监考") != null);
        // The send request names 李四 by id 2 and by name, which shows that the chat opened for the
        // person tapped in the tree.
        assertEquals("2", server.last("Message_Send").p("Other_ID"));
        assertEquals("李四", server.last("Message_Send").p("OtherName"));
    }

    @Test
    public void aColleagueOfAPublicGroupIsMessagedThroughTheMainScreen() throws Exception {
        GroupActivity groups = openGroups(loginToMain());
        // ll_select opens the page chooser. In these tests its children are 1 for public groups, 2
        // for my groups and 3 for discussions, and each is tapped through its rl.
        groups.findViewById(R.id.ll_select).performClick();
        ((LinearLayout) groups.findViewById(R.id.ll_pop_select)).getChildAt(1).findViewById(R.id.rl).performClick();
        assertEquals("公共群组", ((TextView) groups.findViewById(R.id.tv_title)).getText().toString());
        // The public-groups fragment exists only once the page is chosen; the wait stops when the
        // one public group, 全体教职工, has been drawn.
        await(() -> publicGroups(groups) != null && ((LinearLayout) publicGroups(groups).getView().findViewById(R.id.ll)).getChildCount() == 1);
        LinearLayout tree = (LinearLayout) publicGroups(groups).getView().findViewById(R.id.ll);
        assertEquals("全体教职工", name((ViewGroup) tree.getChildAt(0)));
        tree.getChildAt(0).performClick();
        LinearLayout people = (LinearLayout) tree.getChildAt(0).findViewById(R.id.ll_content);
        // The public group has three members, with 李四 second, at index 1.
        await(() -> people.getChildCount() == 3);
        assertEquals("李四", name((ViewGroup) people.getChildAt(1)));

        // Like the tree's people, a tap offers the chat; the groups screen stays.
        people.getChildAt(1).performClick();
        // Unlike the search screen, tapping a person here leaves the groups screen open and shows
        // the same popup as the tree.
        assertFalse(groups.isFinishing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.iv_message).performClick();
        Map<?, ?> person = (Map<?, ?>) nextStarted(groups, MainActivity.class).getSerializableExtra("selectMap");
        assertEquals(2, person.get("id"));
        assertEquals("李四", person.get("name"));
    }

    @Test
    public void peoplePickedOnTheMultiSelectScreenAreAddedToMyGroup() throws Exception {
        // Seeds the same personal group so that the add-to screen has one entry to pick.
        as(1, "Group_Add", "GroupName", "语文组", "GroupType", "3", "UserName", "张三");
        GroupSelectMultiPersonActivity select = openMultiSelect();
        LinearLayout tree = (LinearLayout) select.findViewById(R.id.ll);
        // Nobody picked yet.
        select.findViewById(R.id.tv_more).performClick();
        assertEquals("请选人", StartFlow.lastToast());

        // The second unit holds a single person; the request below shows that person is 王五, id 3.
        tree.getChildAt(1).performClick();
        LinearLayout people = (LinearLayout) tree.getChildAt(1).findViewById(R.id.ll_content);
        await(() -> people.getChildCount() == 1);
        people.getChildAt(0).performClick();
        select.findViewById(R.id.tv_more).performClick();
        GroupAddToActivity addTo = Robolectric.buildActivity(GroupAddToActivity.class,
                nextStarted(select, GroupAddToActivity.class)).setup().get();
        await(() -> myGroups(addTo) != null && myGroups(addTo).getView() != null
                && ((ListView) myGroups(addTo).getView().findViewById(R.id.listView)).getAdapter().getCount() == 1);
        ListView mine = (ListView) myGroups(addTo).getView().findViewById(R.id.listView);
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        addTo.findViewById(R.id.tv_sure).performClick();

        await(() -> server.last("GroupUser_Add") != null && addTo.isFinishing());
        assertEquals("3", server.last("GroupUser_Add").p("UserIDs"));
        assertEquals("王五", server.last("GroupUser_Add").p("UserNames"));
    }

    @Test
    public void aDepartmentMailedAgainGoesToItsPeopleOfNow() throws Exception {
        GroupSelectMultiPersonActivity select = openMultiSelect();
        LinearLayout tree = (LinearLayout) select.findViewById(R.id.ll);
        // iv_add_bac on the first unit picks the whole unit, and tv_email then starts the email
        // screen with the unit's people, ids 1 and 2.
        tree.getChildAt(0).findViewById(R.id.iv_add_bac).performClick();
        select.findViewById(R.id.tv_email).performClick();
        assertEquals("1,2", mailedIds(select));
        // 王五 has joined 教务处 since.
        server.store.find("user", "User_ID", "3").put("Department_ID", "10");
        select.findViewById(R.id.tv_email).performClick();
        assertEquals("1,2,3", mailedIds(select));
    }

    /** The ids given to the email screen once the picker starts it; a permission request meanwhile is skipped. */
    private static String mailedIds(GroupSelectMultiPersonActivity select) {
        // A one-element array lets the await lambda record the intent it finds.
        Intent[] mail = new Intent[1];
        // Each poll takes the next started intent and drops any that are not the email screen,
        // such as a permission request, until the email intent appears.
        await(() -> {
            Intent i = shadowOf(select).getNextStartedActivity();
            if (i != null && i.getComponent() != null
                    && SendInnerEmailActivity.class.getName().equals(i.getComponent().getClassName())) {
                mail[0] = i;
            }
            return mail[0] != null;
        });
        // The picked ids come back as one comma-joined string under "id" in the "extra" bundle.
        return mail[0].getBundleExtra("extra").getString("id");
    }

    /** 群组 → "+" → 多选: the multi-select screen, its two units drawn. */
    private GroupSelectMultiPersonActivity openMultiSelect() throws Exception {
        GroupActivity groups = openGroups(loginToMain());
        await(() -> ((LinearLayout) groups.findViewById(R.id.ll)).getChildCount() == 2);
        // The count is taken before the multi-select screen starts, because its tree fetch can
        // begin during setup().
        int asked = count("OrgAndUser_GetList");
        groups.findViewById(R.id.btn_add).performClick();
        groups.findViewById(R.id.ll_multiple_select).performClick();
        GroupSelectMultiPersonActivity select = Robolectric.buildActivity(GroupSelectMultiPersonActivity.class,
                nextStarted(groups, GroupSelectMultiPersonActivity.class)).setup().get();
        LinearLayout tree = (LinearLayout) select.findViewById(R.id.ll);
        awaitRedrawn("OrgAndUser_GetList", asked);
        // After the server's redraw the tree holds the two units, 教务处 first.
        await(() -> tree.getChildCount() == 2);
        return select;
    }

    @Test
    public void aDiscussionIsLeftFromTheManageScreen() throws Exception {
        // as returns the server's JSON text, which carries the new group's id under the Jaltelor
        // object. Here user 2 creates the discussion and then adds user 1, so the logged-in user
        // is a member.
        int id = new JSONObject(as(2, "Group_Add", "GroupName", "班主任群", "GroupType", "2", "UserName", "李四"))
                .getJSONObject("Jaltelor").getInt("Group_ID");
        as(2, "GroupUser_Add", "Group_ID", "" + id, "UserIDs", "1", "UserNames", "张三");
        GroupActivity groups = openGroups(loginToMain());
        groups.findViewById(R.id.ll_select).performClick();
        LinearLayout pages = (LinearLayout) groups.findViewById(R.id.ll_pop_select);
        // Child 3 of the page chooser is the discussions page. The wait checks both the title and
        // the fragment's one loaded discussion.
        pages.getChildAt(3).findViewById(R.id.rl).performClick();
        await(() -> "讨论组".equals(((TextView) groups.findViewById(R.id.tv_title)).getText().toString())
                && discussions(groups) != null && discussions(groups).mList.size() == 1);

        groups.findViewById(R.id.btn_add).performClick();
        groups.findViewById(R.id.ll_group_manage).performClick();
        ManageDiscussActivity manage = Robolectric.buildActivity(ManageDiscussActivity.class,
                nextStarted(groups, ManageDiscussActivity.class)).setup().get();
        LinearLayout rows = (LinearLayout) manage.findViewById(R.id.ll_content);
        assertEquals(1, rows.getChildCount());
        // iv_delete reveals a confirm control, and tv_delete_sure sends GroupUser_Exit for that
        // row's group.
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        rows.getChildAt(0).findViewById(R.id.tv_delete_sure).performClick();

        await(() -> server.last("GroupUser_Exit") != null && rows.getChildCount() == 0);
        assertEquals("" + id, server.last("GroupUser_Exit").p("Group_ID"));
        // After the exit, the store still holds one membership row for the discussion.
        assertEquals(1, server.store.table("groupuser").stream().filter(u -> String.valueOf(u.get("Group_ID")).equals("" + id)).count());
    }

    @Test
    public void myGroupIsListedWithItsMembersAndRenamed() throws Exception {
        int id = new JSONObject(as(1, "Group_Add", "GroupName", "语文组", "GroupType", "3", "UserName", "张三"))
                .getJSONObject("Jaltelor").getInt("Group_ID");
        as(1, "GroupUser_Add", "Group_ID", "" + id, "UserIDs", "2", "UserNames", "李四");
        GroupActivity groups = openGroups(loginToMain());
        groups.findViewById(R.id.ll_select).performClick();
        ((LinearLayout) groups.findViewById(R.id.ll_pop_select)).getChildAt(2).findViewById(R.id.rl).performClick();
        // mParentList holds one entry per group and mChildList holds one member list per group;
        // the two members here are the owner 张三 and the added 李四.
        await(() -> myGroupTab(groups) != null && myGroupTab(groups).mParentList.size() == 1
                && myGroupTab(groups).mChildList.size() == 1 && myGroupTab(groups).mChildList.get(0).size() == 2);
        assertEquals("语文组", myGroupTab(groups).mParentList.get(0).get("GroupName"));

        groups.findViewById(R.id.btn_add).performClick();
        groups.findViewById(R.id.ll_group_manage).performClick();
        ManageMyGroupActivity manage = Robolectric.buildActivity(ManageMyGroupActivity.class,
                nextStarted(groups, ManageMyGroupActivity.class)).setup().get();
        LinearLayout rows = (LinearLayout) manage.findViewById(R.id.ll_content);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edt_name)).setText("语文教研组");
        manage.findViewById(R.id.tv_sure).performClick();

        // The store is searched by the int id, and the wait ends once the rename has reached it.
        await(() -> "语文教研组".equals(server.store.find("group", "Group_ID", id).get("GroupName")));
        assertEquals("" + id, server.last("Group_Edit").p("Group_ID"));
    }

    /**
     * Returns the first attached MyGroupFragment, or null while that tab has not been added; the
     * awaits above allow for null.
     */
    private static MyGroupFragment myGroupTab(GroupActivity groups) {
        for (android.support.v4.app.Fragment f : groups.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyGroupFragment) {
                return (MyGroupFragment) f;
            }
        }
        return null;
    }

    /**
     * Works like myGroupTab, but for the public-groups tab.
     */
    private static PublicGroupFragment publicGroups(GroupActivity groups) {
        for (android.support.v4.app.Fragment f : groups.getSupportFragmentManager().getFragments()) {
            if (f instanceof PublicGroupFragment) {
                return (PublicGroupFragment) f;
            }
        }
        return null;
    }

    /**
     * Works like myGroupTab, but for the discussions tab.
     */
    private static DiscussFragment discussions(GroupActivity groups) {
        for (android.support.v4.app.Fragment f : groups.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscussFragment) {
                return (DiscussFragment) f;
            }
        }
        return null;
    }

    /**
     * A picker's tree first draws the groups screen's cached answer, then redraws it from the server's
     * (a row tapped in between is dropped): wait for the server's answer to be drawn.
     */
    private void awaitRedrawn(String method, int before) {
        // First waits for a new request of this method after the earlier count 'before'. Then it
        // waits a fixed 500 ms of wall time, so that the answer to that request is drawn before
        // rows are tapped.
        await(() -> count(method) > before);
        long quiet = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > quiet);
    }

    private int count(String method) {
        // Counts while holding the list's own monitor, so the stream does not run while another
        // holder of that lock changes the list.
        synchronized (server.received) {
            return (int) server.received.stream().filter(r -> r.method.equals(method)).count();
        }
    }

    /**
     * Finds the add-to screen's my-groups fragment, or returns null before it is attached.
     */
    private static AddToMyGroupFragment myGroups(GroupAddToActivity screen) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddToMyGroupFragment) {
                return (AddToMyGroupFragment) f;
            }
        }
        return null;
    }
}
