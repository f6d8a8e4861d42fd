package com.jaltelor.imc.contact;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.MessageTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The contacts screen, opened from the main screen's "+" popup: the unit's address book, search, texting a contact. */
public class ContactTest extends MessageTestBase {

    private ContactActivity openContacts(MainActivity main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.findViewById(R.id.tv_main_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_phone).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ContactActivity.class, started).setup().get();
    }

    private static UnitContactFragment unitTab(ContactActivity contacts) {
        for (android.support.v4.app.Fragment f : contacts.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnitContactFragment) {
                return (UnitContactFragment) f;
            }
        }
        return null;
    }

    @Test
    public void theUnitsContactsAreListedByDepartmentAndCanBeTexted() throws Exception {
        ContactActivity contacts = openContacts(loginToMain());
        await(() -> unitTab(contacts) != null && unitTab(contacts).getView() != null
                && ((ListView) unitTab(contacts).getView().findViewById(R.id.listView)).getAdapter().getCount() == 3);
        UnitContactFragment unit = unitTab(contacts);
        ListView left = (ListView) unit.getView().findViewById(R.id.listView_left);
        assertEquals("示例第一中学", ((TextView) left.getAdapter().getView(0, null, left).findViewById(R.id.tv)).getText().toString());
        ListView people = (ListView) unit.getView().findViewById(R.id.listView);
        View first = people.getAdapter().getView(0, null, people);
        assertEquals("教务处", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("姓名：张三", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // My own department's tab is offered.
        await(() -> contacts.findViewById(R.id.tv_department).getVisibility() == View.VISIBLE);

        first.findViewById(R.id.iv_message).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:13800000001"), sms.getData());
    }

    @Test
    public void aContactIsFoundByNameAndAnUnknownNameFindsNone() throws Exception {
        ContactActivity contacts = openContacts(loginToMain());
        contacts.findViewById(R.id.btn_search).performClick();
        SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        ListView list = (ListView) search.findViewById(R.id.listView);
        await(() -> server.last("Address_GetXD") != null);

        ((EditText) search.findViewById(R.id.edt_search)).setText("李");
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("姓名：李四", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());

        ((EditText) search.findViewById(R.id.edt_search)).setText("赵");
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
    }
}
