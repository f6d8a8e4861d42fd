/*
 * Runs the device-binding screens under Robolectric against the `server` inherited from AppTest,
 * then checks what the server stored and what the app kept locally. Each test starts from a login
 * through StartFlow and follows the started activities in order, because each screen is only
 * reached from the one before it. Assertions read the last request of a given name with
 * server.last(...).p(...) and the stored records with server.store.find. A test therefore sees
 * both what the app sent and what the server kept, and can tell a request that was never made
 * (null) from one that failed.
 */
package com.jaltelor.imc.bind;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.BindActivity;
import com.jaltelor.imc.bind.activity.BindDeviceActivity;
import com.jaltelor.imc.bind.activity.BindEditActivity;
import com.jaltelor.imc.bind.activity.BindManageDetailActivity;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.login.WKLoginActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.main.ReplaceBindPhotoActivity;
import com.jaltelor.imc.main.SetingActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BindDeviceTest extends AppTest {

    @Test
    public void bindingThisDeviceWithACodeSentToThePhone() {
        // loginAndBind runs the whole login-and-bind flow for one user and phone number and
        // returns the main screen it ends on; every assertion below reads state that this flow
        // left behind.
        MainActivity main = StartFlow.loginAndBind(server, "lisi", "123456", "13900000002");

        assertNotNull(main);
        // The server keeps the bound record under its phone number, so it is looked up by
        // MobilePhone, not by user id.
        Map<String, Object> unify = server.store.find("unify", "MobilePhone", "13900000002");
        assertEquals("李四", unify.get("UserName"));
        assertEquals("示例第一中学", unify.get("UnitName"));
        // The bind request is checked field by field: the Sex value it carried, and that its
        // DeviceCode equals this app's MyConfig.CLIENT_CODE.
        assertEquals("1", server.last("Unify_Bind").p("Sex"));
        assertEquals(MyConfig.CLIENT_CODE, server.last("Unify_Bind").p("DeviceCode"));
        // Locally, the "login" preferences must hold the CheckStr the server issued, and the bound
        // phone under a key made of the user name followed by "photo".
        assertEquals(unify.get("CheckStr"), main.getSharedPreferences("login", 0).getString("checkStr", ""));
        assertEquals("13900000002", main.getSharedPreferences("login", 0).getString("李四photo", ""));
        assertTrue(MyConfig.BIND_LOGIN);
    }

    @Test
    public void aWrongPhoneOrCodeIsRefused() {
        // The unit's address is seeded before the flow starts, because the bind form is filled
        // from the unit server when it opens; it is checked later both on screen and in the sent
        // request.
        server.store.find("unit", "Unit_ID", "1001").put("Address", "示例市学府路1号");
        WKLoginActivity login = StartFlow.launchToLogin();
        StartFlow.chooseUnit(login, "示例市", "示例第一中学");
        StartFlow.logIn(login, "lisi", "123456");
        StartFlow.follow(BindActivity.class).findViewById(R.id.tv_bind).performClick();
        BindDeviceActivity device = StartFlow.follow(BindDeviceActivity.class);
        // The form comes filled with what the unit server knows: the user, the unit, its address.
        EditText address = device.findViewById(R.id.edt_work_address);
        // Filling the form is asynchronous, so the test waits for the address text instead of
        // reading it at once.
        StartFlow.await(() -> "示例市学府路1号".contentEquals(address.getText()));
        assertEquals("李四", ((EditText) device.findViewById(R.id.edt_name)).getText().toString());

        ((EditText) device.findViewById(R.id.edt_mobile)).setText("1390000");
        // A seven-digit number fails the app's own phone check: a toast appears and no code
        // request reaches the server.
        device.findViewById(R.id.tv_code).performClick();
        assertEquals("请输入正确手机号", StartFlow.lastToast());
        assertNull(server.last("VerCode_Generate"));

        ((EditText) device.findViewById(R.id.edt_mobile)).setText("13900000002");
        device.findViewById(R.id.tv_code).performClick();
        // With a valid number but an empty code field, binding is refused by the app before any
        // bind is stored.
        device.findViewById(R.id.tv_bind).performClick();
        assertEquals("请填写验证码", StartFlow.lastToast());

        ((EditText) device.findViewById(R.id.edt_input_code)).setText("000000x");
        // A code the server rejects still produces a Unify_Bind request; the refusal comes back
        // from the server and is shown in a dialog.
        device.findViewById(R.id.tv_bind).performClick();
        // The center's message shows in a dialog, and nothing is bound.
        StartFlow.await(() -> device.getSupportFragmentManager().findFragmentByTag("show_bind_msg") != null);
        // No bind row was stored, yet the request carried the seeded unit address, which shows the
        // form sends the address it loaded.
        assertTrue(server.store.table("bind").isEmpty());
        assertEquals("示例市学府路1号", server.last("Unify_Bind").p("UnitAddress"));
        assertEquals("验证码错误", ((TextView) device.getSupportFragmentManager().findFragmentByTag("show_bind_msg")
                .getView().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theBindInfoIsShownAndAnUneditedFemaleRecordStaysFemale() {
        SetingActivity settings = StartFlow.openSettings(StartFlow.loginAndBind(server, "lisi", "123456", "13900000002"));
        // Sex is changed on the server after binding, so the detail and edit screens load "2";
        // below, only the unit name is edited.
        server.store.find("unify", "MobilePhone", "13900000002").put("Sex", "2");

        settings.findViewById(R.id.bind_info).performClick();
        BindManageDetailActivity detail = StartFlow.follow(BindManageDetailActivity.class);
        TextView phone = detail.findViewById(R.id.tv_home_photo);
        // The detail screen fills asynchronously; the test waits for the bound number to appear
        // before it reads the name.
        StartFlow.await(() -> "13900000002".contentEquals(phone.getText()));
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        detail.findViewById(R.id.tv_edit).performClick();
        BindEditActivity edit = StartFlow.follow(BindEditActivity.class);
        ((EditText) edit.findViewById(R.id.edt_unit)).setText("示例第一中学初中部");
        edit.findViewById(R.id.tv_finish).performClick();

        // Saving closes the edit screen, so isFinishing marks the end of the save; the untouched
        // Sex must still read "2" on the server.
        StartFlow.await(edit::isFinishing);
        Map<String, Object> unify = server.store.find("unify", "MobilePhone", "13900000002");
        assertEquals("示例第一中学初中部", unify.get("UnitName"));
        assertEquals("2", unify.get("Sex"));
    }

    @Test
    public void replacingTheBoundPhoneNeedsANewNumberAndItsCode() {
        SetingActivity settings = StartFlow.openSettings(StartFlow.loginAndBind(server, "lisi", "123456", "13900000002"));
        settings.findViewById(R.id.ll_switch_photo).performClick();
        ReplaceBindPhotoActivity replace = StartFlow.follow(ReplaceBindPhotoActivity.class);

        ((EditText) replace.findViewById(R.id.edit_photo)).setText("13900000002");
        // The number that is already bound is refused as the new phone, and no VerCode_Generate2
        // request is sent.
        replace.findViewById(R.id.tv_send_verify_code).performClick();
        assertEquals("请输入正确的手机号！", StartFlow.lastToast());
        assertNull(server.last("VerCode_Generate2"));

        ((EditText) replace.findViewById(R.id.edit_photo)).setText("13700000009");
        replace.findViewById(R.id.tv_send_verify_code).performClick();
        // The code request is asynchronous; the test waits until the server has stored a code for
        // the new number, then types that stored code.
        StartFlow.await(() -> server.store.find("vercode", "MobilePhone", "13700000009") != null);
        // This flow sends IsBind "4", while the confirmation flow in DeviceConfirmTest sends "3".
        assertEquals("4", server.last("VerCode_Generate2").p("IsBind"));
        ((EditText) replace.findViewById(R.id.edit_verify_code))
                .setText(String.valueOf(server.store.find("vercode", "MobilePhone", "13700000009").get("VerCode")));
        replace.findViewById(R.id.tv_goin).performClick();

        // After the screen finishes, the server must hold a record under the new number, and the
        // local phone preference must have switched to it.
        StartFlow.await(replace::isFinishing);
        assertNotNull(server.store.find("unify", "MobilePhone", "13700000009"));
        assertEquals("13700000009", replace.getSharedPreferences("login", 0).getString("李四photo", ""));
    }
}
