package com.jaltelor.imc.homepage;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.login.WKLoginActivity;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;

public class NewVersionTest extends AppTest {

    @Test
    public void aPublishedNewerVersionIsOfferedOnTheLoginScreen() {
        server.store.table("version").add(Store.row("Name", "9.9.9", "No", "v9.9.9", "Url", "imc999.apk",
                "Desc", "修复了若干问题", "IsForce", "0"));

        WKLoginActivity login = StartFlow.launchToLogin();

        StartFlow.await(() -> login.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null
                && login.getSupportFragmentManager().findFragmentByTag("dialogFragment").getView() != null);
        Fragment dialog = login.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertEquals("修复了若干问题", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2", server.last("Version_GetLast").p("AppType"));
    }
}
