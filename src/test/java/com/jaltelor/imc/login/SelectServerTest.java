/*
 * Opens the area picker as the login screen would, with LAUNCH_MODEL "LOGIN", and also opens the
 * old login screen. It follows a hot area to its units and checks the unit handed back as the
 * result. It checks that the areas of an earlier opening stay when Area_GetXD answers with an HTML
 * page. It checks that a failed unit search leaves only the list's header, and that an empty login
 * is refused with a toast. Waits use await and settle, and the server's answers are replaced with
 * server.on.
 */
package com.jaltelor.imc.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.UnitBean;
import com.jaltelor.imc.util.views.PasteEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The unit picker by area and the old login screen: nothing starts them, but their screens open. */
public class SelectServerTest extends AppTest {

    @Test
    public void theAreaPickerOpensAHotAreasUnitsAndHandsBackTheUnit() {
        // The picker shows one province in a ListView and, once loaded, the hot areas in
        // recycler_country.
        SelectServerActivity select = openAreaPicker();

        // The provinces come in the container; the hot areas follow.
        await(() -> select.findViewById(R.id.recycler_country) != null);
        ListView provinces = select.findViewById(R.id.listView);
        assertEquals(1, provinces.getAdapter().getCount());
        RecyclerView hot = select.findViewById(R.id.recycler_country);
        await(() -> hot.getAdapter().getItemCount() == 1);
        // The hot-area row is built and bound through the adapter at position 0, so its text can
        // be read and tapped.
        RecyclerView.ViewHolder area = hot.getAdapter().createViewHolder(hot, 0);
        hot.getAdapter().bindViewHolder(area, 0);
        assertEquals("示例市", ((TextView) area.itemView.findViewById(R.id.tv)).getText().toString());
        area.itemView.findViewById(R.id.tv).performClick();

        // The area's units open above it; a tap hands the unit back.
        await(() -> select.getSupportFragmentManager().getFragments().size() == 2
                && ((ListView) select.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView)).getAdapter().getCount() == 2);
        ListView units = select.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
        // Position 1 is the second unit; its UnitBean must come back under "unit_bean" with
        // RESULT_OK.
        units.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("示例实验小学", ((UnitBean) shadowOf(select).getResultIntent().getSerializableExtra("unit_bean")).getUnitName());
    }

    @Test
    public void theAreasShownFromTheLastOpeningStayWhenTheServerAnswersWithAnErrorPage() {
        SelectServerActivity first = openAreaPicker();
        await(() -> first.findViewById(R.id.listView) != null
                && ((ListView) first.findViewById(R.id.listView)).getAdapter().getCount() == 1);
        // The first opening is left only after its single province has shown.
        first.finish();

        // Opened again: the areas of the last opening show while the server answers with an error page.
        server.on("Area_GetXD", r -> "<html>busy</html>");
        SelectServerActivity select = openAreaPicker();
        await(() -> server.last("Area_GetXD") != null && select.findViewById(R.id.listView) != null);
        // settle lets the error answer be handled, so the count below is taken after it and not
        // before.
        settle();
        ListView provinces = select.findViewById(R.id.listView);
        assertEquals(1, provinces.getAdapter().getCount());
    }

    @Test
    public void aSearchThatFailsAfterOneThatFoundAUnitLeavesNoRowOfTheOldResult() {
        SelectServerActivity select = openAreaPicker();
        await(() -> select.findViewById(R.id.search_view) != null);
        select.findViewById(R.id.search_view).performClick();
        // Tapping the search view starts SearchUnitActivity; it is built from that recorded
        // intent.
        Intent request = StartFlow.nextStarted();
        SearchUnitActivity search = Robolectric.buildActivity(SearchUnitActivity.class, request).setup().get();
        PasteEditText edit = search.findViewById(R.id.edt_search);
        ListView list = search.findViewById(R.id.search_list);

        // The search header and the one unit found.
        edit.setText("实验");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two rows: the search header and the one unit found.
        await(() -> list.getCount() == 2);

        // The next search gets an error page: the list keeps only its search header.
        server.on("Unit_GetList3", r -> "<html>busy</html>");
        edit.setText("第一");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The toast shows that the failed answer was handled before the list is counted.
        await(() -> "数据异常".equals(toast()));
        assertEquals(1, list.getCount());
    }

    @Test
    public void theOldLoginScreenShowsItsWords() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The screen's texts, gathered from its whole view tree, must include all four labels.
        assertTrue(texts(login.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("返回", "选择单位", "登录", "忘记密码")));
        // Tapping login with both fields empty must give the toast asserted below.
        login.findViewById(R.id.tv_goin).performClick();
        assertEquals("请填写正确的用户名和密码", toast());
    }

    /** The area picker as the login screen opens it. */
    private static SelectServerActivity openAreaPicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectServerActivity.class).putExtra("LAUNCH_MODEL", "LOGIN");
        return Robolectric.buildActivity(SelectServerActivity.class, intent).setup().get();
    }
}
