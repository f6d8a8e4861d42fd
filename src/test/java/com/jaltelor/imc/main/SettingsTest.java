package com.jaltelor.imc.main;

import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.util.utils.ActivityCollector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTest {

    @Test
    public void logOutEndsTheSessionAndReturnsToTheUnitPortal() {
        MainActivity main = loginToMain();
        SetingActivity settings = StartFlow.openSettings(main);
        assertEquals("zhangsan", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());

        settings.findViewById(R.id.quite).performClick();
        StartFlow.sure(settings, "makeSure");

        StartFlow.follow(HomePageActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        await(() -> server.last("LoginUserOut") != null && server.last("DeviceLogin_Set") != null
                && "0".equals(server.store.find("session", "SessionID", server.last("LoginUserOut").p("SessionID")).get("Online")));
        assertEquals(com.jaltelor.imc.util.utils.MyConfig.SESSION_ID, server.last("LoginUserOut").p("SessionID"));
    }

    @Test
    public void unboundAccountsHaveNothingToSwitchToOrManage() {
        SetingActivity settings = StartFlow.openSettings(loginToMain());

        settings.findViewById(R.id.ll_switch_login).performClick();
        assertEquals("无可切换账号", StartFlow.lastToast());
        settings.findViewById(R.id.bind_info).performClick();
        assertEquals(settings.getString(R.string.no_bind), StartFlow.lastToast());
        assertNull(StartFlow.startedNow());
    }

    @Test
    public void anEnterpriseUnitsLogOutReturnsToTheLoginScreen() {
        // The board check of the login tells an enterprise unit (HasRight "1"), which has no portal.
        server.store.find("unit", "Unit_ID", "1001").put("HasRight", "1");
        MainActivity main = loginToMain();
        await(() -> "1".equals(main.getSharedPreferences("login", 0).getString("BoardIDs", null)));
        SetingActivity settings = StartFlow.openSettings(main);

        settings.findViewById(R.id.quite).performClick();
        StartFlow.sure(settings, "makeSure");

        StartFlow.follow(com.jaltelor.imc.login.WKLoginActivity.class);
    }
}
