/*
 * Covers the unit portal that appears after logging out from settings. The portal shows the unit's
 * name, module grid, news and banner picture and opens the screens they point to. It also answers
 * a refused permission, and its enter button leads back to login, or straight to main on a bound
 * device. Each test first runs portal() and loggedOut(), because the log out finishes in the
 * background and the later CheckOnline or LoginUser2 requests must see the ended session. Started
 * intents are taken in order with StartFlow.nextStarted, so each click's intent is read before the
 * next click.
 */
package com.jaltelor.imc.homepage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.homepage.activity.HomePageMoreListActivity;
import com.jaltelor.imc.homepage.activity.ModuleListActivity;
import com.jaltelor.imc.homepage.activity.ModuleListDetailActivity;
import com.jaltelor.imc.homepage.model.ModuleBean;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.login.WKLoginActivity;
import com.jaltelor.imc.main.SetingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class PortalTest extends AppTest {

    /** Logs in, then out: the unit portal opens (the unit is not an enterprise one). */
    private HomePageActivity portal() {
        // The quit button needs the "makeSure" confirmation before the portal starts.
        SetingActivity settings = StartFlow.openSettings(loginToMain());
        settings.findViewById(R.id.quite).performClick();
        StartFlow.sure(settings, "makeSure");
        HomePageActivity portal = StartFlow.follow(HomePageActivity.class);
        loggedOut();
        return portal;
    }

    /** Waits until the stand-in has ended the session (the log out request runs in the background). */
    private void loggedOut() {
        // Both conditions are needed: the LoginUserOut request has arrived, and the session row it
        // names now has Online "0". Checking the request alone could pass before the server has
        // updated the session.
        await(() -> server.last("LoginUserOut") != null
                && "0".equals(server.store.find("session", "SessionID", server.last("LoginUserOut").p("SessionID")).get("Online")));
    }

    @Test
    public void thePortalShowsTheUnitsPicturesModulesAndNewsAndOpensThem() {
        // One banner picture, a subject module with Subjects_ID 12, a page module with Subjects_ID
        // 0, and one content row in subject 12.
        server.store.table("pic").add(Store.row("ID", "7", "Title", "开学典礼", "PicUrl", "UpLoad/p7.jpg", "SubmitDate", "2026-09-01 08:00:00",
                "PicContent", "<p>新学期开学典礼</p>"));
        server.store.table("module").add(Store.row("Title", "校园新闻", "PicUrl", "UpLoad/m1.png", "Subjects_ID", 12, "ModuleUrl", ""));
        server.store.table("module").add(Store.row("Title", "校历", "PicUrl", "UpLoad/m2.png", "Subjects_ID", 0, "ModuleUrl", "http://unit.example/calendar.html"));
        server.store.table("content").add(Store.row("Contents_ID", "31", "Subjects_ID", 12, "SubjectName", "校园新闻",
                "ContentTitle", "运动会通知", "SubmitDate", "2026-10-08 09:00:00", "PicUrl", "", "Content", "下周三举行", "UserName", "教务处"));

        HomePageActivity portal = portal();

        assertEquals("示例第一中学", ((TextView) portal.findViewById(R.id.tv_name)).getText().toString());
        GridLayout modules = portal.findViewById(R.id.gridLayout);
        // The grid and the news are filled from replies, so their child counts are awaited before
        // reading. The grid keeps the stored order, which puts the page module second.
        await(() -> modules.getChildCount() == 2);
        assertEquals("校历", ((TextView) modules.getChildAt(1).findViewById(R.id.tv)).getText().toString());
        LinearLayout news = portal.findViewById(R.id.ll_news);
        await(() -> news.getChildCount() == 1);
        assertEquals("运动会通知", ((TextView) news.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, portal.findViewById(R.id.scrollView).getVisibility());
        await(() -> server.last("Pic_GetXD") != null);
        // The banner request names the logged-in user's unit, 1001.
        assertEquals("1001", server.last("Pic_GetXD").p("Unit_ID"));

        modules.getChildAt(0).performClick();
        Intent list = StartFlow.nextStarted();
        assertEquals(ModuleListActivity.class.getName(), list.getComponent().getClassName());
        // The first tile passes its whole ModuleBean under "moduleBean", with Subjects_ID 12.
        assertEquals(12, ((ModuleBean) list.getBundleExtra("extra").getParcelable("moduleBean")).getSubjects_ID());
        news.getChildAt(0).performClick();
        Intent detail = StartFlow.nextStarted();
        assertEquals(ModuleListDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A news row passes only its Contents_ID, "31", in the extra bundle.
        assertEquals("31", detail.getBundleExtra("extra").getString("Contents_ID"));
        portal.findViewById(R.id.ll_more).performClick();
        assertEquals(HomePageMoreListActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());

        // The banner shows the unit's picture; a tap opens the picture's page.
        portal.findViewById(R.id.viewpager).performClick();
        com.jaltelor.imc.homepage.activity.PictureInformationActivity picture =
                StartFlow.follow(com.jaltelor.imc.homepage.activity.PictureInformationActivity.class);
        TextView title = picture.findViewById(R.id.tv_title);
        await(() -> "开学典礼".contentEquals(title.getText()));
        // The picture page fetches its content by the banner row's ID 7 and then shows its Title.
        assertEquals("7", server.last("Pic_GetSingle").p("Pic_ID"));
    }

    @Test
    public void aPermanentlyRefusedPermissionOffersTheSettingsInsteadOfAskingAgain() {
        HomePageActivity portal = portal();
        // The portal asks for permissions when it opens, and this request is answered with every
        // permission denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(portal).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        portal.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);

        // The last request is still the same object, so no new request was made; an alert pointing
        // to the app settings appears instead.
        assertSame(asked, shadowOf(portal).getLastRequestedPermission());
        assertEquals("此功能需要的权限已被拒绝, 请在应用设置中打开",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void enterTheSystemAfterLogOutAsksForTheLoginAgain() {
        HomePageActivity portal = portal();

        Button enter = portal.findViewById(R.id.btn_enter);
        enter.performClick();

        // The session ended with the log out, and the device is not bound: the login screen.
        StartFlow.follow(WKLoginActivity.class);
        // CheckOnline carries the SessionID that was logged out, and that ended session sends the
        // app back to login.
        assertEquals(server.last("LoginUserOut").p("SessionID"), server.last("CheckOnline").p("SessionID"));
        assertEquals("进入系统", enter.getText().toString());
    }

    @Test
    public void enterTheSystemOnABoundDeviceLogsInByDevice() {
        // loginAndBind binds the phone 13900000002 to lisi, so this device can later log in
        // without a password.
        SetingActivity settings = StartFlow.openSettings(StartFlow.loginAndBind(server, "lisi", "123456", "13900000002"));
        settings.findViewById(R.id.quite).performClick();
        StartFlow.sure(settings, "makeSure");
        HomePageActivity portal = StartFlow.follow(HomePageActivity.class);
        loggedOut();

        portal.findViewById(R.id.btn_enter).performClick();

        StartFlow.follow(com.jaltelor.imc.main.MainActivity.class);
        // The device login names lisi's User_ID, 2, and the button shows its label again
        // afterwards.
        assertEquals("2", server.last("LoginUser2").p("User_ID"));
        assertEquals("进入系统", ((Button) portal.findViewById(R.id.btn_enter)).getText().toString());
    }
}
