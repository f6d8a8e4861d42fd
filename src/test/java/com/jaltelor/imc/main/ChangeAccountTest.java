package com.jaltelor.imc.main;

import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;

import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangeAccountTest extends AppTest {

    @Test
    public void changingToAnotherAccountBoundToThisDeviceLogsItInByDevice() {
        MainActivity main = StartFlow.loginAndBind(server, "lisi", "123456", "13900000002");
        // 张三 is bound to this device under the same person too.
        Map<String, Object> lisi = server.store.find("bind", "User_ID", "2");
        server.store.table("bind").add(Store.row("Unify_ID", lisi.get("Unify_ID"), "DeviceCode", lisi.get("DeviceCode"),
                "Unit_ID", "1001", "User_ID", "1"));
        SetingActivity settings = StartFlow.openSettings(main);

        settings.findViewById(R.id.ll_switch_login).performClick();
        ChangeAccountActivity change = StartFlow.follow(ChangeAccountActivity.class);
        ListView list = change.findViewById(R.id.listView);
        StartFlow.await(() -> list.getAdapter().getCount() == 2);
        int zhangsan = "zhangsan".contentEquals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_title)).getText()) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(zhangsan, null, list), zhangsan, zhangsan);

        MainActivity again = StartFlow.follow(MainActivity.class);
        assertEquals("张三", MyConfig.USER_NAME);
        assertEquals("1", server.last("LoginUser2").p("User_ID"));
        assertEquals("0", server.store.find("session", "SessionID", server.last("LoginUserOut").p("SessionID")).get("Online"));
        assertTrue(again != main);
    }
}
