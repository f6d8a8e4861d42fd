package com.jaltelor.imc.main;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsScreensTest extends AppTest {

    @Test
    public void theSideBarOpensTheUsersOwnInfo() {
        MainActivity main = loginToMain();
        main.getSideBarPopupWindow();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_user_info).performClick();

        UserInfoActivity info = StartFlow.follow(UserInfoActivity.class);

        TextView mobile = info.findViewById(R.id.tv_mobile_grey);
        StartFlow.await(() -> "13800000001".contentEquals(mobile.getText()));
        assertEquals("张三", ((TextView) info.findViewById(R.id.tv_name_grey)).getText().toString());
        assertEquals("1", server.last("UserInfo_Get").p("GetUser_ID"));
    }

    @Test
    public void messageAlertsAreKeptPerUserAndTheAboutPageShowsTheVersion() {
        SetingActivity settings = StartFlow.openSettings(loginToMain());

        settings.findViewById(R.id.ll_new_message).performClick();
        NewMsgReminderActivity alerts = StartFlow.follow(NewMsgReminderActivity.class);
        ToggleButton ring = alerts.findViewById(R.id.tb_sing);
        assertTrue(ring.isChecked());
        ring.performClick();
        assertEquals("false", alerts.getSharedPreferences("login", 0).getString("IS_RING10011", ""));

        settings.findViewById(R.id.ll_about).performClick();
        AboutActivity about = StartFlow.follow(AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("云效通"));
    }
}
