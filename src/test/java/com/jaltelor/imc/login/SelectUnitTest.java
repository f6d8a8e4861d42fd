/*
 * Drives SelectUnitActivity from the login screen. The intent started by tapping the unit label is
 * taken with StartFlow.nextStarted and built by hand, so the selector's result intent can be read
 * directly. Choosing a unit stores its URL and id in the "login" preferences and in
 * MyConfig.BASE_URL. The other tests cover keyword search, the history of units chosen before, and
 * getting back to the area list after a search.
 */
package com.jaltelor.imc.login;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.IconCenterEditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

import static org.junit.Assert.assertEquals;

public class SelectUnitTest extends AppTest {

    @Test
    public void theChosenUnitShowsOnTheLoginScreenAndBecomesTheServerAddress() {
        WKLoginActivity login = StartFlow.launchToLogin();

        StartFlow.chooseUnit(login, "示例市", "示例实验小学");

        assertEquals("示例实验小学", ((TextView) login.findViewById(R.id.tv_select_unit)).getText().toString());
        // The unit's URL is saved under "IP" and its id, 1002, under "Unit_ID".
        assertEquals(Store.UNIT_URL, login.getSharedPreferences("login", 0).getString("IP", ""));
        assertEquals("1002", login.getSharedPreferences("login", 0).getString("Unit_ID", ""));
        assertEquals(Store.UNIT_URL, MyConfig.BASE_URL);
        // The unit list was requested for Area_ID 1, the area tapped in chooseUnit.
        assertEquals("1", server.last("Unit_GetList").p("Area_ID"));

        // With a unit chosen, "back" leaves the login for that unit's portal.
        login.findViewById(R.id.ll_return).performClick();
        StartFlow.follow(com.jaltelor.imc.homepage.activity.HomePageActivity.class);
        // The back tap both opens the portal and finishes the login screen.
        org.junit.Assert.assertTrue(login.isFinishing());
    }

    @Test
    public void searchingByKeywordListsTheMatchingUnitsAndAnEmptySearchOnlyToasts() {
        WKLoginActivity login = StartFlow.launchToLogin();
        login.findViewById(R.id.tv_select_unit).performClick();
        Intent request = StartFlow.nextStarted();
        SelectUnitActivity select = Robolectric.buildActivity(SelectUnitActivity.class, request).setup().get();
        IconCenterEditText search = select.findViewById(R.id.edt_search);

        // A search with empty text only shows a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", StartFlow.lastToast());

        search.setText("实验");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = select.findViewById(R.id.listview_uint);
        int row = StartFlow.rowOf(list, "示例实验小学");
        // Only one unit matches the keyword, and the keyword is sent as entered.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("实验", server.last("Unit_GetList3").p("Keyword"));

        StartFlow.clickRow(list, row);
        assertEquals("示例实验小学", ((com.jaltelor.imc.login.model.UnitBean) org.robolectric.Shadows.shadowOf(select)
                .getResultIntent().getSerializableExtra("unit_bean")).getUnitName());
    }

    @Test
    public void aUnitChosenBeforeIsOfferedInTheHistory() {
        WKLoginActivity login = StartFlow.launchToLogin();
        StartFlow.chooseUnit(login, "示例市", "示例实验小学");

        login.findViewById(R.id.tv_select_unit).performClick();
        Intent request = StartFlow.nextStarted();
        SelectUnitActivity select = Robolectric.buildActivity(SelectUnitActivity.class, request).setup().get();
        com.donkingliang.labels.LabelsView history = select.findViewById(R.id.history_area_labels);
        // The history holds one label, the unit chosen just before, and tapping it returns that
        // unit without a search.
        assertEquals(1, history.getChildCount());
        TextView label = (TextView) history.getChildAt(0);
        assertEquals("示例实验小学", label.getText().toString());
        label.performClick();

        assertEquals("示例实验小学", ((com.jaltelor.imc.login.model.UnitBean) org.robolectric.Shadows.shadowOf(select)
                .getResultIntent().getSerializableExtra("unit_bean")).getUnitName());
    }

    @Test
    public void anAreaTappedAfterClearingASearchOpensItsUnits() {
        // A second area, 2, with its own unit gives the area list a row to tap once the search is
        // cleared.
        server.store.table("area").add(Store.row("ID", "2", "Name", "东区"));
        server.store.table("unit").add(Store.row("Unit_ID", "1003", "UnitName", "东区中学", "UnitUrl", Store.UNIT_URL,
                "UnitUrl2", Store.UNIT_URL, "Area_ID", "2"));
        WKLoginActivity login = StartFlow.launchToLogin();
        login.findViewById(R.id.tv_select_unit).performClick();
        Intent request = StartFlow.nextStarted();
        SelectUnitActivity select = Robolectric.buildActivity(SelectUnitActivity.class, request).setup().get();
        ListView list = select.findViewById(R.id.listview_uint);
        // The areas must be listed before the search replaces them with matching units.
        StartFlow.rowOf(list, "东区");
        IconCenterEditText search = select.findViewById(R.id.edt_search);
        search.setText("东区");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartFlow.rowOf(list, "东区中学");

        // The delete icon brings the areas back; a tap on one opens its units.
        select.findViewById(R.id.search_delete_iv).performClick();
        // Once the search is cleared, the areas are listed again. Tapping the area loads its units
        // with Area_ID 2, and tapping the unit returns it.
        StartFlow.clickRow(list, StartFlow.rowOf(list, "东区"));
        StartFlow.clickRow(list, StartFlow.rowOf(list, "东区中学"));
        assertEquals("2", server.last("Unit_GetList").p("Area_ID"));
        assertEquals("东区中学", ((com.jaltelor.imc.login.model.UnitBean) org.robolectric.Shadows.shadowOf(select)
                .getResultIntent().getSerializableExtra("unit_bean")).getUnitName());
    }
}
