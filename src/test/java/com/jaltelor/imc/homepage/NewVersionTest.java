package com.jaltelor.imc.homepage;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.login.WKLoginActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.utils.http.DownloadUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class NewVersionTest extends AppTest {

    @Test
    public void aPublishedNewerVersionIsOfferedOnTheLoginScreen() {
        WKLoginActivity login = loginWithOffer();
        Fragment dialog = login.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertEquals("修复了若干问题", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2", server.last("Version_GetLast").p("AppType"));

        // 更新 (storage granted) downloads the new package through the download manager.
        DownloadManager downloads = update(login);
        assertEquals("http://downloads.example/UpLoad/MMC/imc999.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void aDownloadWhoseSizeIsNotYetKnownKeepsRunning() {
        WKLoginActivity login = loginWithOffer();
        update(login);

        // The download manager reports before it knows the package's size (0 bytes), which the
        // progress must not divide by.
        login.getContentResolver().notifyChange(DownloadUtils.CONTENT_URI, null);
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("dialogFragment"));
    }

    /** The login screen once it offers a published version 9.9.9. */
    private WKLoginActivity loginWithOffer() {
        server.store.table("version").add(Store.row("Name", "9.9.9", "No", "v9.9.9", "Url", "imc999.apk",
                "Desc", "修复了若干问题", "IsForce", "0"));
        WKLoginActivity login = StartFlow.launchToLogin();
        StartFlow.await(() -> login.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null
                && login.getSupportFragmentManager().findFragmentByTag("dialogFragment").getView() != null);
        return login;
    }

    /** 更新 on the offer, with storage granted, once the download manager has the request. */
    private DownloadManager update(FragmentActivity screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.getSupportFragmentManager().findFragmentByTag("dialogFragment").getView().findViewById(R.id.tv_update).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        StartFlow.await(() -> shadowOf(downloads).getRequestCount() == 1);
        return downloads;
    }

    @Test
    public void aPublishedNewerVersionIsOfferedOnTheMainScreen() {
        MainActivity main = mainWithOffer();
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertEquals("新增了订餐", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void onTheMainScreenTheDownloadInstallsOnceTheUserAllowsInstalls() {
        // Downloads lies inside external storage, as on a device, so the installer can be given the package.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity main = mainWithOffer();
        update(main);
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);

        // The download completes; installs from this app are not allowed yet, so settings is asked.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(main.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // The user allows it and comes back: the installer opens the downloaded package.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    /** The main screen once it offers a published version 9.9.9. */
    private MainActivity mainWithOffer() {
        server.store.table("version").add(Store.row("Name", "9.9.9", "No", "v9.9.9", "Url", "imc999.apk",
                "Desc", "新增了订餐", "IsForce", "0"));

        MainActivity main = loginToMain();

        StartFlow.await(() -> main.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("dialogFragment").getView() != null);
        return main;
    }
}
