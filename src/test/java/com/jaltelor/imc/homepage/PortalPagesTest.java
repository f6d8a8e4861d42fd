/*
 * Drives the portal screens against the test server's store. Each test seeds rows into the
 * "module" or "content" tables, logs in, and builds the screen with the extras the app itself
 * passes. It then checks what the screen shows and which requests it sent. The first test follows
 * a module list into one content's detail. The second taps two attachments, delivers
 * download-complete broadcasts, and checks which files open and that the screen unregisters when
 * destroyed. The third checks the first page of the news list and that an HTML module loads its
 * URL.
 */
package com.jaltelor.imc.homepage;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.activity.ModuleListActivity;
import com.jaltelor.imc.homepage.activity.ModuleListDetailActivity;
import com.jaltelor.imc.login.StartFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PortalPagesTest extends AppTest {

    @Test
    public void aModulesListAndAContentsDetail() {
        // The module and the content share Subjects_ID 12, which ties the list request to the
        // content expected in its answer.
        server.store.table("module").add(Store.row("Title", "校园新闻", "PicUrl", "", "Subjects_ID", 12, "ModuleUrl", ""));
        // ICount 4 is the stored view count; the detail header asserted below shows 5, one more
        // than stored.
        server.store.table("content").add(Store.row("Contents_ID", "31", "Subjects_ID", 12, "SubjectName", "校园新闻",
                "ContentTitle", "运动会通知", "SubmitDate", "2026-10-08 09:00:00", "PicUrl", "", "Content", "下周三举行",
                "UserName", "教务处", "ICount", 4));
        loginToMain();
        // The portal's module tile hands its module over as "moduleBean".
        com.jaltelor.imc.homepage.model.ModuleBean module = new com.google.gson.Gson().fromJson(
                "{\"Title\":\"校园新闻\",\"PicUrl\":\"\",\"Subjects_ID\":12,\"ModuleUrl\":\"\"}", com.jaltelor.imc.homepage.model.ModuleBean.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("moduleBean", module);
        // The bundle travels under the "extra" key, and setup() takes the activity through create,
        // start and resume before anything is read.
        ModuleListActivity list = Robolectric.buildActivity(ModuleListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModuleListActivity.class).putExtra("extra", bundle)).setup().get();

        assertEquals("校园新闻", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView rows = list.findViewById(R.id.listView);
        // A one-element array lets the lambda below hand the found position back out.
        int[] row = {-1};
        // The adapter can hold rows of other types, so the wait looks for the first ModuleListBean
        // row instead of assuming position 0. It passes only once such a row has arrived.
        StartFlow.await(() -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                if (rows.getAdapter().getItem(i) instanceof com.jaltelor.imc.homepage.model.ModuleListBean) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The list request must carry the module's Subjects_ID, sent as the text "12".
        assertEquals("12", server.last("Get_Json_SubjectContentSearchListByID").p("Subjects_ID"));
        // The click passes the adapter's own view for that row, as a real tap would.
        rows.performItemClick(rows.getAdapter().getView(row[0], null, rows), row[0], row[0]);

        ModuleListDetailActivity detail = StartFlow.follow(ModuleListDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_title);
        // The detail loads asynchronously, so its title is awaited before the header line is read.
        StartFlow.await(() -> "运动会通知".contentEquals(title.getText()));
        // The header joins publisher, the date part of SubmitDate without the time, and the view
        // count 5.
        assertEquals("发布人:教务处( 2026-10-08 )浏览次数:5", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // The body is HTML with a script that narrows wide pictures, so the page runs scripts.
        assertTrue(((android.webkit.WebView) detail.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());
    }

    /**
     * The device's download request for an app that targets API 28 (legacy storage): a folder of the public storage
     * other than the standard ones is taken too, as the app's "IMC/file".
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Lets a public folder that is not one of the standard ones be used as a destination:
         * dirType is resolved through Environment, and subPath is placed under it.
         */
        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            setDestinationFromBase(android.os.Environment.getExternalStoragePublicDirectory(dirType), subPath);
            // Returns the shadowed Request itself, as the real method does, so calls chained on it
            // keep working.
            return request;
        }

        /**
         * Robolectric fills this with the Request being shadowed.
         */
        @RealObject
        private DownloadManager.Request request;
    }

    /**
     * The shadow is installed for this test only.
     */
    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void eachDownloadedAttachmentOpensOnceAndTheScreenStopsWaitingWhenLeft() {
        // Content 32 has two attachments, each of Type "1", whose names end up as the opened
        // files' last path segments.
        server.store.table("content").add(Store.row("Contents_ID", "32", "Subjects_ID", 12, "ContentTitle", "运动会安排",
                "SubmitDate", "2026-10-08 09:00:00", "PicUrl", "", "Content", "见附件", "UserName", "教务处", "ICount", 0,
                "Attach", java.util.Arrays.asList(Store.row("Url", "UpLoad/a.docx", "Name", "日程.docx", "Type", "1"),
                        Store.row("Url", "UpLoad/b.xlsx", "Name", "名单.xlsx", "Type", "1"))));
        loginToMain();
        // Write permission is granted before the screen opens, so the taps below reach the
        // download manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, the public folders lie in the external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        Bundle bundle = new Bundle();
        // Only Contents_ID is passed; the screen fetches the content and its attachments itself.
        bundle.putString("Contents_ID", "32");
        org.robolectric.android.controller.ActivityController<ModuleListDetailActivity> screen = Robolectric.buildActivity(
                ModuleListDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ModuleListDetailActivity.class)
                        .putExtra("extra", bundle)).setup();
        android.widget.LinearLayout attach = screen.get().findViewById(R.id.ll_attach);
        // Both attachment rows must be laid out before they can be tapped.
        StartFlow.await(() -> attach.getChildCount() == 2);
        // What the login started is passed over.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        // Both attachments are tapped; the download manager numbers the downloads from 0.
        attach.getChildAt(0).findViewById(R.id.rl_attach_item).performClick();
        attach.getChildAt(1).findViewById(R.id.rl_attach_item).performClick();
        // Completion is broadcast for id 1 before id 0, the reverse of the taps, so each download
        // must be matched to its own file rather than to tap order. The main looper is idled after
        // each broadcast so the receiver handles it before the next one.
        for (long id : new long[]{1, 0}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        java.util.List<String> opened = new java.util.ArrayList<>();
        // Drains every started activity and keeps each data URI's last segment, the file's name.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(i.getData().getLastPathSegment());
        }
        // Each finished download opens its own file, once (the last opened comes first).
        assertEquals(java.util.Arrays.asList("日程.docx", "名单.xlsx"), opened);

        // After the screen is paused, stopped and destroyed, no receiver for the download-complete
        // action may remain.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void theNewsMoreListAndAModulesPage() {
        // Twelve news items, ids 101 to 112 in subject 12, are more than one page of 10.
        for (int i = 1; i <= 12; i++) {
            server.store.table("content").add(Store.row("Contents_ID", String.valueOf(100 + i), "Subjects_ID", 12,
                    "SubjectName", "校园新闻", "ContentTitle", "新闻" + i, "SubmitDate", "2026-10-08 09:00:00", "PicUrl", ""));
        }
        loginToMain();

        com.jaltelor.imc.homepage.activity.HomePageMoreListActivity more = Robolectric.buildActivity(
                com.jaltelor.imc.homepage.activity.HomePageMoreListActivity.class).setup().get();
        ListView rows = more.findViewById(R.id.listView);
        // The first page holds 10 of the 12 news.
        StartFlow.await(() -> count(rows) == 10);
        // The first request asks for page 1 with a page size of 10, sent as text.
        assertEquals("1", server.last("List_GetList").p("Page"));
        assertEquals("10", server.last("List_GetList").p("PageSize"));

        // This module has no subject but a ModuleUrl; the HTML screen built for it must show its
        // title and load that URL.
        com.jaltelor.imc.homepage.model.ModuleBean page = new com.google.gson.Gson().fromJson(
                "{\"Title\":\"校历\",\"PicUrl\":\"\",\"Subjects_ID\":0,\"ModuleUrl\":\"http://unit.example/calendar.html\"}",
                com.jaltelor.imc.homepage.model.ModuleBean.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("moduleBean", page);
        com.jaltelor.imc.homepage.activity.ModuleHtmlActivity html = Robolectric.buildActivity(
                com.jaltelor.imc.homepage.activity.ModuleHtmlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.jaltelor.imc.homepage.activity.ModuleHtmlActivity.class)
                        .putExtra("extra", bundle)).setup().get();
        assertEquals("校历", ((TextView) html.findViewById(R.id.tv_title)).getText().toString());
        // The shadow WebView records the last URL given to loadUrl.
        assertEquals("http://unit.example/calendar.html",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) html.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Counts only ModuleListBean items, so rows of other types are not counted. With no adapter
     * set, it returns 0.
     */
    private static int count(ListView rows) {
        int n = 0;
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof com.jaltelor.imc.homepage.model.ModuleListBean) {
                n++;
            }
        }
        return n;
    }
}
