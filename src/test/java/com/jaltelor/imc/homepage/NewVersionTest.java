/*
 * Checks the update offer. A newer row in the server's "version" table makes the login or main
 * screen show the "dialogFragment" dialog with that row's Desc, and tapping its update view queues
 * one download. loginWithOffer seeds the row before launching and waits until the dialog has a
 * view. update grants the storage permissions before clicking and then waits for the single
 * download request, so tests call loginWithOffer first and update second.
 */
package com.jaltelor.imc.homepage;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.login.WKLoginActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.utils.http.DownloadUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
        // The version query is sent with AppType "2".
        assertEquals("2", server.last("Version_GetLast").p("AppType"));

        // 更新 (storage granted) downloads the new package through the download manager.
        DownloadManager downloads = update(login);
        // The queued request's URI ends with the row's Url, imc999.apk, under an UpLoad/MMC/
        // folder, so the app builds the address from the published file name.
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
        // The change notice makes the app read the download's progress while the total size is
        // still 0. The dialog is still attached afterwards, so that read did not tear down the
        // screen.
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("dialogFragment"));
    }

    /** The login screen once it offers a published version 9.9.9. */
    private WKLoginActivity loginWithOffer() {
        // The row is stored before launchToLogin, so the version check that runs on the way to the
        // login screen can find it.
        server.store.table("version").add(Store.row("Name", "9.9.9", "No", "v9.9.9", "Url", "imc999.apk",
                "Desc", "修复了若干问题", "IsForce", "0"));
        WKLoginActivity login = StartFlow.launchToLogin();
        // The wait requires both the fragment and its view. A fragment can be found by tag before
        // its view is inflated, and reading tv_content then would hit a null view.
        StartFlow.await(() -> login.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null
                && login.getSupportFragmentManager().findFragmentByTag("dialogFragment").getView() != null);
        return login;
    }

    /** 更新 on the offer, with storage granted, once the download manager has the request. */
    private DownloadManager update(WKLoginActivity login) {
        // Granting both storage permissions first lets the click go straight to the download, with
        // no permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        login.getSupportFragmentManager().findFragmentByTag("dialogFragment").getView().findViewById(R.id.tv_update).performClick();
        DownloadManager downloads = (DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE);
        // The wait is for exactly one request, which is the request 0 that the first test reads.
        StartFlow.await(() -> shadowOf(downloads).getRequestCount() == 1);
        return downloads;
    }

    @Test
    public void aPublishedNewerVersionIsOfferedOnTheMainScreen() {
        // The same offer is seeded with a different Desc, so the assertion proves the main
        // screen's dialog shows this row's text.
        server.store.table("version").add(Store.row("Name", "9.9.9", "No", "v9.9.9", "Url", "imc999.apk",
                "Desc", "新增了订餐", "IsForce", "0"));

        MainActivity main = loginToMain();

        StartFlow.await(() -> main.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("dialogFragment").getView() != null);
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertEquals("新增了订餐", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
    }
}
