/*
 * Exercises the contacts screen: the unit's address book grouped by department, search by name,
 * texting a contact, and the phone's own contacts grouped by start letter. openContacts grants the
 * contacts permission, opens the main screen's popup and builds ContactActivity from the intent
 * that was started. The tab fragments attach asynchronously, so unitTab and localTab scan the
 * fragment manager and callers retry them inside await. For the phone tab, the PhoneContacts
 * provider is registered under the contacts authority, so the screen reads three fixed rows.
 */
package com.jaltelor.imc.contact;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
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
        // The permission is granted before the screen opens, so the screen's READ_CONTACTS checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.findViewById(R.id.tv_main_more).performClick();
        // The "+" button shows a PopupWindow, and the contacts button is found in Robolectric's
        // latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_phone).performClick();
        // nextStarted gives the intent the main screen started for ContactActivity; the activity
        // is built from that same intent so any extras reach it.
        Intent started = nextStarted(main, ContactActivity.class);
        return Robolectric.buildActivity(ContactActivity.class, started).setup().get();
    }

    /**
     * Returns null until the unit fragment is attached, which is why callers call it again inside
     * await.
     */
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
        // Three checks in order: the fragment exists, its view exists, and the contact list has
        // exactly three rows; short-circuiting keeps an earlier null from throwing.
        await(() -> unitTab(contacts) != null && unitTab(contacts).getView() != null
                && ((ListView) unitTab(contacts).getView().findViewById(R.id.listView)).getAdapter().getCount() == 3);
        UnitContactFragment unit = unitTab(contacts);
        ListView left = (ListView) unit.getView().findViewById(R.id.listView_left);
        // The left list starts with the unit itself; the first contact row shows its department as
        // title and the name behind a label.
        assertEquals("示例第一中学", ((TextView) left.getAdapter().getView(0, null, left).findViewById(R.id.tv)).getText().toString());
        ListView people = (ListView) unit.getView().findViewById(R.id.listView);
        View first = people.getAdapter().getView(0, null, people);
        assertEquals("教务处", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("姓名：张三", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // My own department's tab is offered.
        await(() -> contacts.findViewById(R.id.tv_department).getVisibility() == View.VISIBLE);
        // Each tab says what it lists.
        assertEquals("[单位, 部门, 手机]", texts(contacts.findViewById(R.id.title_ll)).toString());

        // Tapping the message icon may start other activities first, so started intents are
        // skipped until one with ACTION_SENDTO appears.
        first.findViewById(R.id.iv_message).performClick();
        Intent sms;
        do {
            sms = shadowOf(contacts).getNextStartedActivity();
        } while (sms != null && !Intent.ACTION_SENDTO.equals(sms.getAction()));
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS intent addresses the contact's mobile number with an smsto: URI.
        assertEquals(Uri.parse("smsto:13800000001"), sms.getData());
    }

    @Test
    public void aContactIsFoundByNameAndAnUnknownNameFindsNone() throws Exception {
        ContactActivity contacts = openContacts(loginToMain());
        contacts.findViewById(R.id.btn_search).performClick();
        SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class,
                nextStarted(contacts, SearchContactActivity.class)).setup().get();
        ListView list = (ListView) search.findViewById(R.id.listView);
        // The search screen loads its data with an Address_GetXD request; typing before it arrives
        // would filter an empty list.
        await(() -> server.last("Address_GetXD") != null);

        ((EditText) search.findViewById(R.id.edt_search)).setText("李");
        // The list is filtered as the text changes: one character of a name narrows it to one row,
        // and a name that no contact has empties it and shows tv_empty.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("姓名：李四", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());

        ((EditText) search.findViewById(R.id.edt_search)).setText("赵");
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
    }

    /** The phone's own address book. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same three rows, unsorted, ignoring selection and sort
            // order; the caller's projection must have exactly two columns, name then number, or
            // addRow throws.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"王老师", "13900000003"});
            c.addRow(new Object[]{"Alice", "555-0101"});
            c.addRow(new Object[]{"李医生", "13900000001"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used by the screen; the other methods do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePhonesOwnContactsAreListedByStartLetter() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Creating the provider with ContactsContract.AUTHORITY makes it answer the screen's
        // contacts queries in this test.
        Robolectric.buildContentProvider(PhoneContacts.class).create(info);
        ContactActivity contacts = openContacts(loginToMain());
        // The phone tab gets its click listener only after the screen has set up, so the test
        // waits for the listener before clicking.
        await(() -> contacts.findViewById(R.id.tv_phone).hasOnClickListeners());
        contacts.findViewById(R.id.tv_phone).performClick();

        await(() -> localTab(contacts) != null && localTab(contacts).getView() != null);
        ListView list = (ListView) localTab(contacts).getView().findViewById(R.id.listView);
        // The three unsorted rows come back ordered by start letter: Alice under A, the contact
        // with number 13900000001 under L, and the third one last.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("A", ((TextView) first.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("Alice", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("L", ((TextView) second.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("13900000001", ((TextView) second.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("王老师", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Same scan as unitTab, for the fragment that lists the phone's own contacts.
     */
    private static LocalContactFragment localTab(ContactActivity contacts) {
        for (android.support.v4.app.Fragment f : contacts.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalContactFragment) {
                return (LocalContactFragment) f;
            }
        }
        return null;
    }
}
