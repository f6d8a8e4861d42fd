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

    /** Idles the main looper until the condition holds (20 s at most). */
    public static void await(BooleanSupplier condition) {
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
     * Waits until some screen starts another activity, and takes that intent. Permission prompts
     * (intents without a component) are passed over.
     */
    public static Intent nextStarted() {
        Intent[] next = {null};
        await(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The next started screen's intent if one was started (permission prompts passed over), else null. */
    public static Intent startedNow() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null) {
                return i;
            }
        }
        return null;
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

    /** The text of the last toast that MyConfig.makeToast showed (its own toast view), or null. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        android.widget.TextView tv = toast.getView().findViewById(R.id.message_toast);
        return tv == null ? null : tv.getText().toString();
    }

    /** Types the account and password and taps "登录". */
    public static void logIn(WKLoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
    }

    /**
     * The first login of an unbound device, then "绑定": ask for the code for the phone, type the
     * code that the stand-in "sent", bind. Returns the main screen opened after binding.
     */
    public static MainActivity loginAndBind(server.StubServer server, String account, String password, String phone) {
        WKLoginActivity login = launchToLogin();
        chooseUnit(login, "示例市", "示例第一中学");
        logIn(login, account, password);
        BindActivity bind = follow(BindActivity.class);
        bind.findViewById(R.id.tv_bind).performClick();
        com.jaltelor.imc.bind.activity.BindDeviceActivity device = follow(com.jaltelor.imc.bind.activity.BindDeviceActivity.class);
        ((EditText) device.findViewById(R.id.edt_mobile)).setText(phone);
        device.findViewById(R.id.tv_code).performClick();
        await(() -> server.store.find("vercode", "MobilePhone", phone) != null);
        String code = String.valueOf(server.store.find("vercode", "MobilePhone", phone).get("VerCode"));
        ((EditText) device.findViewById(R.id.edt_input_code)).setText(code);
        device.findViewById(R.id.tv_bind).performClick();
        return follow(MainActivity.class);
    }

    /** From the main screen: the side bar's "设置". */
    public static com.jaltelor.imc.main.SetingActivity openSettings(MainActivity main) {
        main.getSideBarPopupWindow();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_setting).performClick();
        return follow(com.jaltelor.imc.main.SetingActivity.class);
    }

    /** Taps "确定" on the dialog fragment shown under this tag. */
    public static void sure(android.support.v4.app.FragmentActivity activity, String tag) {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        android.support.v4.app.Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(R.id.tv_sure).performClick();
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
