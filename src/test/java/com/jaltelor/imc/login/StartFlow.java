package com.jaltelor.imc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.BindActivity;
import com.jaltelor.imc.homepage.StartActivity;
import com.jaltelor.imc.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path as a user walks it (launch, choose a unit, log in), for AppTest.loginToMain and the
 * start part's tests.
 */
public final class StartFlow {

    private StartFlow() {
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until some screen starts another activity, and takes that intent. */
    public static Intent nextStarted() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next started activity, checks that it is of this class, and opens it. */
    public static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps a row of a list whose adapter sets the rows' own click listeners. */
    public static void clickRow(ListView listView, int position) {
        View row = listView.getAdapter().getView(position, null, listView);
        row.performClick();
    }

    /** Marks the guide pages as seen, as on any launch after the first. */
    public static void guideSeen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("yxtcount", Context.MODE_PRIVATE)
                .edit().putInt("count", 1).commit();
    }

    /** Launches the app (guide already seen, no unit chosen) and returns the login screen. */
    public static WKLoginActivity launchToLogin() {
        guideSeen();
        Robolectric.buildActivity(StartActivity.class).setup();
        return follow(WKLoginActivity.class);
    }

    /** On the login screen: "选择单位", browse the area, tap the unit. */
    public static void chooseUnit(WKLoginActivity login, String areaName, String unitName) {
        login.findViewById(R.id.tv_select_unit).performClick();
        Intent request = nextStarted();
        SelectUnitActivity select = Robolectric.buildActivity(SelectUnitActivity.class, request).setup().get();
        select.findViewById(R.id.tv_select_other_unit).performClick();
        ListView list = select.findViewById(R.id.listview_uint);
        clickRow(list, rowOf(list, areaName));
        clickRow(list, rowOf(list, unitName));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /** Waits until the list shows a row with this text, and gives its position. */
    public static int rowOf(ListView list, String text) {
        int[] found = {-1};
        await(() -> {
            if (list.getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                android.widget.TextView tv = row.findViewById(R.id.tv_unit);
                if (tv != null && text.contentEquals(tv.getText())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Types the account and password and taps "登录". */
    public static void logIn(WKLoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
    }

    /** The whole first login of an unbound device: choose the unit, log in, "进入" on the bind choice. */
    public static MainActivity loginToMain(String account, String password) {
        WKLoginActivity login = launchToLogin();
        chooseUnit(login, "示例市", "示例第一中学");
        logIn(login, account, password);
        BindActivity bind = follow(BindActivity.class);
        bind.findViewById(R.id.tv_goin).performClick();
        return follow(MainActivity.class);
    }
}
