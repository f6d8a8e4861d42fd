package com.jaltelor.imc.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.BindManageDetailActivity;
import com.jaltelor.imc.login.StartFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class OtherDevicesTest extends AppTest {

    @Test
    public void theOtherDevicesOfTheBoundPersonAreListedAndCanBeUnbound() {
        UnBindOtherDeviceActivity devices = otherDevices().get();
        ListView list = devices.findViewById(R.id.listview_un_bind_other);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("办公室平板", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());

        withText(row, "删除").performClick();
        StartFlow.sure(devices, "BindManage");

        StartFlow.await(() -> server.last("Device_UnBindOther") != null && list.getAdapter().getCount() == 0);
        assertEquals("PAD-0001", server.last("Device_UnBindOther").p("OtherDeviceCode"));
        assertNull(server.store.find("device", "DeviceCode", "PAD-0001"));
    }

    @Test
    public void theUnbindDialogOutlastsARotation() {
        ActivityController<UnBindOtherDeviceActivity> controller = otherDevices();
        ListView list = controller.get().findViewById(R.id.listview_un_bind_other);
        withText(list.getAdapter().getView(0, null, list), "删除").performClick();

        controller.recreate();
        StartFlow.sure(controller.get(), "BindManage");

        StartFlow.await(() -> server.last("Device_UnBindOther") != null);
        assertEquals("PAD-0001", server.last("Device_UnBindOther").p("OtherDeviceCode"));
    }

    /** Lisi, bound, with a second device (办公室平板) listed on the other devices screen. */
    private ActivityController<UnBindOtherDeviceActivity> otherDevices() {
        MainActivity main = StartFlow.loginAndBind(server, "lisi", "123456", "13900000002");
        Map<String, Object> unify = server.store.find("unify", "MobilePhone", "13900000002");
        server.store.table("device").add(Store.row("Unify_ID", unify.get("Unify_ID"), "DeviceCode", "PAD-0001",
                "DeviceName", "办公室平板", "BindDate", "2026-11-02 10:00:00"));
        SetingActivity settings = StartFlow.openSettings(main);
        settings.findViewById(R.id.bind_info).performClick();
        BindManageDetailActivity detail = StartFlow.follow(BindManageDetailActivity.class);

        detail.findViewById(R.id.tv_unbind_other).performClick();
        Intent started = StartFlow.nextStarted();
        assertEquals(UnBindOtherDeviceActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UnBindOtherDeviceActivity> controller =
                Robolectric.buildActivity(UnBindOtherDeviceActivity.class, started).setup();
        ListView list = controller.get().findViewById(R.id.listview_un_bind_other);
        StartFlow.await(() -> list.getAdapter().getCount() == 1);
        return controller;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
