/*
 * Exercises choosing, adding, searching, editing and deleting outside units through SignActivity
 * and UnitManageActivity against the stub server. Tests seed units and visits into server.store
 * and walk the screens with started(...). Where one screen returns to another, each result is
 * forwarded by hand with result(parent, child), innermost screen first. Shared helpers reach the
 * sign tab, the settled unit management screen, its manage mode with the first unit selected, and
 * a unit search already showing 示例公司. Bar picks the buttons of any bottom bar by position. Some
 * tests hold a stub handler on a latch, so the UI can be checked before the reply comes.
 */
package com.jaltelor.imc.sign;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.UnitManageActivity;
import com.jaltelor.imc.sign.sign.AddUnitActivity;
import com.jaltelor.imc.sign.sign.EditUnitActivity;
import com.jaltelor.imc.sign.sign.SignSelUnitActivity;

import org.junit.Test;

import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Outside units: choose one and confirm its contact, add one, edit and delete them in the unit management. */
public class OutsideUnitTest extends SignTestBase {

    private View signTab(SignActivity a) {
        // Waits until a fragment exists and its view has been created. The fragment at index 0 is
        // then taken as the sign tab.
        await(() -> a.getSupportFragmentManager().getFragments().size() > 0
                && a.getSupportFragmentManager().getFragments().get(0).getView() != null);
        return a.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /**
     * The cast assumes the id names an EditText; otherwise a ClassCastException fails the test.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void chooseAUnitAndConfirmTheContact() {
        Map<String, Object> unit = unit("示例公司", "人民路1号", "2");
        SignActivity a = openSign();
        View tab = signTab(a);
        click(tab, R.id.rl_sel_unit);
        SignSelUnitActivity sel = started(a, SignSelUnitActivity.class);
        ListView units = sel.findViewById(R.id.listView_public);
        // Row 0 is tapped without adding a header count, and it is expected to open the editor for
        // the seeded unit.
        clickRow(units, 0);
        EditUnitActivity edit = started(sel, EditUnitActivity.class);
        assertEquals("示例公司", ((EditText) edit.findViewById(R.id.edt_unit_name)).getText().toString());
        type(edit, R.id.edt_person, "钱七");
        type(edit, R.id.edt_person_phone, "13700000000");
        click(edit.getWindow().getDecorView(), R.id.tv_sure);
        await(edit::isFinishing);
        // Results are forwarded by hand: first from the editor to the unit chooser, which finishes
        // on receiving it, then from the chooser to the sign activity.
        result(sel, edit);
        assertTrue(sel.isFinishing());
        result(a, sel);
        await(() -> text(tab, R.id.tv_unit).equals("示例公司"));
        assertEquals("钱七", server.last("OutUser_Add").p("Contacts"));
        // The unit id is compared as a string because request parameters are strings.
        assertEquals(String.valueOf(unit.get("OutUnit_ID")), server.last("OutUser_Add").p("OutUnit_ID"));
        // The visit of today is stored once, with the contact.
        assertEquals(1, server.store.table("outuser").size());
        assertEquals("13700000000", server.store.table("outuser").get(0).get("Phone"));
    }

    @Test
    public void addAUnitChecksThePhoneNumber() {
        SignActivity a = openSign();
        View tab = signTab(a);
        click(tab, R.id.rl_sel_unit);
        SignSelUnitActivity sel = started(a, SignSelUnitActivity.class);
        click(sel.getWindow().getDecorView(), R.id.tv_add);
        AddUnitActivity add = started(sel, AddUnitActivity.class);
        type(add, R.id.edt_unit_name, "新单位");
        type(add, R.id.edt_unit_address, "建设路8号");
        type(add, R.id.edt_person, "孙八");
        // A five-digit number is rejected with a toast and no OutUnit_Add2 request. The dashed
        // landline below is accepted.
        type(add, R.id.edt_person_phone, "12345");
        click(add.getWindow().getDecorView(), R.id.tv_sure);
        assertEquals("请填写正确电话号码", toast());
        assertNull(server.last("OutUnit_Add2"));

        type(add, R.id.edt_person_phone, "028-12345678");
        click(add.getWindow().getDecorView(), R.id.tv_sure);
        await(add::isFinishing);
        assertEquals("新单位", server.last("OutUnit_Add2").p("OutUnitName"));
        // ChooseDate is sent in the same form that today() produces.
        assertEquals(today(), server.last("OutUnit_Add2").p("ChooseDate"));
        result(sel, add);
        result(a, sel);
        await(() -> text(tab, R.id.tv_unit).equals("新单位"));
        // Index 0 is the new unit because no unit was seeded in this test.
        assertEquals("建设路8号", server.store.table("outunit").get(0).get("Address"));
        assertEquals("孙八", server.store.table("outuser").get(0).get("Contacts"));
    }

    @Test
    public void searchAUnitByName() {
        unit("示例公司", "人民路1号", "2");
        unit("别的单位", "建设路8号", "2");
        SignActivity a = openSign();
        click(signTab(a), R.id.rl_sel_unit);
        SignSelUnitActivity sel = started(a, SignSelUnitActivity.class);
        click(sel.getWindow().getDecorView(), R.id.search_view);
        // The search opens a SignSearchUnitFragment inside the chooser, not a new activity.
        View search = fragment(sel, com.jaltelor.imc.sign.sign.SignSearchUnitFragment.class).getView();
        // The query goes out as OutUnit_Search, and only names containing it are expected back.
        search(search, "示例", "OutUnit_Search");
        ListView found = search.findViewById(R.id.listView);
        await(() -> texts(found).toString().contains("示例公司"));
        assertTrue(!texts(found).toString().contains("别的单位"));
    }

    private UnitManageActivity openUnitManagement(SignActivity a) {
        Bar bottom = new Bar(a);
        // Tab 3 holds RecordCommentFragment, whose tv_depart_manage opens unit management.
        bottom.tab(3).performClick();
        View comment = fragment(a, com.jaltelor.imc.sign.comment.RecordCommentFragment.class).getView();
        click(comment, R.id.tv_depart_manage);
        UnitManageActivity manage = started(a, UnitManageActivity.class);
        // Page 1 is asked for on create and again on resume: both replies, which each clear the
        // selection, come in before a unit is picked.
        settle();
        return manage;
    }

    @Test
    public void editAUnitInTheUnitManagement() {
        Map<String, Object> unit = unit("示例公司", "人民路1号", "1");
        // The visit gives the unit a contact, so its row has one to show.
        visit(unit, "1", today());
        SignActivity a = openSign();
        UnitManageActivity manage = openUnitManagement(a);
        ListView list = manage.findViewById(R.id.listView);
        await(() -> texts(list).contains("示例公司"));
        // tv_finish enters the manage mode before img_select_unit picks a row.
        click(manage.getWindow().getDecorView(), R.id.tv_finish);
        // Offsetting by the header count gives the first unit row that is laid out.
        View row = list.getChildAt(list.getHeaderViewsCount());
        row.findViewById(R.id.img_select_unit).performClick();
        await(() -> true);
        Bar buttons = new Bar(manage.findViewById(R.id.ll_bottom));
        // Button 1 of the management bar is edit; button 0, used in the delete test, is delete.
        buttons.tab(1).performClick();
        EditUnitActivity edit = started(manage, EditUnitActivity.class);
        type(edit, R.id.edt_unit_name, "示例公司二部");
        click(edit.getWindow().getDecorView(), R.id.tv_sure);
        await(() -> server.last("OutUnit_Save") != null);
        await(edit::isFinishing);
        assertEquals("编辑成功", toast());
        // The unit map is updated in place: the edited name changes and the untouched address
        // stays.
        assertEquals("示例公司二部", unit.get("OutUnitName"));
        assertEquals("人民路1号", unit.get("Address"));
    }

    @Test
    public void aUnitWithNoContactsIsEditedInTheUnitManagement() {
        // The unit's contacts were never added (or all deleted): it is listed with no contact.
        unit("示例公司", "人民路1号", "1");
        // The helper waits for the name to be listed, so a unit with no contacts must still appear
        // in the list.
        UnitManageActivity manage = manageWithFirstSelected();
        new Bar(manage.findViewById(R.id.ll_bottom)).tab(1).performClick();
        EditUnitActivity edit = started(manage, EditUnitActivity.class);
        assertEquals("示例公司", ((EditText) edit.findViewById(R.id.edt_unit_name)).getText().toString());
    }

    @Test
    public void searchUnitsInTheUnitManagement() {
        visit(unit("示例公司", "人民路1号", "1"), "1", today());
        unit("别的单位", "建设路8号", "1");
        SignActivity a = openSign();
        UnitManageActivity manage = openUnitManagement(a);
        com.jaltelor.imc.sign.record.SearchUnitActivity search = searchExample(manage);
        ListView found = search.findViewById(R.id.listView);
        assertTrue(!texts(found).toString().contains("别的单位"));
        // Its contacts unfold with the day each was added.
        SignRecordTest.allViews(found).stream().filter(v -> v.getId() == R.id.expand_out_user).findFirst().get().performClick();
        await(() -> texts(found).contains(today()));
        // A found unit is edited from its row.
        SignRecordTest.allViews(found).stream().filter(v -> v.getId() == R.id.ll_edit).findFirst().get().performClick();
        EditUnitActivity edit = started(search, EditUnitActivity.class);
        assertEquals("示例公司", ((EditText) edit.findViewById(R.id.edt_unit_name)).getText().toString());
    }

    @Test
    public void aFoundUnitWithNoContactsIsEdited() {
        // The unit's contacts were never added (or all deleted): it is listed with no contact.
        unit("示例公司", "人民路1号", "1");
        com.jaltelor.imc.sign.record.SearchUnitActivity search = searchExample(openUnitManagement(openSign()));
        ListView found = search.findViewById(R.id.listView);
        SignRecordTest.allViews(found).stream().filter(v -> v.getId() == R.id.ll_edit).findFirst().get().performClick();
        EditUnitActivity edit = started(search, EditUnitActivity.class);
        assertEquals("示例公司", ((EditText) edit.findViewById(R.id.edt_unit_name)).getText().toString());
    }

    @Test
    public void aNewUnitSearchTakesTheShownUnitsAwayBeforeItsAnswer() {
        unit("示例公司", "人民路1号", "1");
        unit("南方公司", "建设路8号", "1");
        com.jaltelor.imc.sign.record.SearchUnitActivity search = searchExample(openUnitManagement(openSign()));
        ListView found = search.findViewById(R.id.listView);
        // The answer to the next search is slow to come.
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        // The handler blocks the reply until the latch opens, so the assertion sees the list
        // between sending the search and receiving its answer. An empty ok() is returned once the
        // latch is released.
        server.on("OutUnit_GetAll3", r -> {
            answer.await();
            return StubServer.ok();
        });
        try {
            search(search.getWindow().getDecorView(), "南方", "OutUnit_GetAll3");
            await(() -> true);
            // The list holds none of the earlier units now, and shows none of them to be tapped.
            assertTrue(!texts(found).contains("示例公司"));
        } finally {
            // The latch is released in finally, so the blocked handler, which waits with no
            // timeout, is freed even when the assertion fails.
            answer.countDown();
        }
    }

    @Test
    public void theUnitSearchLoadsMoreAndANewSearchShowsItsFirstResults() {
        // Eleven units match "示例" and one does not. The first page holds 10 names, so page 2
        // brings the 11th.
        for (int i = 1; i <= 11; i++) {
            unit("示例公司" + i, "人民路" + i + "号", "1");
        }
        unit("南方公司", "建设路8号", "1");
        com.jaltelor.imc.sign.record.SearchUnitActivity search = searchExample(openUnitManagement(openSign()));
        com.jaltelor.imc.util.views.BothListView found = search.findViewById(R.id.listView);
        await(() -> unitNames(found).size() == 10);
        pullUp(found);
        // The page is asked for 200 ms after the pull.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        await(() -> server.last("OutUnit_GetAll3") != null && "2".equals(server.last("OutUnit_GetAll3").p("Page")));
        await(() -> unitNames(found).size() == 11);
        assertEquals("示例公司11", unitNames(found).get(10));

        search(search.getWindow().getDecorView(), "南方", "OutUnit_GetAll3");
        // A new search starts again at page 1 and replaces the eleven names instead of adding to
        // them.
        assertEquals("1", server.last("OutUnit_GetAll3").p("Page"));
        await(() -> unitNames(found).equals(java.util.List.of("南方公司")));
    }

    @Test
    public void theUnitSearchShowsAnEntryWithNoUnitName() {
        unit("示例公司", "人民路1号", "1");
        // A null name: the row must still be listed and must be recognised by other text.
        unit(null, "建设路8号", "1");
        SignActivity a = openSign();
        com.jaltelor.imc.sign.record.SearchUnitActivity search = searchExample(openUnitManagement(a));
        ListView found = search.findViewById(R.id.listView);
        // An empty query asks for every unit, both the named one and the nameless one.
        search(search.getWindow().getDecorView(), "", "OutUnit_GetAll3");
        await(() -> texts(found).contains("(13900000000)"));
        assertTrue(texts(found).toString().contains("示例公司"));
    }

    @Test
    public void aUnitDeletedInTheSearchIsNoLongerSelectedForEditing() {
        unit("示例公司", "人民路1号", "1");
        unit("别的单位", "建设路8号", "1");
        UnitManageActivity manage = manageWithFirstSelected();
        ListView list = manage.findViewById(R.id.listView);
        // The selected unit is deleted from the search screen, and the management screen shows again.
        com.jaltelor.imc.sign.record.SearchUnitActivity search = searchExample(manage);
        ListView found = search.findViewById(R.id.listView);
        SignRecordTest.allViews(found).stream().filter(v -> v.getId() == R.id.ll_delete).findFirst().get().performClick();
        click(dialog(search, "dialogFragment"), R.id.tv_sure);
        await(() -> "删除成功".equals(toast()));
        // Finishing the search and calling onPause and then onResume by hand brings the management
        // screen back. Its list is then expected to reload without the deleted unit.
        search.finish();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(manage);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(manage);
        await(() -> !texts(list).contains("示例公司") && texts(list).contains("别的单位"));
        // Nothing is selected now, so edit opens no unit.
        new Bar(manage.findViewById(R.id.ll_bottom)).tab(1).performClick();
        await(() -> true);
        // No activity was started, so edit found nothing selected.
        assertNull(org.robolectric.Shadows.shadowOf(manage).getNextStartedActivity());
    }

    @Test
    public void deleteAUnitAfterConfirming() {
        unit("示例公司", "人民路1号", "1");
        UnitManageActivity manage = manageWithFirstSelected();
        new Bar(manage.findViewById(R.id.ll_bottom)).tab(0).performClick();
        click(dialog(manage, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("OutUnit_Delete") != null);
        // the app toasts on the answer, so the stand-in has deleted the unit by then
        await(() -> "删除成功".equals(toast()));
        // The whole table is empty because the deleted unit was the only one seeded.
        assertTrue(server.store.table("outunit").isEmpty());
    }

    /** The unit search opened from unit management, once it has found 示例公司 for "示例". */
    private com.jaltelor.imc.sign.record.SearchUnitActivity searchExample(UnitManageActivity manage) {
        // The search is its own activity started from the management screen, so callers can finish
        // it and return there.
        click(manage.getWindow().getDecorView(), R.id.search_view);
        com.jaltelor.imc.sign.record.SearchUnitActivity search =
                started(manage, com.jaltelor.imc.sign.record.SearchUnitActivity.class);
        // The query goes out as OutUnit_GetAll3 and is awaited until the matching unit shows.
        search(search.getWindow().getDecorView(), "示例", "OutUnit_GetAll3");
        ListView found = search.findViewById(R.id.listView);
        await(() -> texts(found).toString().contains("示例公司"));
        return search;
    }

    /** The names of the units that a unit list holds, in order. */
    private static java.util.List<String> unitNames(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Adapter items of any other type are skipped, so the result holds unit names only.
            if (item instanceof com.jaltelor.imc.sign.record.model.UnitAllContactBean) {
                names.add(((com.jaltelor.imc.sign.record.model.UnitAllContactBean) item).getOutUnitName());
            }
        }
        return names;
    }

    /** Unit management in its manage mode, with the first unit (示例公司) selected. */
    private UnitManageActivity manageWithFirstSelected() {
        UnitManageActivity manage = openUnitManagement(openSign());
        ListView list = manage.findViewById(R.id.listView);
        await(() -> texts(list).contains("示例公司"));
        click(manage.getWindow().getDecorView(), R.id.tv_finish);
        // Offsetting by the header count selects the first unit row that is laid out.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.img_select_unit).performClick();
        await(() -> true);
        return manage;
    }

    /** The buttons of a bottom bar, by position. */
    static final class Bar {
        /**
         * The bar's children are its buttons, in display order.
         */
        private final android.view.ViewGroup bar;

        Bar(SignActivity a) {
            // Uses the activity's ll_bottom.
            this((android.view.ViewGroup) a.findViewById(R.id.ll_bottom));
        }

        Bar(View bar) {
            this.bar = (android.view.ViewGroup) bar;
            // The bar may be filled after the screen is created. Waiting for a child keeps tab(i)
            // from reading an empty bar.
            await(() -> this.bar.getChildCount() > 0);
        }

        View tab(int i) {
            // getChildAt returns null for an index past the last child, so a wrong index fails on
            // the next performClick.
            return bar.getChildAt(i);
        }
    }
}
