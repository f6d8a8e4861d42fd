/*
 * Gives the attendance and culture-circle tests a device with location permissions and an enabled
 * GPS and network fix, and helpers to reach and read their screens. Setup fixes the test location
 * before each test and teardown clears it. The navigation helpers log in, open the side bar and
 * follow the started intents, building each new screen by hand. The other helpers read list rows,
 * recycler items, dialogs and texts as the adapters draw them. Helpers that act on the UI let the
 * main looper run afterwards so the effects are in place.
 */
package com.jaltelor.imc.daily;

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
import android.widget.ListView;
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

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the attendance and culture-circle tests: a device with a location fix and the permissions
 * granted, the way in from the main screen, screens started from others, dialogs, toasts and texts.
 */
public abstract class DailyTestBase extends AppTest {

    @Before
    public void deviceState() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants these permissions in advance, so no screen under test stops to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned on, so the screens can get a location fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The fixed location, with province, city, district and street, that every address check
        // in these tests expects.
        LocationClient.setTestLocation(30.66, 104.06, "四川省", "成都市", "武侯区", "人民南路");
    }

    @After
    public void clearLocation() {
        // Cleared after each test so the location does not carry into the next.
        LocationClient.clearTestLocation();
    }

    /** The main screen, once logged in by openFromMain. */
    protected com.jaltelor.imc.main.MainActivity main;

    /** Logs in, then opens the attendance or the culture circle from the main screen's side bar. */
    protected <T extends Activity> T openFromMain(Class<T> cls) {
        // Each call logs in again and replaces main.
        return openFromSideBar(loginToMain(), cls);
    }

    /** Opens the attendance or the culture circle from the side bar of a main screen. */
    protected <T extends Activity> T openFromSideBar(com.jaltelor.imc.main.MainActivity m, Class<T> cls) {
        // Kept in main so a test can hand intents to this main screen later.
        main = m;
        // Drops whatever the main screen started before, so started() below reads the side-bar
        // entry's start.
        shadowOf(main).getNextStartedActivity();
        main.getSideBarPopupWindow();
        await(() -> true);
        android.widget.PopupWindow side = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the culture circle gets its own entry; any other class is opened through the
        // attendance entry.
        int entry = cls == com.jaltelor.imc.cultural.CulturalActivity.class ? R.id.tv_cultural : R.id.tv_daily_sign;
        click(side.getContentView(), entry);
        return started(main, cls);
    }

    /** Lets the requests in flight come back: runs the main looper until the server gets nothing new for 300 ms. */
    protected void settle() {
        // Loops until no new request reaches the server during a whole 300 ms wait. If a reply
        // sets off a follow-up request within that time, one more round runs.
        int seen;
        do {
            seen = server.received.size();
            long end = System.currentTimeMillis() + 300;
            await(() -> System.currentTimeMillis() > end);
        } while (seen != server.received.size());
    }

    /** The activity that the given one started last, created and shown. */
    protected static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test at once if nothing was started.
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the activity from the very intent it was started with, so it sees the extras the
        // caller put in.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        await(() -> true);
        return a;
    }

    /** Hands a started activity's result back to the activity that asked for it. */
    protected static void result(Activity from, Activity started) {
        // Passes the started screen's result code and result intent back against the intent that
        // started it.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        await(() -> true);
    }

    /** The view of the dialog shown under the tag. */
    protected static View dialog(FragmentActivity a, String tag) {
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog fragment drawn only by its dialog has no fragment view, so the dialog window's
        // decor view is used; otherwise the fragment's view.
        return ((DialogFragment) f).getDialog() != null && f.getView() == null
                ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
    }

    /** The number of data rows of a list (its header and footer views left out). */
    protected static int rows(ListView lv) {
        // A list with no adapter yet counts as having no rows.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The row view at the data position of a list, as the adapter draws it. */
    protected static View row(ListView lv, int position) {
        await(() -> rows(lv) > position);
        // Data positions are shifted past the header views. Each call builds a fresh view with no
        // view to reuse, so it shows the current data but is not the view on screen.
        return lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
    }

    protected static void clickRow(ListView lv, int position) {
        View row = row(lv, position);
        int at = position + lv.getHeaderViewsCount();
        // Clicks through the list's item-click path, with the position and id the adapter gives
        // for that row.
        lv.performItemClick(row, at, lv.getAdapter().getItemId(at));
        await(() -> true);
    }

    /** The item view at the position of a recycler list, bound by its adapter as the list would. */
    @SuppressWarnings("unchecked")
    protected static View item(android.support.v7.widget.RecyclerView rv, int position) {
        // Waits until the adapter exists and holds the position.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        android.support.v7.widget.RecyclerView.Adapter ad = rv.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(position));
        // A new holder is created and bound on each call, so callers fetch the item again to see a
        // change.
        ad.bindViewHolder(h, position);
        return h.itemView;
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        // Fails with the id when the view is absent, rather than with a null pointer.
        assertNotNull("no view " + id, v);
        v.performClick();
        await(() -> true);
    }

    protected static String text(View root, int id) {
        // The view under the id must be a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A visit of the sign part that 王五 began today. */
    protected void outingOfWangwu() {
        // An outing row for User_ID 3, chosen for today, that began at 09:00.
        server.store.table("outuser").add(Store.row("OutUser_ID", server.store.nextId(), "User_ID", "3", "OutUnitName", "示例小学",
                "Address", "人民南路1号", "ChooseDate", today(), "BeginDate", today() + " 09:00:00", "SubmitDate", today() + " 08:50:00"));
    }

    protected static String today() {
        // Today's date in the yyyy-MM-dd form the server requests carry.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
