/*
 * Starts the app cold through StartActivity with Robolectric and checks the guide pager, the
 * loading text, the device phone lookup and the hand-off to the login screen. It relies on
 * AppTest's recorded server requests and its await helper, and on StartFlow.follow to build the
 * next started screen.
 */
package com.jaltelor.imc.homepage;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.login.WKLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FirstLaunchTest extends AppTest {

    @Test
    public void theFirstLaunchShowsTheGuidePagesThenTheLoginScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        ViewPager guide = start.findViewById(R.id.viewpager);
        // The guide has three pages, and the overlay rl is visible while the first page is
        // showing.
        assertEquals(3, guide.getAdapter().getCount());
        assertEquals(View.VISIBLE, start.findViewById(R.id.rl).getVisibility());
        // The guide turns a page every 2 s, then asks the center for this device's phone.
        await(() -> guide.getCurrentItem() == 1);
        assertTrue(((TextView) start.findViewById(R.id.tv_load)).getText().toString().startsWith("正在努力加载中"));

        // No unit is chosen yet, so the login screen follows.
        WKLoginActivity login = StartFlow.follow(WKLoginActivity.class);
        // Once the login screen has been followed, the pager has reached its last page, index 2 of
        // the three.
        assertEquals(2, guide.getCurrentItem());
        assertEquals("1", server.last("MobilePhone_GetByDeviceCode2").p("App_ID"));
        assertEquals("选择单位", ((TextView) login.findViewById(R.id.tv_select_unit)).getText().toString());
        // The launch count in the "yxtcount" preferences reads 1 after this single start, up from
        // the default of 0.
        assertEquals(1, start.getSharedPreferences("yxtcount", 0).getInt("count", 0));
    }
}
