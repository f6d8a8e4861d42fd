/*
 * Checks following an organization in the culture circle, reading its feed and unfollowing, by
 * tracking the follow icon's drawable resource and the Follow_Add and Follow_Delete requests. A
 * post tagged with Organization_ID "1" is seeded so that the organization's feed has exactly one
 * row to show.
 */
package com.jaltelor.imc.cultural;

import android.widget.ImageView;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailyTestBase;

import org.junit.Test;

import server.Req;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Organizations of the culture circle: following one, its feed, unfollowing. */
public class OrganizationTest extends DailyTestBase {

    /**
     * Reads, through Robolectric's shadow, which drawable resource the first row's follow icon was
     * created from, so the follow state is compared by resource id.
     */
    private static int followIcon(ListView list) {
        return shadowOf(((ImageView) row(list, 0).findViewById(R.id.iv_org_follow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void followAnOrganizationReadItsFeedThenUnfollow() {
        server.store.table("dynamics").add(Store.row("Dynamics_ID", server.store.nextId(), "Content", "本周三训练改到体育馆",
                "SubmitDate", "2026/12/14 9:00:00", "User_ID", 2, "UserName", "李四", "Organization_ID", "1", "PicUrl", ""));
        CulturalActivity feed = openFromMain(CulturalActivity.class);
        click(feed.getWindow().getDecorView(), R.id.tv_departmentID);
        OrganizationActivity orgs = started(feed, OrganizationActivity.class);
        ListView list = orgs.findViewById(R.id.mlistview_department);
        assertEquals("篮球社", text(row(list, 0), R.id.tv_org_name));
        // settle lets the row bind its icon before it is read for the first time.
        settle();
        assertEquals(R.drawable.iv_exp_off, followIcon(list));
        // Not followed yet: the row does not open the organization's feed.
        clickRow(list, 0);
        // No activity was started, so the tap on a row that is not followed is ignored.
        assertNull(shadowOf(orgs).getNextStartedActivity());

        click(row(list, 0), R.id.iv_org_follow);
        // The follow request carries the organization's id and name from the row.
        await(() -> server.last("Follow_Add") != null);
        Req follow = server.last("Follow_Add");
        assertEquals("1", follow.p("Organization_ID"));
        assertEquals("篮球社", follow.p("OrganizationName"));
        await(() -> followIcon(list) == R.drawable.iv_exp_on);

        // Once the organization is followed, the same row tap opens its feed, which requests posts
        // for Organization_ID 1.
        clickRow(list, 0);
        OrganizationDynamicActivity org = started(orgs, OrganizationDynamicActivity.class);
        ListView posts = org.findViewById(R.id.lv_main);
        await(() -> rows(posts) == 1);
        assertEquals("本周三训练改到体育馆", text(row(posts, 0), R.id.content));
        assertEquals("1", server.last("WHQ_GetListByOrg").p("Organization_ID"));
        // Closing the feed returns to the list, where a second tap on the icon unfollows and
        // switches the icon back.
        org.finish();

        click(row(list, 0), R.id.iv_org_follow);
        await(() -> server.last("Follow_Delete") != null);
        await(() -> followIcon(list) == R.drawable.iv_exp_off);
    }
}
