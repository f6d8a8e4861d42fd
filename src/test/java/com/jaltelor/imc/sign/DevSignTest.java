package com.jaltelor.imc.sign;

import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class DevSignTest extends SignTestBase {
    @Test
    public void opens() {
        MyConfig.BASE_URL = Store.UNIT_URL; MyConfig.USER_ID = "1"; MyConfig.USER_NAME = "张三"; MyConfig.UNIT_ID = "1001"; MyConfig.SESSION_ID = "s";
        HttpMethods.getInstance().initRetrofit();
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        await(() -> server.last("Approver_GetSingle") != null);
        await(() -> true);
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
        System.out.println("RECV " + server.received);
    }
}
