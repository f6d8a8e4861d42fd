/*
 * Robolectric tests that walk from the main screen into the culture circle's organization list and
 * then into one organization's feed. Each test first seeds rows into the stubbed server's store
 * tables, then drives the screens and checks the requests recorded with server.last. One test
 * follows an organization, reads its feed and unfollows it, checking the follow icon at each step.
 * The other checks that a comment is sent for the post whose comment button was tapped last.
 */
package com.jaltelor.imc.cultural;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailyTestBase;

import org.junit.Test;

import java.util.Map;

import server.Req;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Organizations of the culture circle: following one, its feed, unfollowing. */
public class OrganizationTest extends DailyTestBase {

    /**
     * Returns the resource id the first row's follow drawable was created from, so tests compare
     * it with R.drawable.iv_exp_on or iv_exp_off instead of comparing bitmaps.
     */
    private static int followIcon(ListView list) {
        return shadowOf(((ImageView) row(list, 0).findViewById(R.id.iv_org_follow)).getDrawable()).getCreatedFromResId();
    }

    /** A post of 李四's in 篮球社. */
    private Map<String, Object> postInTheClub(String content) {
        // Organization_ID is the string "1", matching the follow row the first test adds and the
        // Organization_ID the second test expects on WHQ_GetListByOrg.
        Map<String, Object> d = Store.row("Dynamics_ID", server.store.nextId(), "Content", content,
                "SubmitDate", "2026/12/14 9:00:00", "User_ID", 2, "UserName", "李四", "Organization_ID", "1", "PicUrl", "");
        // Inserting at index 0 puts the latest post first in the table, so the second post added
        // by the first test is the one it expects in row 0 of the feed.
        server.store.table("dynamics").add(0, d);
        return d;
    }

    @Test
    public void aCommentInTheClubsFeedGoesToThePostWhoseCommentButtonWasTappedLast() {
        postInTheClub("本周三训练改到体育馆");
        Map<String, Object> d = postInTheClub("周六和财务部打友谊赛");
        // Following organization 1 as user "1" lets the row open the feed; the second test shows
        // that an unfollowed row starts nothing.
        server.store.table("follow").add(Store.row("User_ID", "1", "Organization_ID", "1"));
        CulturalActivity feed = openFromMain(CulturalActivity.class);
        click(feed.getWindow().getDecorView(), R.id.tv_departmentID);
        OrganizationActivity orgs = started(feed, OrganizationActivity.class);
        settle();
        clickRow(orgs.findViewById(R.id.mlistview_department), 0);
        OrganizationDynamicActivity org = started(orgs, OrganizationDynamicActivity.class);
        ListView posts = org.findViewById(R.id.lv_main);
        // The test goes on only once both seeded posts are listed.
        await(() -> rows(posts) == 2);
        settle();
        // The bar opened for the older post stays open while the newer post's button is tapped.
        click(row(posts, 1), R.id.img_rmessage);
        click(row(posts, 0), R.id.img_rmessage);
        ((EditText) org.findViewById(R.id.edt_comment)).setText("算我一个");
        click(org.getWindow().getDecorView(), R.id.tv_submit);
        await(() -> server.last("DynamicsReply_Add") != null);
        // The store's id is turned into a string before it is compared with the request parameter.
        assertEquals(String.valueOf(d.get("Dynamics_ID")), server.last("DynamicsReply_Add").p("Dynamics_ID"));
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
        settle();
        // Before the follow request, the row shows the "off" icon.
        assertEquals(R.drawable.iv_exp_off, followIcon(list));
        // Not followed yet: the row does not open the organization's feed.
        clickRow(list, 0);
        assertNull(shadowOf(orgs).getNextStartedActivity());

        click(row(list, 0), R.id.iv_org_follow);
        await(() -> server.last("Follow_Add") != null);
        Req follow = server.last("Follow_Add");
        assertEquals("1", follow.p("Organization_ID"));
        assertEquals("篮球社", follow.p("OrganizationName"));
        // The icon switches to "on" only after Follow_Add has been recorded, so the test waits for
        // it rather than checking right away.
        await(() -> followIcon(list) == R.drawable.iv_exp_on);

        clickRow(list, 0);
        OrganizationDynamicActivity org = started(orgs, OrganizationDynamicActivity.class);
        ListView posts = org.findViewById(R.id.lv_main);
        await(() -> rows(posts) == 1);
        assertEquals("本周三训练改到体育馆", text(row(posts, 0), R.id.content));
        // The feed is fetched for the organization that was tapped.
        assertEquals("1", server.last("WHQ_GetListByOrg").p("Organization_ID"));
        // Closing the feed returns to the same list, whose first row is then used to unfollow.
        org.finish();

        click(row(list, 0), R.id.iv_org_follow);
        await(() -> server.last("Follow_Delete") != null);
        await(() -> followIcon(list) == R.drawable.iv_exp_off);
    }
}
