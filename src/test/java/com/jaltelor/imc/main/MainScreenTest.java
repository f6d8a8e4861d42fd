package com.jaltelor.imc.main;

import android.content.Intent;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFragment;
import com.jaltelor.imc.message.network.MessageService;
import com.jaltelor.imc.util.utils.ActivityCollector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void theMainScreenOpensWithTheLoggedInUser() {
        MainActivity main = loginToMain();

        assertSame(main, ActivityCollector.getActivity(MainActivity.class));
        // The chat list is the first tab, and the message polling runs.
        assertTrue(shown(main) instanceof MessageFragment);
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        // The side bar shows who is logged in, and where.
        main.getSideBarPopupWindow();
        android.view.View bar = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("张三", ((TextView) bar.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("示例第一中学", ((TextView) bar.findViewById(R.id.tv_unit_name)).getText().toString());
        await(() -> server.last("UserInfo_Get") != null);
        assertEquals("1", server.last("UserInfo_Get").p("GetUser_ID"));
    }

    @Test
    public void theTabsSwitchAndThePlusOpensTheMorePopup() {
        MainActivity main = loginToMain();

        android.widget.LinearLayout bar = main.findViewById(R.id.ll_main_tab);
        clickTab(bar, "公告");
        assertTrue(shown(main) instanceof com.jaltelor.imc.notice.NoticeFragment);
        clickTab(bar, "邮件");
        assertTrue(shown(main) instanceof com.jaltelor.imc.email.EmailFragment);

        main.findViewById(R.id.tv_main_more).performClick();
        android.view.View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_more).performClick();
        assertEquals(com.jaltelor.imc.more.MoreActivity.class.getName(),
                com.jaltelor.imc.login.StartFlow.nextStarted().getComponent().getClassName());

        // Contacts need the contacts permission first; once the user grants it, the contacts open.
        main.findViewById(R.id.tv_main_more).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_phone).performClick();
        assertEquals(null, com.jaltelor.imc.login.StartFlow.startedNow());
        main.onRequestPermissionsResult(12, new String[]{android.Manifest.permission.READ_CONTACTS},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(com.jaltelor.imc.contact.ContactActivity.class.getName(),
                com.jaltelor.imc.login.StartFlow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anIncomingIntentOpensTheScreenItNames() {
        MainActivity main = loginToMain();

        java.util.HashMap<String, Object> map = new java.util.HashMap<>();
        map.put("id", 2);
        map.put("name", "李四");
        Intent chat = new Intent(main, MainActivity.class).putExtra("selectMap", map);
        newIntent(main, chat);
        Intent opened = com.jaltelor.imc.login.StartFlow.nextStarted();
        assertEquals(com.jaltelor.imc.message.activity.MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        com.jaltelor.imc.message.model.MessageBean bean = (com.jaltelor.imc.message.model.MessageBean)
                opened.getBundleExtra("extra").getSerializable("message");
        assertEquals(2, bean.getOtherId());
        assertEquals("李四", bean.getOtherName());

        Intent notice = new Intent(main, MainActivity.class).putExtra("Notice", new com.jaltelor.imc.message.model.MessageBean());
        newIntent(main, notice);
        assertTrue(shown(main) instanceof com.jaltelor.imc.notice.NoticeFragment);

        // An auto sign alarm: the day's sign-in times are fetched first.
        newIntent(main, new Intent(main, MainActivity.class).putExtra("timeIndex", 1));
        await(() -> server.last("Atte_DailyMain") != null);
        assertEquals(com.jaltelor.imc.util.utils.MyConfig.SESSION_ID, server.last("Atte_DailyMain").p("SessionID"));
    }

    @Test
    public void aTappedReminderOpensTheMailThePlansOrTheChat() {
        MainActivity main = loginToMain();

        newIntent(main, tapReminder(0, "系统消息", "您有3封未读电函"));
        assertTrue(shown(main) instanceof com.jaltelor.imc.email.EmailFragment);

        newIntent(main, tapReminder(0, "接收事务", "新的计划待接收"));
        assertEquals(com.jaltelor.imc.plan.activity.NewPlanActivity.class.getName(),
                com.jaltelor.imc.login.StartFlow.nextStarted().getComponent().getClassName());

        newIntent(main, tapReminder(2, "李四", "你好"));
        Intent chat = com.jaltelor.imc.login.StartFlow.nextStarted();
        assertEquals(com.jaltelor.imc.message.activity.MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, ((com.jaltelor.imc.message.model.MessageBean) chat.getBundleExtra("extra").getSerializable("message")).getOtherId());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() {
        loginToMain();
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        await(() -> true);
        int shown = 0;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            shown += f.isAdded() && !f.isHidden() && f.getId() == R.id.fl_main_content ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /** The reminder that the message polling shows on a locked screen, tapped: the main screen's intent. */
    private static Intent tapReminder(int id, String name, String content) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jaltelor.imc.message.activity.MessageRemindActivity.class)
                .putExtra("name", name).putExtra("content", content).putExtra("time", "2026-12-15 08:00:00")
                .putExtra("id", id).putExtra("username", name);
        com.jaltelor.imc.message.activity.MessageRemindActivity remind =
                org.robolectric.Robolectric.buildActivity(com.jaltelor.imc.message.activity.MessageRemindActivity.class, intent).setup().get();
        remind.getFragmentManager().findFragmentByTag("alarmDialog").getView().findViewById(R.id.ll_all).performClick();
        Intent opened = com.jaltelor.imc.login.StartFlow.nextStarted();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** The tab fragment on show. */
    private static android.support.v4.app.Fragment shown(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.fl_main_content) {
                return f;
            }
        }
        return null;
    }

    /** Delivers an intent to the running main screen, as a start of the single main screen would. */
    private static void newIntent(MainActivity main, Intent intent) {
        try {
            java.lang.reflect.Method m = MainActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
            m.setAccessible(true);
            m.invoke(main, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void clickTab(android.widget.LinearLayout bar, String name) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView tv = bar.getChildAt(i).findViewById(R.id.tv_tab_name);
            if (tv != null && name.contentEquals(tv.getText())) {
                bar.getChildAt(i).performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }
}
