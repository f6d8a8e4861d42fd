/*
 * Covers starting the app on a device the server still knows as bound after the app has lost its
 * own bind info, and the portal's list of accounts bound to the device. The first test binds
 * normally, clears MyConfig's bind info and the "login" preferences, then launches StartActivity
 * and expects it to route to the confirmation screen, where a code sent to the bound phone
 * restores the session. The second test reaches the account list through AccountsTest's helper and
 * checks the request that fills it.
 */
package com.jaltelor.imc.bind;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.DeviceConfiActivity;
import com.jaltelor.imc.bind.activity.SwitchAccountActivity;
import com.jaltelor.imc.homepage.StartActivity;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class DeviceConfirmTest extends AppTest {

    @Test
    public void aBoundDeviceThatLostItsBindInfoIsConfirmedByACodeToItsPhone() {
        StartFlow.loginAndBind(server, "lisi", "123456", "13900000002").finish();
        // As after a reinstall: the app's stored bind info and unit are gone, the center still knows the device.
        MyConfig.setBindInfo("", "");
        android.content.SharedPreferences login = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
        // commit() writes synchronously, so the cleared preferences are in place before
        // StartActivity reads them; the same object is kept to check the restored checkStr at the
        // end.
        login.edit().clear().commit();

        Robolectric.buildActivity(StartActivity.class).setup();
        DeviceConfiActivity confirm = StartFlow.follow(DeviceConfiActivity.class);
        // The bound phone is shown masked: 13900000002 becomes 139****0002, which keeps the first
        // three and last four digits.
        assertEquals("139****0002", ((TextView) confirm.findViewById(R.id.photo_number)).getText().toString());
        confirm.findViewById(R.id.tv_code).performClick();
        StartFlow.await(() -> server.last("VerCode_Generate2") != null);
        // The code is requested with IsBind "3" on this confirmation path.
        assertEquals("3", server.last("VerCode_Generate2").p("IsBind"));
        ((EditText) confirm.findViewById(R.id.edit_device_confirm))
                .setText(String.valueOf(server.store.find("vercode", "MobilePhone", "13900000002").get("VerCode")));
        confirm.findViewById(R.id.tv_bind).performClick();

        // Binding with the stored code leads straight to the main screen, with the user name,
        // checkStr and a server session for user 2 all restored.
        MainActivity main = StartFlow.follow(MainActivity.class);
        assertNotNull(main);
        assertEquals("李四", MyConfig.USER_NAME);
        assertEquals(server.store.find("unify", "MobilePhone", "13900000002").get("CheckStr"), login.getString("checkStr", ""));
        assertNotNull(server.store.find("session", "User_ID", "2"));
    }

    @Test
    public void theAccountsBoundToThisDeviceAreListedOnThePortal() {
        SwitchAccountActivity accounts = AccountsTest.accountsAfterLogOut(
                StartFlow.openSettings(StartFlow.loginAndBind(server, "lisi", "123456", "13900000002")));

        ListView list = accounts.findViewById(R.id.listView);
        // The list fills asynchronously; the wait needs more than one row, and only the first row
        // is inspected.
        StartFlow.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("lisi", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("示例第一中学", ((TextView) row.findViewById(R.id.tv_unit)).getText().toString());
        // The device-code lookup must carry the current MyConfig.CHECK_STR.
        assertEquals(MyConfig.CHECK_STR, server.last("User_GetListByDeviceCode3").p("CheckStr"));
    }
}
