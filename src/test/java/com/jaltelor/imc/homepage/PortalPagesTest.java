/*
 * Opens the portal's content screens directly with Robolectric: a module's article list and an
 * article's detail, the paged news list, and a module shown as a web page. Each test seeds the
 * server's module or content table and logs in to main so a session exists. It then builds the
 * screen from an Intent whose "extra" bundle carries, under "moduleBean", a ModuleBean parsed from
 * JSON. The lists are counted only by their ModuleListBean items, because the adapter is null
 * before the first reply and may hold other kinds of item.
 */
package com.jaltelor.imc.homepage;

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

import server.Store;

import static org.junit.Assert.assertEquals;

public class PortalPagesTest extends AppTest {

    @Test
    public void aModulesListAndAContentsDetail() {
        // Subjects_ID 12 ties this module to the content row below, and ICount 4 is that row's
        // stored view count.
        server.store.table("module").add(Store.row("Title", "校园新闻", "PicUrl", "", "Subjects_ID", 12, "ModuleUrl", ""));
        server.store.table("content").add(Store.row("Contents_ID", "31", "Subjects_ID", 12, "SubjectName", "校园新闻",
                "ContentTitle", "运动会通知", "SubmitDate", "2026-10-08 09:00:00", "PicUrl", "", "Content", "下周三举行",
                "UserName", "教务处", "ICount", 4));
        loginToMain();
        // The portal's module tile hands its module over as "moduleBean".
        com.jaltelor.imc.homepage.model.ModuleBean module = new com.google.gson.Gson().fromJson(
                "{\"Title\":\"校园新闻\",\"PicUrl\":\"\",\"Subjects_ID\":12,\"ModuleUrl\":\"\"}", com.jaltelor.imc.homepage.model.ModuleBean.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("moduleBean", module);
        ModuleListActivity list = Robolectric.buildActivity(ModuleListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModuleListActivity.class).putExtra("extra", bundle)).setup().get();

        assertEquals("校园新闻", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView rows = list.findViewById(R.id.listView);
        // A one-slot array lets the lambda hand out the index of the first ModuleListBean row. It
        // stays -1 until such a row is found.
        int[] row = {-1};
        StartFlow.await(() -> {
            // The adapter is checked for null on every pass, since the list sets it only after the
            // server replies.
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                if (rows.getAdapter().getItem(i) instanceof com.jaltelor.imc.homepage.model.ModuleListBean) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertEquals("12", server.last("Get_Json_SubjectContentSearchListByID").p("Subjects_ID"));
        // performItemClick needs a row view, so getView builds one for the position that was
        // found.
        rows.performItemClick(rows.getAdapter().getView(row[0], null, rows), row[0], row[0]);

        ModuleListDetailActivity detail = StartFlow.follow(ModuleListDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_title);
        StartFlow.await(() -> "运动会通知".contentEquals(title.getText()));
        // The line joins UserName, the date part of SubmitDate and a view count of 5, which is one
        // more than the stored ICount of 4.
        assertEquals("发布人:教务处( 2026-10-08 )浏览次数:5", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theNewsMoreListAndAModulesPage() {
        // Twelve rows, Contents_ID 101 to 112, all in subject 12, so the news run past one page.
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
        // The first request asks for page 1 with a PageSize of 10, which is why 10 rows show and
        // not all 12.
        assertEquals("1", server.last("List_GetList").p("Page"));
        assertEquals("10", server.last("List_GetList").p("PageSize"));

        // Subjects_ID 0 together with a ModuleUrl describes a page module, and ModuleHtmlActivity
        // loads that URL into its WebView.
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
        assertEquals("http://unit.example/calendar.html",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) html.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Counts only the ModuleListBean items and skips any other adapter entries. It returns 0 while
     * the list has no adapter.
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
