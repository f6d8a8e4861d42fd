package com.jaltelor.imc;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.views.BothListView;
import com.jaltelor.imc.util.utils.ActivityCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs under Robolectric against a fresh stand-in server for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Activities of an earlier test stay in the collector's static list: start each test with none.
        Field activities = ActivityCollector.class.getDeclaredField("ACTIVITIES");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        // FileProvider keeps the roots of the first test's data folders: forget them.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper and waits for background work until the condition holds (20 s at most). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until, for 300 ms, the stand-in has had no new request and no answer has come back to the main looper,
     * running the main looper meanwhile.
     */
    protected void settle() {
        int[] asked = {server.received.size()};
        await(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            boolean settled = server.received.size() == asked[0] && shadowOf(Looper.getMainLooper()).isIdle();
            asked[0] = server.received.size();
            return settled;
        });
    }

    /** Pulls the list up at its bottom, as a user loads more: the last row comes into view with the footer below it. */
    protected static void pullUp(BothListView list) {
        // The footer row cannot be selected.
        list.setSelection(list.getAdapter().getCount() - 2);
        await(() -> list.mIsRefreshableFooter);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    /** The text of the last toast that MyConfig.makeToast showed. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView tv = t.getView().findViewById(R.id.message_toast);
        return tv.getText().toString();
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Logs in through the app's own screens, as a user would, and returns the main screen. */
    protected MainActivity loginToMain() {
        // The first login on an unbound device of the seeded user 张三 (zhangsan / 123456) of
        // 示例第一中学: launch, choose the unit, log in, "进入" on the bind choice.
        return com.jaltelor.imc.login.StartFlow.loginToMain("zhangsan", "123456");
    }
}
