package com.jaltelor.imc.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.views.IconCenterEditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectMultiPersonTest extends AppTest {

    @Test
    public void listsTheUnitsPeopleSearchesAndReturnsTheChosen() {
        MainActivity main = loginToMain();
        main.startActivityForResult(new Intent(main, SelectMultiPersonActivity.class), 1);
        Intent start = shadowOf(main).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(SelectMultiPersonActivity.class, start).setup().get();

        // Every member of the unit is counted on the "all" row.
        TextView all = picker.findViewById(R.id.tv_num_all_person);
        await(() -> "3".equals(all.getText().toString()));

        // A search by name lists the matches only.
        IconCenterEditText search = picker.findViewById(R.id.edt_search);
        search.setText("李");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView results = picker.findViewById(R.id.listView);
        await(() -> results.getAdapter().getCount() == 1);
        assertEquals("李", server.last("User_GetSearchList").p("Keyword"));

        // Choose 李四 and confirm.
        results.getAdapter().getView(0, null, results).findViewById(R.id.rl_content).performClick();
        picker.findViewById(R.id.tv_sure).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> chosen = (List<Map<String, Object>>) shadowOf(picker).getResultIntent().getSerializableExtra("listSend");
        assertEquals(1, chosen.size());
        assertEquals("李四", chosen.get(0).get("UserName"));
        assertEquals("2", chosen.get(0).get("User_ID"));
    }
}
