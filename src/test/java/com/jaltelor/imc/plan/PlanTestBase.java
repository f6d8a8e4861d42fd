/*
 * Shared helpers for the plan, notice and file tests. They navigate the UI, query views and seed
 * rows into server.store. Navigation clicks a control, then takes the next started Intent from
 * Robolectric's shadow and builds that activity by hand. Every screen a test reaches is therefore
 * its own controller, and data it returns must be handed back with result(). Most actions end with
 * await(() -> true), which serves as a settle step before the next assertion. Seeding helpers must
 * run before a screen loads its list, because screens show what the store held at load time.
 */
package com.jaltelor.imc.plan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the plan, notice and file tests: the ways in from the main screen, started screens,
 * dialogs, toasts, and rows put into the stand-in server as earlier use of the app would have left them.
 */
public abstract class PlanTestBase extends AppTest {

    /**
     * Runs before each test of every subclass, granting storage and camera permissions on the
     * application up front.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Taps the main screen's tab of that name and gives its fragment, shown. */
    public static Fragment openTab(com.jaltelor.imc.main.MainActivity main, String name) {
        // Tabs are matched by a whole visible text, and every matching child is clicked. If none
        // matches, nothing is clicked and only the following wait can catch it.
        ViewGroup tabs = main.findViewById(R.id.ll_main_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).contains(name)) {
                tabs.getChildAt(i).performClick();
            }
        }
        // The shown fragment's tag is the tab's name, and it is returned only once its view
        // exists.
        await(() -> main.getSupportFragmentManager().findFragmentByTag(name) != null
                && main.getSupportFragmentManager().findFragmentByTag(name).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(name);
    }

    /** Logs in and opens an entry of the main screen's "+" (more) popup. */
    protected <T extends Activity> T openFromMore(int buttonId, Class<T> cls) {
        return openFromMore(loginToMain(), buttonId, cls);
    }

    /** Opens an entry of that main screen's "+" (more) popup. */
    protected static <T extends Activity> T openFromMore(Activity main, int buttonId, Class<T> cls) {
        main.findViewById(R.id.tv_main_more).performClick();
        // Settle after the click so the popup has been shown before it is looked up.
        await(() -> true);
        // Takes the most recent popup window the application has seen; the assertion fails if
        // there is none.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        popup.getContentView().findViewById(buttonId).performClick();
        await(() -> true);
        return started(main, cls);
    }

    /** Logs in and opens an entry of the main screen's side bar (the tabs' head picture opens it). */
    protected <T extends Activity> T openFromSideBar(int entryId, Class<T> cls) {
        com.jaltelor.imc.main.MainActivity main = loginToMain();
        // The side bar popup is obtained by calling the activity directly rather than by tapping
        // the head picture.
        main.getSideBarPopupWindow();
        await(() -> true);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entryId);
        return started(main, cls);
    }

    /** The activity of that class that the given one starts next (waited for), created and shown. */
    public static <T extends Activity> T started(Activity from, Class<T> cls) {
        // A one-element array lets the lambda hand the found intent out, since it cannot assign a
        // local variable.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            // Drains the queue of started intents until one names the wanted class. Intents for
            // other classes are consumed and lost, so a later started() for one of them would not
            // find it.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The activity is built from the caller's own intent, so its extras reach it, and setup
        // runs it through creation up to being shown.
        T a = Robolectric.buildActivity(cls, found[0]).setup().get();
        await(() -> true);
        return a;
    }

    /** Hands a started activity's result back to the activity that asked for it. */
    public static void result(Activity from, Activity started) {
        // The started activity's own intent identifies the request being answered, and its result
        // code and data are whatever it set before finishing.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        await(() -> true);
    }

    /**
     * Chooses people in the people picker that the activity just started (SelectMultiPersonActivity): each
     * name is searched by its first character and its only match taken; 确定 hands the choice back.
     */
    public static void pickPeople(Activity from, String... names) {
        // The picker must be among the activities the caller has started since the last drain.
        com.jaltelor.imc.activity.SelectMultiPersonActivity pick = started(from, com.jaltelor.imc.activity.SelectMultiPersonActivity.class);
        com.jaltelor.imc.util.views.IconCenterEditText search = pick.findViewById(R.id.edt_search);
        android.widget.ListView people = pick.findViewById(R.id.listView);
        // The unit's whole list lands first (its count shows), or it would come back as the search's answer.
        TextView all = pick.findViewById(R.id.tv_num_all_person);
        await(() -> all.getText().length() > 0);
        for (String name : names) {
            // Only the first character is searched. For example, a two-character name searches its
            // first character and then needs exactly one row whose texts contain the full name.
            search.setText(name.substring(0, 1));
            // Enter is sent as a key down then a key up on the search field, which is how the
            // search is triggered here.
            search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
            await(() -> people.getAdapter().getCount() == 1 && texts(people.getAdapter().getView(0, null, people)).contains(name));
            // A fresh row view is built for position 0, and its rl_content is clicked to select
            // the person.
            people.getAdapter().getView(0, null, people).findViewById(R.id.rl_content).performClick();
        }
        // 确定 ends the picker, and result() hands the picked people back to the caller.
        click(pick.getWindow().getDecorView(), R.id.tv_sure);
        result(from, pick);
    }

    /** The view of the dialog shown under the tag. */
    public static View dialog(FragmentActivity a, String tag) {
        // The tag is searched through nested fragment managers as well, so dialogs shown by child
        // fragments are found too.
        await(() -> find(a.getSupportFragmentManager(), tag) != null);
        Fragment f = find(a.getSupportFragmentManager(), tag);
        // A dialog fragment that gives only a Dialog and no view is read through its dialog
        // window's decor view. Otherwise its fragment view is used. The cast assumes the tagged
        // fragment is a DialogFragment.
        return ((DialogFragment) f).getDialog() != null && f.getView() == null
                ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
    }

    /**
     * Depth-first: checks this manager's tag first, then the child managers of its added fragments
     * in order, and returns the first match or null.
     */
    private static Fragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f != null) {
            return f;
        }
        if (fm.getFragments() != null) {
            for (Fragment child : fm.getFragments()) {
                if (child != null && child.isAdded()) {
                    Fragment found = find(child.getChildFragmentManager(), tag);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fails with the missing id instead of a NullPointerException, then settles after the click.
     */
    public static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        await(() -> true);
    }

    /** The view of that id under the root that is not inside a list (list rows and headers can repeat ids). */
    public static View own(View root, int id) {
        // Depth-first with the root checked first. Subtrees under an AdapterView are never
        // entered, so a list row carrying the same id as a header control cannot be returned.
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup && !(root instanceof android.widget.AdapterView)) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = own(g.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the last toast that MyConfig.makeToast showed. */
    public static String toast() {
        // Null when no toast has been shown yet.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A toast with the custom layout carries its text in message_toast; any other toast falls
        // back to Robolectric's text for the latest toast.
        TextView tv = t.getView().findViewById(R.id.message_toast);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree, even children that are themselves
        // visible.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, such as buttons and edit fields, and empty texts are added
        // too, so positions follow layout order.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** A running matter that a user sent earlier to the given receivers (user ids). */
    protected Map<String, Object> matter(String work, String fromUser, String... receivers) {
        // Each receiver id must exist in the user table, or the lookup's get fails.
        List<Map<String, Object>> rec = new ArrayList<>();
        String names = "";
        for (String uid : receivers) {
            String name = String.valueOf(server.store.find("user", "User_ID", uid).get("UserName"));
            // Each receiver row stores the user id as an Integer, while ReceiveUserIDs and
            // CreateUser_ID stay strings. Every receiver starts unread and unfinished with no
            // remark.
            rec.add(Store.row("User_ID", Integer.parseInt(uid), "UserName", name, "IsFinish", 0, "IsRead", 0,
                    "TimeSpans", "", "FinishDate", "", "Remark", ""));
            // Names are joined with commas in receiver order; for example, receivers "1" and "2"
            // give the first name, a comma, then the second.
            names = names.isEmpty() ? name : names + "," + name;
        }
        // Plan_ID comes from the store's nextId. PublishStatus 2 and IsFinish 0 make the matter
        // running and unfinished. The fixed EndDate is the deadline the list test reads back.
        Map<String, Object> p = Store.row("Plan_ID", server.store.nextId(), "PlanType", 2, "Work", work, "Content", "",
                "CreateUser_ID", fromUser, "CreateUserName", server.store.find("user", "User_ID", fromUser).get("UserName"),
                "CreateDate", "2026/12/1 8:00:00", "StartTime", "", "EndDate", "2030-12-31 18:00:00", "Location", "",
                "Case_ID", "0", "CaseName", "无", "IsPublic", 0, "IsAutoFinish", 0, "ReceiveUserIDs", String.join(",", receivers),
                "ReceiveUserNames", names, "Receiver", rec, "Audit", new ArrayList<>(), "Attach", new ArrayList<>(),
                "Remark", new ArrayList<>(), "PublishStatus", 2, "IsFinish", 0, "FinishDate", "");
        // Tests change or remove the returned map after seeding, as the draft and gone-matter
        // tests do.
        server.store.table("plan").add(p);
        return p;
    }

    /** A meeting booked earlier by a user, with invitees (user ids), from..to as the server keeps them ("yyyy-MM-dd HH:mm:ss"). */
    protected Map<String, Object> meeting(String subject, String byUser, String from, String to, String... invitees) {
        // Unlike matter(), each invitee row keeps User_ID as the given string. The from and to
        // values are stored unchanged.
        List<Map<String, Object>> users = new ArrayList<>();
        String names = "";
        for (String uid : invitees) {
            String name = String.valueOf(server.store.find("user", "User_ID", uid).get("UserName"));
            users.add(Store.row("User_ID", uid, "UserName", name, "AttendStatus", 0, "AttendRemark", "", "IsRead", 0));
            names = names.isEmpty() ? name : names + "," + name;
        }
        Map<String, Object> m = Store.row("MeetingAppoint_ID", server.store.nextId(), "MeetingSubject", subject,
                "MeetingContent", "", "StartTime", from, "EndTime", to, "Location", "三楼会议室", "Case_ID", "", "CaseName", "",
                "UserIDs", String.join(",", invitees), "UserNames", names, "CreateUser_ID", byUser,
                "CreateUserName", server.store.find("user", "User_ID", byUser).get("UserName"), "CreateTime", "2026/12/1 8:00:00",
                "IsCanceled", 0, "Attach", new ArrayList<>(), "Users", users);
        // Added to the meeting table with MeetingAppoint_ID from nextId and IsCanceled 0.
        server.store.table("meeting").add(m);
        return m;
    }
}
