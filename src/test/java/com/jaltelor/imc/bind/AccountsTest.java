/*
 * Checks accounts bound to one device through the unit portal's account list. Each test logs lisi
 * in and binds the device with a phone number, then logs out to the portal and opens the account
 * list. Two tests first add a bind row so that zhangsan shares lisi's device. Results are read
 * from the screens and from server.store, the StubServer's tables, and from server.last, its
 * latest request of a kind.
 */
package com.jaltelor.imc.bind;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.SwitchAccountActivity;
import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.SetingActivity;

import org.junit.Test;

import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class AccountsTest extends AppTest {

    @Test
    public void anotherAccountBoundToThisDeviceIsUnboundFromTheAccountList() {
        SetingActivity settings = StartFlow.openSettings(StartFlow.loginAndBind(server, "lisi", "123456", "13900000002"));
        Map<String, Object> lisi = server.store.find("bind", "User_ID", "2");
        // Copies Unify_ID and DeviceCode from lisi's row, so the server counts zhangsan (User_ID
        // 1) as bound to the same device.
        server.store.table("bind").add(Store.row("Unify_ID", lisi.get("Unify_ID"), "DeviceCode", lisi.get("DeviceCode"),
                "Unit_ID", "1001", "User_ID", "1"));
        SwitchAccountActivity accounts = accountsAfterLogOut(settings);
        ListView list = accounts.findViewById(R.id.listView);
        // 3 rows: the two bound accounts plus the footer that adds an account.
        StartFlow.await(() -> list.getAdapter().getCount() == 3);

        accounts.findViewById(R.id.tv_edit).performClick();
        // The two accounts come in no fixed order, so zhangsan's index is found from row 0's
        // title: 0 if it matches, else 1.
        int zhangsan = "zhangsan".contentEquals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_title)).getText()) ? 0 : 1;
        View row = list.getAdapter().getView(zhangsan, null, list);
        // Edit mode shows the unbind button on each account row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unbind).getVisibility());
        row.findViewById(R.id.tv_unbind).performClick();
        // Confirms the dialog shown under the tag dialogFragment.
        StartFlow.sure(accounts, "dialogFragment");

        // Back to 2 rows: lisi and the footer.
        StartFlow.await(() -> server.last("User_UnBind") != null && list.getAdapter().getCount() == 2);
        assertEquals("1", server.last("User_UnBind").p("User_ID"));
        // Only zhangsan's bind row is gone; lisi's stays.
        assertNull(server.store.find("bind", "User_ID", "1"));
        assertNotNull(server.store.find("bind", "User_ID", "2"));
    }

    @Test
    public void switchingToAnotherBoundAccountOnThePortalEntersAsThatAccount() {
        SetingActivity settings = StartFlow.openSettings(StartFlow.loginAndBind(server, "lisi", "123456", "13900000002"));
        Map<String, Object> lisi = server.store.find("bind", "User_ID", "2");
        server.store.table("bind").add(Store.row("Unify_ID", lisi.get("Unify_ID"), "DeviceCode", lisi.get("DeviceCode"),
                "Unit_ID", "1001", "User_ID", "1"));
        settings.findViewById(R.id.quite).performClick();
        StartFlow.sure(settings, "makeSure");
        HomePageActivity portal = StartFlow.follow(HomePageActivity.class);
        // Waits until the logout request has arrived and the server has marked that session
        // offline, with Online "0".
        StartFlow.await(() -> server.last("LoginUserOut") != null && "0".equals(server.store.find("session", "SessionID",
                server.last("LoginUserOut").p("SessionID")).get("Online")));
        portal.findViewById(R.id.btn_select).performClick();
        // The portal starts the account list for a result; the activity is built from that request
        // so its result can be handed back.
        android.content.Intent request = StartFlow.nextStarted();
        SwitchAccountActivity accounts = org.robolectric.Robolectric.buildActivity(SwitchAccountActivity.class, request).setup().get();
        ListView list = accounts.findViewById(R.id.listView);
        StartFlow.await(() -> list.getAdapter().getCount() == 3);
        int zhangsan = "zhangsan".contentEquals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_title)).getText()) ? 0 : 1;

        // Position and id are both the index found above.
        list.performItemClick(list.getAdapter().getView(zhangsan, null, list), zhangsan, zhangsan);
        org.robolectric.Shadows.shadowOf(portal).receiveResult(request, android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(accounts).getResultIntent());
        // The portal shows the chosen account's name before entering.
        assertEquals("张三", ((TextView) portal.findViewById(R.id.tv_remind)).getText().toString());

        portal.findViewById(R.id.btn_enter).performClick();
        StartFlow.follow(com.jaltelor.imc.main.MainActivity.class);
        // Entering logs in with the chosen account, User_ID 1, and the app's static USER_NAME
        // follows it.
        assertEquals("1", server.last("LoginUser2").p("User_ID"));
        assertEquals("张三", com.jaltelor.imc.util.utils.MyConfig.USER_NAME);
    }

    @Test
    public void anAccountIsAddedThroughThePortalsAccountList() {
        SwitchAccountActivity accounts = accountsAfterLogOut(
                StartFlow.openSettings(StartFlow.loginAndBind(server, "lisi", "123456", "13900000002")));
        ListView list = accounts.findViewById(R.id.listView);
        // 2 rows: lisi and the footer at index 1.
        StartFlow.await(() -> list.getAdapter().getCount() == 2);

        // The list's footer opens the unit picker; the chosen unit's portal asks for a login.
        list.getAdapter().getView(1, null, list).performClick();
        com.jaltelor.imc.login.SelectUnitActivity select = StartFlow.follow(com.jaltelor.imc.login.SelectUnitActivity.class);
        select.findViewById(R.id.tv_select_other_unit).performClick();
        ListView units = select.findViewById(R.id.listview_uint);
        // The city first, then the school inside it.
        StartFlow.clickRow(units, StartFlow.rowOf(units, "示例市"));
        StartFlow.clickRow(units, StartFlow.rowOf(units, "示例第一中学"));
        StartFlow.follow(HomePageActivity.class).findViewById(R.id.btn_enter).performClick();
        com.jaltelor.imc.login.WKLoginActivity login = StartFlow.follow(com.jaltelor.imc.login.WKLoginActivity.class);
        StartFlow.logIn(login, "zhangsan", "123456");

        // Bound as well, the new account sits beside the first on this device.
        StartFlow.follow(com.jaltelor.imc.bind.activity.BindActivity.class).findViewById(R.id.tv_bind).performClick();
        // Binding this account asks for a phone number and a code sent to it.
        com.jaltelor.imc.bind.activity.BindDeviceActivity device = StartFlow.follow(com.jaltelor.imc.bind.activity.BindDeviceActivity.class);
        ((android.widget.EditText) device.findViewById(R.id.edt_mobile)).setText("13900000001");
        device.findViewById(R.id.tv_code).performClick();
        // The code exists only once the server has stored it in vercode; the test then copies it
        // into the input.
        StartFlow.await(() -> server.store.find("vercode", "MobilePhone", "13900000001") != null);
        ((android.widget.EditText) device.findViewById(R.id.edt_input_code)).setText(
                String.valueOf(server.store.find("vercode", "MobilePhone", "13900000001").get("VerCode")));
        device.findViewById(R.id.tv_bind).performClick();
        StartFlow.follow(com.jaltelor.imc.main.MainActivity.class);
        // Both bind rows carry the same DeviceCode, so the device is bound to both users.
        assertEquals(server.store.find("bind", "User_ID", "2").get("DeviceCode"), server.store.find("bind", "User_ID", "1").get("DeviceCode"));
    }

    /** "退出登录" in the settings, then the unit portal's account list. */
    static SwitchAccountActivity accountsAfterLogOut(SetingActivity settings) {
        // quite is the log-out button, and makeSure is the tag of its confirm dialog.
        settings.findViewById(R.id.quite).performClick();
        StartFlow.sure(settings, "makeSure");
        StartFlow.follow(HomePageActivity.class).findViewById(R.id.btn_select).performClick();
        return StartFlow.follow(SwitchAccountActivity.class);
    }
}
