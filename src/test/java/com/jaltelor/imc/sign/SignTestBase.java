/*
 * Before each test, grants the app's runtime permissions, turns on both location providers, mounts
 * external storage and fixes the position that every LocationClient reports; after the test, that
 * position is cleared. Navigation goes through started(): openSign logs in once per test instance,
 * opens the side bar and builds the SignActivity it starts, and pickFirstUnit walks from the
 * screen to the picker to the edit screen, then hands results back. Lookups (fragment, item,
 * dialog, text) and taps (click, clickRow, search) act on activities built by Robolectric. The row
 * helpers fill server.store in a set order: unit() first, visit() reads the unit's ids, and
 * signed() reads the visit's id and writes its BeginDate and EndDate.
 */
package com.jaltelor.imc.sign;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the sign part's tests: the way to the sign-in screen, screens started from others,
 * dialogs, toasts, and rows put into the stand-in server as earlier use of the app would have left them.
 */
public abstract class SignTestBase extends AppTest {

    @Before
    public void deviceState() {
        // A fresh app process: the screens' static state starts as the app would start it.
        com.jaltelor.imc.sign.record.UnitManageActivity.isSelected = false;
        com.jaltelor.imc.sign.sign.UploadOfflineActivity.OFFLINE_SIGN_DAY_POSITION = -1;
        Application app = RuntimeEnvironment.getApplication();
        // With these granted, permission checks in the screens pass, so no request dialog stands
        // between a tap and the screen it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are on, so screens that check whether location is enabled go on to
        // locate.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Storage is reported mounted, for code that checks its state before writing files.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // From here every LocationClient fix carries these coordinates with locType 161
        // (TypeNetWorkLocation). When the client's option asks for an address, the fix also has
        // the text 中国四川省成都市武侯区人民南路, which Address builds from the country and the parts given.
        LocationClient.setTestLocation(30.66, 104.06, "四川省", "成都市", "武侯区", "人民南路");
    }

    @After
    public void clearLocation() {
        // The test location is a static of LocationClient, so without this it would carry into
        // tests that never set one, where fixes should fail with locType 62.
        LocationClient.clearTestLocation();
    }

    /** Logs in and opens the field sign-in screen from the main screen's side bar ("外出签到"). */
    protected SignActivity openSign() {
        // main is kept on the instance, so a second openSign in the same test reuses the login
        // instead of logging in again.
        if (main == null) {
            main = loginToMain();
        }
        // Takes away one earlier recorded start, if there is one, so that started() below reads
        // the intent the side-bar tap produces and not an older one.
        shadowOf(main).getNextStartedActivity();
        main.getSideBarPopupWindow();
        await(() -> true);
        // The popup shown just before is the latest one, and its content view holds the side bar's
        // entries.
        android.widget.PopupWindow side = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(side.getContentView(), R.id.tv_out_sign);
        // started() fails unless the next recorded start is exactly SignActivity.
        return started(main, SignActivity.class);
    }

    /** The main screen, once logged in. */
    protected com.jaltelor.imc.main.MainActivity main;

    /** The shown fragment of the given class, once its view exists. */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        // Waits for an instance of cls that has a view. The loop below then returns the first
        // instance of cls in the manager's list, and throws AssertionError if there is none.
        await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError();
    }

    /** The item view at the adapter position, after laying the list out. */
    protected static View item(android.support.v7.widget.RecyclerView rv, int position) {
        await(() -> true);
        // The list is measured at an exact 1080 px width and at most 1920 px height, then laid out
        // to the measured height, so view holders exist only for rows that fit. A position outside
        // them gives null and fails the assert below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        android.support.v7.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, h);
        return h.itemView;
    }

    /** Clicks the row at the position of a list, as a tap on it would. */
    protected static void clickRow(android.widget.ListView lv, int position) {
        // Waits until the adapter has a row at position, e.g. more than 3 rows for position 3. The
        // row view is built fresh by getView with no convertView, so it is not the one on screen.
        // performItemClick passes it, with its position and id, to the list's item click listener.
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position);
        View row = lv.getAdapter().getView(position, null, lv);
        lv.performItemClick(row, position, lv.getAdapter().getItemId(position));
        await(() -> true);
    }

    /** The activity that the given one started last, created and shown. */
    protected static <T extends Activity> T started(Activity from, Class<T> cls) {
        // Polls for up to ten seconds of wall-clock time until a start is recorded.
        // getNextStartedActivity then removes that intent, so each start can be taken only once.
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            await(() -> true);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The class name must match cls exactly: a subclass, or another screen started first,
        // fails here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume and makes the activity visible, with the recorded
        // intent as its own.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        await(() -> true);
        return a;
    }

    /** Hands a started activity's result back to the activity (and fragment) that asked for it. */
    protected static void result(Activity from, Activity started) {
        // The started activity's intent tells Robolectric which request of from this answers, so
        // started must have been opened by from with startActivityForResult. The result code and
        // intent passed on are the ones the started activity set.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        await(() -> true);
    }

    /**
     * Taps the screen's unit row, picks the first unit of the picker, names its contact (钱七, 13700000000) and hands
     * the choice back to the screen.
     */
    protected static void pickFirstUnit(Activity screen, View root, Class<? extends Activity> picker) {
        click(root, R.id.rl_sel_unit);
        Activity sel = started(screen, picker);
        clickRow((android.widget.ListView) sel.findViewById(R.id.listView_public), 0);
        com.jaltelor.imc.sign.sign.EditUnitActivity edit = started(sel, com.jaltelor.imc.sign.sign.EditUnitActivity.class);
        ((android.widget.EditText) edit.findViewById(R.id.edt_person)).setText("钱七");
        ((android.widget.EditText) edit.findViewById(R.id.edt_person_phone)).setText("13700000000");
        // Waiting for isFinishing after the tap means the edit screen has ended, so its result
        // code and data are final before they are handed on.
        click(edit.getWindow().getDecorView(), R.id.tv_sure);
        await(edit::isFinishing);
        // Results go back innermost first: from the edit screen to the picker, then from the
        // picker to the screen.
        result(sel, edit);
        result(screen, sel);
    }

    /** The dialog shown under the tag, found in the activity's fragment manager. */
    protected static View dialog(FragmentActivity a, String tag) {
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // A DialogFragment whose dialog exists but that has no view of its own is shown through
        // the dialog's window, so that window's decor view is returned; otherwise the fragment's
        // view is returned. A fragment under the tag that is not a DialogFragment throws
        // ClassCastException.
        return ((DialogFragment) f).getDialog() != null && f.getView() == null
                ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
    }

    /** Types the key into the screen's search field, searches, and waits for the request that carries it. */
    protected void search(View root, String key, String endpoint) {
        android.widget.EditText edt = root.findViewById(R.id.edt_search);
        edt.setText(key);
        // The search action reaches the field's editor-action listener as the keyboard's search
        // key would. The wait ends on the last request to endpoint whose KeyWord equals key, so an
        // earlier request with the same key ends it at once.
        edt.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> server.last(endpoint) != null && key.equals(server.last(endpoint).p("KeyWord")));
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        // A missing id fails here, with its number in the message.
        assertNotNull("no view " + id, v);
        v.performClick();
        await(() -> true);
    }

    protected static String text(View root, int id) {
        // The view under id must be a TextView, or the cast throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String today() {
        // The device's default time zone decides which day this is.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** An outside unit, as added earlier by the given user. */
    protected Map<String, Object> unit(String name, String address, String userId) {
        // Each row gets a fresh id from nextId. Its submit time is 08:00:00 today, and its contact
        // and phone are fixed.
        Map<String, Object> u = Store.row("OutUnit_ID", server.store.nextId(), "OutUnitName", name, "Address", address,
                "Contacts", "赵六", "Phone", "13900000000", "Remark", "", "User_ID", userId, "UserName", "", "SubmitDate",
                today() + " 08:00:00");
        server.store.table("outunit").add(u);
        return u;
    }

    /** A user's visit to a unit contact on a day (yyyy-MM-dd), with no sign yet. */
    protected Map<String, Object> visit(Map<String, Object> unit, String userId, String day) {
        // userId must name a row of the user table, since that row's UserName is copied into the
        // visit.
        Map<String, Object> user = server.store.find("user", "User_ID", userId);
        // The visit copies the unit's id, name and address and is dated day, with a submit time of
        // 08:00:00 on that day. It has no BeginDate or EndDate until signed() adds them.
        Map<String, Object> ou = Store.row("OutUser_ID", server.store.nextId(), "User_ID", userId,
                "UserName", user.get("UserName"), "OutUnit_ID", unit.get("OutUnit_ID"), "OutUnitName", unit.get("OutUnitName"),
                "Address", unit.get("Address"), "Contacts", "赵六", "Phone", "13900000000", "Remark", "", "ChooseDate", day,
                "Reason_ID", "", "ReasonName", "", "SubmitDate", day + " 08:00:00");
        server.store.table("outuser").add(ou);
        return ou;
    }

    /** A sign of the given type (0 arrive, 1 location, 2 leave) on a visit. */
    protected void signed(Map<String, Object> visit, int type, String at) {
        // The sign row takes the visit's id and address; type and at are stored as given.
        server.store.table("sign").add(Store.row("Sign_ID", server.store.nextId(), "OutUser_ID", visit.get("OutUser_ID"),
                "Address", visit.get("Address"), "AddressNew", "", "Type", type, "IsMorning", "0", "Date", at));
        // The first sign of any type sets BeginDate, and each leave (type 2) sets EndDate. E.g.
        // arriving at a and then leaving at b gives BeginDate a and EndDate b, while a location
        // sign (type 1) alone sets only BeginDate.
        if (visit.get("BeginDate") == null) {
            visit.put("BeginDate", at);
        }
        if (type == 2) {
            visit.put("EndDate", at);
        }
    }
}
