/*
 * Shared helpers for the schedule, reminder and project tests, built on AppTest's login and await.
 * A test first reaches a screen, either the schedule tab through openSchedule or a screen of the
 * "more" popup through openFromMore. It drives views with click, press, choose and itemClick, and
 * follows the screens that get started through nextStart, started and result. The view-tree
 * walkers find, withText and texts skip hidden subtrees so that assertions only see what is shown.
 * schedule and reminder insert rows straight into server.store, while matter posts one over HTTP
 * as the plan screens would. Calendar permissions are granted before every test, and each test may
 * deny them again.
 */
package com.jaltelor.imc.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.remind.AddRemindActivity;
import com.jaltelor.imc.remind.RemindActivity;
import com.jaltelor.imc.remind.SelectRemindTimeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the schedule, reminder and project tests: the ways from the main screen, screens started
 * from others, toasts, texts, and rows put into the stand-in server as earlier use of the app leaves them.
 */
public abstract class ScheduleTestBase extends AppTest {

    @Before
    public void grantCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
    }

    /** Logs in and opens an entry of the main screen's "more" popup (R.id.btn_remind, R.id.btn_project). */
    protected <T extends Activity> T openFromMore(int button, Class<T> cls) {
        MainActivity main = loginToMain();
        // The popup is read back from the application shadow as the latest popup window shown,
        // then the requested button inside it is clicked.
        main.findViewById(R.id.tv_main_more).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        return started(main, cls);
    }

    /** Logs in and opens the schedule tab of the main screen. */
    protected ScheduleFragment openSchedule() {
        return openSchedule(loginToMain());
    }

    /** Opens the schedule tab of the main screen. */
    protected ScheduleFragment openSchedule(MainActivity main) {
        android.view.ViewGroup tabs = main.findViewById(R.id.ll_main_tab);
        // Every tab whose label reads 日程 is clicked; the loop does not stop at the first match.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            TextView name = tab.findViewById(R.id.tv_tab_name);
            if (name != null && "日程".contentEquals(name.getText())) {
                tab.performClick();
            }
        }
        await(() -> main.getCurrentFragment() instanceof ScheduleFragment);
        ScheduleFragment f = (ScheduleFragment) main.getCurrentFragment();
        // Besides the view, the tab's first week request must have reached the server before tests
        // inspect or reseed anything.
        await(() -> f.getView() != null && server.last("Schedule_GetTotalList") != null);
        await(() -> true);
        return f;
    }

    /** Chooses the week, month or day view (R.id.tv_week, tv_month, tv_day) in the tab's title popup. */
    protected static void choose(ScheduleFragment f, int item) {
        // ll_center opens the view-mode popup; the item is clicked inside the latest popup window.
        f.getView().findViewById(R.id.ll_center).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        await(() -> true);
    }

    /** Opens a schedule of today from the day view of the schedule tab. */
    protected com.jaltelor.imc.schedule.activity.ScheduleDetailActivity openDetail(String work) {
        ScheduleFragment f = openSchedule();
        choose(f, R.id.tv_day);
        await(() -> withText(f.getView(), work) != null);
        ((View) withText(f.getView(), work).getParent()).performClick();
        com.jaltelor.imc.schedule.activity.ScheduleDetailActivity d =
                started(f.getActivity(), com.jaltelor.imc.schedule.activity.ScheduleDetailActivity.class);
        // The detail screen counts as loaded once its 主题： line shows the work.
        await(() -> texts(d).contains("主题：" + work));
        return d;
    }

    /**
     * 添加 on the reminder screen: the title, the start time (to the minute), the repeat tab (0 一次 … 4 每年) and
     * a choice of the remind-time list (0 开始时 / 正点提醒); the caller confirms.
     */
    protected static AddRemindActivity fillReminder(RemindActivity a, String title, Date at, int repeat, int choice) {
        click(a.getWindow().getDecorView(), R.id.iv_add);
        AddRemindActivity add = started(a, AddRemindActivity.class);
        View root = add.getWindow().getDecorView();
        type(root, R.id.edt_title, title);
        click(root, R.id.rl_time);
        // The start time is set in the dialog fragment tagged "loginDialog": the date picker takes
        // Calendar's zero-based month directly, and the time picker takes the hour and minute from
        // the same Calendar.
        View dlg = dialog(add, "loginDialog");
        Calendar c = Calendar.getInstance();
        c.setTime(at);
        ((DatePicker) dlg.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dlg.findViewById(R.id.timepicker);
        time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(c.get(Calendar.MINUTE));
        click(dlg, R.id.tv_sure);
        ((ViewGroup) add.findViewById(R.id.ll_select_repeat)).getChildAt(repeat).findViewById(R.id.tv).performClick();
        click(root, R.id.rl_remind_time);
        SelectRemindTimeActivity pick = started(add, SelectRemindTimeActivity.class);
        itemClick((android.widget.ListView) pick.findViewById(R.id.listView), choice);
        click(pick.getWindow().getDecorView(), R.id.tv_sure);
        // The pick screen's chosen result has to be handed back to the add screen, because both
        // run as separate Robolectric activities.
        result(add, pick);
        return add;
    }

    /** The next start of that activity (other starts before it are skipped), created and shown. */
    protected static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = nextStart(from, cls);
        // setup() takes the activity through create, start, resume and visible, with the original
        // intent attached.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        await(() -> true);
        return a;
    }

    /** The intent of the next start of that activity; other starts before it are skipped. */
    protected static Intent nextStart(Activity from, Class<? extends Activity> cls) {
        // The one-element array carries the match out of the lambda, which can only capture
        // effectively final locals. Non-matching starts are taken off the queue and lost.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Hands a started activity's result back to the activity (and fragment) that asked for it. */
    protected static void result(Activity from, Activity started) {
        // Passes the started activity's result code and result intent, keyed by the intent it was
        // started with, so the caller's onActivityResult sees them.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        await(() -> true);
    }

    /** The view of the dialog shown under the tag. */
    protected static View dialog(FragmentActivity a, String tag) {
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // A DialogFragment whose content lives only in its Dialog window has no fragment view, so
        // the window's decor view is returned; otherwise the fragment's own view is returned.
        return ((DialogFragment) f).getDialog() != null && f.getView() == null
                ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        // A missing id fails with the id in the message instead of a NullPointerException on the
        // click.
        assertNotNull("no view " + id, v);
        v.performClick();
        await(() -> true);
    }

    /** The texts of every row of a list (headers and footers too), shown on screen or not. */
    protected static List<String> rowTexts(android.widget.ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for every position,
            // including those not on screen.
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** A tap on a row of a list (position counts the list's header rows). */
    protected static void itemClick(android.widget.ListView list, int position) {
        android.widget.ListAdapter adapter = list.getAdapter();
        // The row view is freshly built from the adapter, and the adapter's item id is passed with
        // it.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        await(() -> true);
    }

    /** The first view of that class under the root, or null. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> cls) {
        // Searches depth-first in pre-order, root included, and returns the first match.
        if (cls.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                V v = find(g.getChildAt(i), cls);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The shown text view with that text under the root, or null. */
    protected static TextView withText(View root, String text) {
        // Any visibility other than VISIBLE hides the whole subtree from the search.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters, so styled or spannable text still matches a plain
        // String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** A finger put down at (x, y) of the view and lifted after the given time. */
    protected static void press(View v, float x, float y, long millis) {
        long t = android.os.SystemClock.uptimeMillis();
        // The up event shares the down time t while its event time is u. Idling the main looper
        // for millis moves the clock forward, so a duration over the long-press timeout triggers
        // the long-press callback before the lift.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        long u = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, u, android.view.MotionEvent.ACTION_UP, x, y, 0));
        await(() -> true);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Adds TextView texts in pre-order and skips invisible subtrees, so a hidden label never shows
     * up in assertions.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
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

    protected static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Zero-padded, e.g. 2024-03-05; tests compare it with server fields and with texts on
        // screen.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A personal schedule of the user, as the add screen leaves it. */
    protected Map<String, Object> schedule(String userId, String date, String begin, String end, String work) {
        // UserName is copied from the seeded user row, so userId must name a user already in the
        // "user" table. The row is a timed, not all-day, schedule (IsAllDay 0).
        Map<String, Object> m = Store.row("MySchedule_ID", server.store.nextId(), "User_ID", userId, "UserName",
                server.store.find("user", "User_ID", userId).get("UserName"), "Date", date, "IsAllDay", 0,
                "BeginTime", begin, "EndTime", end, "Work", work, "Content", "", "Address", "三楼会议室",
                "RelatedUser", "1", "Case_ID", "0", "CaseName", "", "TimeSpans", "", "Plan_ID", "", "AddDate", "2026/1/1 8:00:00");
        server.store.table("schedule").add(m);
        return m;
    }

    /** A personal matter that 张三 entered earlier in the plan screens (its end as "yyyy/M/d H:mm:ss"). */
    protected void matter(String work, String content, String end) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://unit.example/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_SelfAdd2").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Every value is URL-encoded as UTF-8 so that Chinese text and the spaces and colons of
        // the end time survive the form body.
        c.getOutputStream().write(("User_ID=1&Work=" + java.net.URLEncoder.encode(work, "UTF-8") + "&Content="
                + java.net.URLEncoder.encode(content, "UTF-8") + "&EndTime=" + java.net.URLEncoder.encode(end, "UTF-8")).getBytes("UTF-8"));
        // Reading the response code sends the request and waits for it; anything other than 200
        // fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /** A reminder of the user at "yyyy/M/d H:mm:ss", as the add screen leaves it. */
    protected Map<String, Object> reminder(String userId, String name, Date at, int repeat) {
        // BellEventDate uses the unpadded "yyyy/M/d H:mm:ss" form, and repeat goes into IsRepeat
        // unchanged.
        Map<String, Object> m = Store.row("BellEvent_ID", server.store.nextId(), "User_ID", userId,
                "BellEventName", name, "BellEventCont", "", "BellEventDate", new SimpleDateFormat("yyyy/M/d H:mm:ss").format(at),
                "TimeSpans", "正点提醒", "IsRepeat", repeat, "Unit_ID", "1001", "BellEventAddr", "", "AddDate", "2026/1/1 8:00:00");
        server.store.table("bellevent").add(m);
        return m;
    }

    /**
     * Returns today plus dayOffset days at hour:minute, with seconds and milliseconds zeroed so
     * that times match values entered through the pickers to the minute.
     */
    protected static Date at(int dayOffset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
