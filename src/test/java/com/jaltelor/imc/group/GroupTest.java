package com.jaltelor.imc.group;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.group.activity.CreateGroupActivity;
import com.jaltelor.imc.group.activity.GroupActivity;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.MessageTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The groups screen, opened from the main screen's "+" popup: the organisation tree, creating a discussion. */
public class GroupTest extends MessageTestBase {

    private GroupActivity openGroups(MainActivity main) {
        main.findViewById(R.id.tv_main_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_group).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GroupActivity.class, started).setup().get();
    }

    private static String name(ViewGroup item) {
        return ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void theOrganisationTreeOpensADepartmentOnItsPeople() throws Exception {
        GroupActivity groups = openGroups(loginToMain());
        await(() -> groups.findViewById(R.id.ll) != null && ((LinearLayout) groups.findViewById(R.id.ll)).getChildCount() == 2);
        LinearLayout tree = (LinearLayout) groups.findViewById(R.id.ll);
        ViewGroup office = (ViewGroup) tree.getChildAt(0);
        assertEquals("教务处", name(office));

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
        groups.findViewById(R.id.btn_add).performClick();
        groups.findViewById(R.id.ll_add_discussgroup).performClick();
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();

        // A name is required first.
        create.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写名称", StartFlow.lastToast());
        while (shadowOf(create).getNextStartedActivity() != null) {
            // Screens started before (the login's), not by this tap.
        }

        ((EditText) create.findViewById(R.id.edt_name)).setText("期末监考");
        create.findViewById(R.id.tv_next).performClick();
        Intent picker = shadowOf(create).getNextStartedActivity();
        assertEquals(SelectMultiPersonActivity.class.getName(), picker.getComponent().getClassName());
        // The person picker (another part's screen) hands back 李四.
        List<Map<String, Object>> picked = new ArrayList<>();
        Map<String, Object> lisi = new HashMap<>();
        lisi.put("User_ID", "2");
        lisi.put("UserName", "李四");
        picked.add(lisi);
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("listSend", (Serializable) picked));

        await(() -> server.last("GroupUser_Add") != null && create.isFinishing());
        assertEquals("2", server.last("Group_Add").p("GroupType"));
        assertEquals("期末监考", server.last("Group_Add").p("GroupName"));
        assertEquals("2", server.last("GroupUser_Add").p("UserIDs"));
        Map<String, Object> group = server.store.find("group", "GroupName", "期末监考");
        assertEquals(String.valueOf(group.get("Group_ID")), server.last("GroupUser_Add").p("Group_ID"));
    }
}
