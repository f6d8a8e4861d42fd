package com.jaltelor.imc.login;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;

import server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LoginTest extends AppTest {

    @Test
    public void logInWithAccountAndPasswordOpensTheMainScreen() {
        MainActivity main = loginToMain();

        assertNotNull(main);
        Req login = server.last("LoginUser");
        assertEquals("zhangsan", login.p("LoginID"));
        assertEquals("unit.example", login.host);
        assertEquals("1", server.last("User_CanBind").p("User_ID"));
        assertEquals("张三", MyConfig.USER_NAME);
    }
}
