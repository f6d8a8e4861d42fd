/*
 * Tests what a later app launch does once a device has been bound. StartFlow.loginAndBind first
 * logs in and binds against the fake server. A fresh StartActivity is then built, and
 * StartFlow.follow chases the activities it starts until the expected screen appears.
 */
package com.jaltelor.imc.homepage;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BoundLaunchTest extends AppTest {

    @Test
    public void theNextLaunchOfABoundDeviceLogsInByDeviceStraightToTheMainScreen() {
        StartFlow.loginAndBind(server, "lisi", "123456", "13900000002").finish();
        // Clearing the recorded requests leaves only the relaunch's requests, so the null check on
        // LoginUser really covers this launch.
        server.received.clear();

        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity main = StartFlow.follow(MainActivity.class);

        assertNotNull(main);
        Req login = server.last("LoginUser2");
        assertEquals("2", login.p("User_ID"));
        assertEquals("1001", login.p("Unit_ID"));
        // The device code sent with the device login begins with the app's CLIENT_CODE.
        assertTrue(login.p("DeviceCode").startsWith(MyConfig.CLIENT_CODE));
        assertNull(server.last("LoginUser"));
        assertTrue(MyConfig.BIND_LOGIN);
        assertEquals("李四", MyConfig.USER_NAME);
    }

    @Test
    public void aDeviceWhoseBindingTheCenterNoLongerKnowsOpensTheUnitPortal() {
        StartFlow.loginAndBind(server, "lisi", "123456", "13900000002").finish();
        // Emptying the server's bind table makes the server forget the binding. The launch still
        // tries the device login, but it ends on HomePageActivity instead of the main screen.
        server.store.table("bind").clear();

        Robolectric.buildActivity(StartActivity.class).setup();
        StartFlow.follow(com.jaltelor.imc.homepage.activity.HomePageActivity.class);

        assertNotNull(server.last("LoginUser2"));
    }
}
