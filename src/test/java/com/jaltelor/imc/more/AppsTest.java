/*
 * Drives the apps list end to end against the fake server. It seeds two products of one type, logs
 * in, and opens the list through the main screen's "+" popup, then checks the single type section
 * that the list builds. Tapping the second product (AttrType 3) only shows a toast. Tapping the
 * first (AttrType 1) starts WebViewActivity with the unit's base address joined to the product's
 * LinkAddress. StartFlow carries each started activity into the next step, so the clicks must run
 * in the order written.
 */
package com.jaltelor.imc.more;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AppsTest extends AppTest {

    @Test
    public void theAppListOpensAnAppsPageAndAnnouncesOnesInDevelopment() {
        // Both rows share ProductType and Type "1", so the list is expected to group them under
        // one section header and to request ProductListByType with Type "1".
        server.store.table("product").add(Store.row("ProductType", "教务管理", "Type", "1", "AttrType", 1, "Product_ID", 5,
                "ProductName", "课表查询", "LinkAddress", "EduPlate/kb/index.html"));
        server.store.table("product").add(Store.row("ProductType", "教务管理", "Type", "1", "AttrType", 3, "Product_ID", 6,
                "ProductName", "成绩分析", "LinkAddress", "EduPlate/cj/index.html"));
        MainActivity main = loginToMain();
        main.findViewById(R.id.tv_main_more).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_more).performClick();
        MoreActivity more = StartFlow.follow(MoreActivity.class);

        LinearLayout types = more.findViewById(R.id.container_ll);
        // The section is added only after the server answers, so the container is polled rather
        // than read at once.
        StartFlow.await(() -> types.getChildCount() == 1);
        assertEquals("教务管理", ((TextView) types.getChildAt(0).findViewById(R.id.module_name)).getText().toString());
        assertEquals("1", server.last("ProductListByType").p("Type"));
        RecyclerView apps = types.getChildAt(0).findViewById(R.id.recl_module);
        // A RecyclerView binds no view holders until it is measured and laid out. An exact 1080 px
        // width with an unbounded height lets it bind both items, so
        // findViewHolderForAdapterPosition returns a holder for positions 0 and 1.
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        apps.layout(0, 0, 1080, apps.getMeasuredHeight());

        // Position 1 is the second seeded row, the AttrType 3 product. A null startedNow proves
        // that the tap launched nothing beyond the toast.
        apps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.module_iv).performClick();
        assertEquals("正在开发中，敬请期待", StartFlow.lastToast());
        assertNull(StartFlow.startedNow());

        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.module_iv).performClick();
        Intent page = StartFlow.nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL extra is the unit's base address followed by the product's LinkAddress.
        assertEquals("http://unit.example/EduPlate/kb/index.html", page.getStringExtra("webView_url"));
    }
}
