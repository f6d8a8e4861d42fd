package com.jaltelor.imc.remind;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class DevRemindTest extends AppTest {
    @Test
    public void opens() {
        MyConfig.BASE_URL = Store.UNIT_URL; MyConfig.USER_ID = "1"; MyConfig.USER_NAME = "张三"; MyConfig.UNIT_ID = "1001"; MyConfig.SESSION_ID = "s";
        HttpMethods.getInstance().initRetrofit();
        RemindActivity a = Robolectric.buildActivity(RemindActivity.class).setup().get();
        await(() -> server.last("Bell_GetListByToday") != null);
        await(() -> true);
        System.out.println("RECV " + server.received);
    }
}
