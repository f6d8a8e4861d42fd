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

    @Test
    public void aNewHeadPictureChosenFromTheSideBarIsUploaded() throws Exception {
        MainActivity main = loginToMain();
        java.io.File picture = new java.io.File(main.getFilesDir(), "head.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        main.getSideBarPopupWindow();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_change_head).performClick();
        StartFlow.await(() -> main.getSupportFragmentManager().findFragmentByTag("selectHead") != null);

        // The album hands back the picked picture.
        main.getSupportFragmentManager().findFragmentByTag("selectHead").onActivityResult(1, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));

        StartFlow.await(() -> server.last("User_ChangeHeadPic") != null);
        assertEquals("head.jpg", server.last("User_ChangeHeadPic").p("FileName"));
        StartFlow.await(() -> "UpLoad/HeadPic/head.jpg".equals(com.jaltelor.imc.util.utils.MyConfig.HEAD_URL));
    }

    @Test
    public void theCacheIsClearedAndThePrivacyPolicyShown() throws Exception {
        MainActivity main = loginToMain();
        java.io.File cached = new java.io.File(main.getCacheDir(), "pictures.tmp");
        java.nio.file.Files.write(cached.toPath(), new byte[20 * 1024]);
        SetingActivity settings = StartFlow.openSettings(main);
        TextView size = settings.findViewById(R.id.tv_cache);
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB") && !"0KB".contentEquals(size.getText()));

        settings.findViewById(R.id.ll_wipe_cache).performClick();
        StartFlow.await(() -> "0KB".contentEquals(size.getText()));
        assertEquals("清理完成!", toast());
        assertTrue(!cached.exists());
        settings.findViewById(R.id.ll_wipe_cache).performClick();
        assertEquals("已经很干净啦！", toast());

        settings.findViewById(R.id.ll_policy).performClick();
        PrivacyPolicyActivity policy = StartFlow.follow(PrivacyPolicyActivity.class);
        com.tencent.smtt.sdk.WebView web = policy.findViewById(R.id.web_view_pp);
        assertEquals("http://www.policy-host.example/yszc.html", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }
}
