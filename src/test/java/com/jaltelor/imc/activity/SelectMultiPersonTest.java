/*
 * Checks the multi-person picker reached while creating a discussion group. openPicker logs in and
 * clicks through the main screen's menu, the group list and the create form. Each test then waits
 * for the picker's data from the StubServer and chooses people by search, by department or all at
 * once. It confirms and reads the result's listSend extra, a list of maps holding UserName and
 * User_ID.
 */
package com.jaltelor.imc.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.group.activity.CreateGroupActivity;
import com.jaltelor.imc.group.activity.GroupActivity;
import com.jaltelor.imc.group.select.SelectMultiPersonUnitGroupFragment;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.views.IconCenterEditText;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectMultiPersonTest extends AppTest {

    @Test
    public void listsTheUnitsPeopleSearchesAndReturnsTheChosen() {
        Activity picker = openPicker();

        // Every member of the unit is counted on the "all" row.
        TextView all = picker.findViewById(R.id.tv_num_all_person);
        // The seeded unit has three members, so the all row shows 3 once the list has loaded.
        await(() -> "3".equals(all.getText().toString()));

        // A search by name lists the matches only.
        IconCenterEditText search = picker.findViewById(R.id.edt_search);
        search.setText("李");
        // Enter is sent as a full press, down then up, to start the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView results = picker.findViewById(R.id.listView);
        await(() -> results.getAdapter().getCount() == 1);
        // The typed keyword is what the User_GetSearchList request carries.
        assertEquals("李", server.last("User_GetSearchList").p("Keyword"));

        // Choose 李四 and confirm.
        results.getAdapter().getView(0, null, results).findViewById(R.id.rl_content).performClick();
        // Confirms the single row selected by the click above.
        picker.findViewById(R.id.tv_sure).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> chosen = (List<Map<String, Object>>) shadowOf(picker).getResultIntent().getSerializableExtra("listSend");
        assertEquals(1, chosen.size());
        assertEquals("李四", chosen.get(0).get("UserName"));
        // User_ID comes back as a string, not a number.
        assertEquals("2", chosen.get(0).get("User_ID"));
    }

    @Test
    public void picksWholeDepartmentsFromTheUnitsGroups() {
        SelectMultiPersonActivity picker = openPicker();
        // Opens the unit's department list in SelectMultiPersonUnitGroupFragment. Its ll layout
        // may not exist yet, hence the null check in the wait.
        picker.findViewById(R.id.rl_unit).performClick();
        await(() -> picker.findViewById(R.id.ll) != null && ((LinearLayout) picker.findViewById(R.id.ll)).getChildCount() == 2);
        LinearLayout departments = picker.findViewById(R.id.ll);
        // iv_add_bac on each of the two department rows adds that department.
        departments.getChildAt(0).findViewById(R.id.iv_add_bac).performClick();
        departments.getChildAt(1).findViewById(R.id.iv_add_bac).performClick();
        Fragment unit = null;
        // The last fragment of that class wins; if none is found, unit stays null and the next
        // line throws.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectMultiPersonUnitGroupFragment) {
                unit = f;
            }
        }
        // The fragment's own sure button, not the activity's, confirms the departments.
        unit.getView().findViewById(R.id.tv_sure).performClick();

        // Both departments' members are fetched and counted on the row.
        TextView count = picker.findViewById(R.id.tv_num_unit);
        // getText returns a CharSequence, so contentEquals compares it with the label; 3 is the
        // two departments' members together.
        await(() -> "已选择3人".contentEquals(count.getText()));
        picker.findViewById(R.id.tv_sure).performClick();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> chosen = (List<Map<String, Object>>) shadowOf(picker).getResultIntent().getSerializableExtra("listSend");
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> person : chosen) {
            names.add(person.get("UserName"));
        }
        // containsAll checks only that the three names are present, not their order or repeats.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("张三", "李四", "王五")));
    }

    @Test
    public void allMembersAreReturnedAfterAConfirmWithNobodyChosen() {
        Activity picker = openPicker();
        TextView all = picker.findViewById(R.id.tv_num_all_person);
        await(() -> "3".equals(all.getText().toString()));
        picker.findViewById(R.id.tv_sure).performClick();
        // Confirming with nobody chosen shows this toast.
        assertEquals("请选人", toast());

        // Choosing the all row turns the count label from 3 into the chosen text at once, with no
        // wait needed.
        picker.findViewById(R.id.rl_all_person).performClick();
        assertEquals("已选择3人", all.getText().toString());
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals(3, ((List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("listSend")).size());
    }

    /** "+" → 群组 → "+" → 创建讨论组, named, 下一步: the people picker. */
    private SelectMultiPersonActivity openPicker() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.tv_main_more).performClick();
        // The more button opens a popup window; its group button leads to the group list.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_group).performClick();
        // follow is called after each click that opens a screen, with that screen's class.
        GroupActivity groups = StartFlow.follow(GroupActivity.class);
        groups.findViewById(R.id.btn_add).performClick();
        groups.findViewById(R.id.ll_add_discussgroup).performClick();
        CreateGroupActivity create = StartFlow.follow(CreateGroupActivity.class);
        ((EditText) create.findViewById(R.id.edt_name)).setText("教研组");
        // A name is filled in before next, which leads to the picker.
        create.findViewById(R.id.tv_next).performClick();
        return StartFlow.follow(SelectMultiPersonActivity.class);
    }
}
