/*
 * Checks the account login. A success reaches main and carries forward the user's name, the unit's
 * host and the session. A password containing an "8" must be accepted whichever key the app picks
 * at random. A wrong password leaves the screen usable, and empty fields or no unit are refused
 * before any request is sent. Each test goes through StartFlow in the same order, launchToLogin,
 * then chooseUnit, then logIn, and then reads the requests the server recorded.
 */
package com.jaltelor.imc.login;

import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.BindActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;

import server.Req;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void logInWithAccountAndPasswordOpensTheMainScreen() {
        MainActivity main = loginToMain();

        assertNotNull(main);
        Req login = server.last("LoginUser");
        assertEquals("zhangsan", login.p("LoginID"));
        // The unit URL from the unit list became the Retrofit base: the login went to the unit's host.
        assertEquals("unit.example", login.host);
        // After a login, the app asks whether user 1 may bind a device.
        assertEquals("1", server.last("User_CanBind").p("User_ID"));
        assertEquals("张三", MyConfig.USER_NAME);
        // The board check carries the session that the login opened (it used to get the unit id).
        await(() -> "0".equals(main.getSharedPreferences("login", 0).getString("BoardIDs", null)));
        assertEquals(MyConfig.SESSION_ID, server.last("LCCheckBoards").p("SessionID"));
    }

    @Test
    public void aPasswordWithAnEightLogsInWhicheverKeyTheAppPicks() {
        // A user of our own whose password holds an "8": key 1's tables turn both 'a' and '8' into ';'.
        server.store.table("user").add(Store.row("User_ID", "9", "LoginID", "zhaoliu", "Password", "nh0808",
                "UserName", "赵六", "Unit_ID", "1001", "UserType_ID", 1));
        WKLoginActivity login = StartFlow.launchToLogin();
        StartFlow.chooseUnit(login, "示例市", "示例第一中学");

        // The app picks the key at random: log in until it has picked key 1; each login goes on to the bind choice.
        int tries = 0;
        // The tries counter caps the loop, so the test fails instead of looping forever if key 1
        // never comes up.
        do {
            assertTrue(++tries < 200);
            StartFlow.logIn(login, "zhaoliu", "nh0808");
            // Every accepted login goes on to BindActivity, so each pass also proves that the
            // password was accepted under the key picked that time.
            assertEquals(BindActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
        } while (!server.last("LoginUser").p("EncyptPassword").endsWith("1"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheLoginScreen() {
        WKLoginActivity login = StartFlow.launchToLogin();
        StartFlow.chooseUnit(login, "示例市", "示例第一中学");

        StartFlow.logIn(login, "zhangsan", "wrong");
        await(() -> server.last("LoginUser") != null && "密码错误".equals(StartFlow.lastToast()));

        TextView button = login.findViewById(R.id.tv_login);
        assertEquals("登录", button.getText().toString());
        assertEquals(true, button.isEnabled());
        // A failed login stops before the bind check and starts no screen.
        assertNull(server.last("User_CanBind"));
        assertNull(StartFlow.startedNow());
    }

    @Test
    public void anEmptyAccountOrNoUnitIsRefusedBeforeAnyRequest() {
        WKLoginActivity login = StartFlow.launchToLogin();

        StartFlow.logIn(login, "zhangsan", "123456");
        // The unit is checked first, so valid account fields still get the message asking for a
        // unit.
        assertEquals("请选择单位", StartFlow.lastToast());

        StartFlow.chooseUnit(login, "示例市", "示例第一中学");
        StartFlow.logIn(login, "", "123456");
        assertEquals("请输入账号", StartFlow.lastToast());
        StartFlow.logIn(login, "zhangsan", "");
        assertEquals("请输入密码", StartFlow.lastToast());
        // None of these refusals sent a LoginUser request.
        assertNull(server.last("LoginUser"));
    }
}
