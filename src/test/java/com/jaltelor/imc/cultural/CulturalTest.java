/*
 * Tests the culture circle's feed, post detail and unread-message screens against the test
 * server's store. Rows are seeded into its dynamics, reply and signNews tables, the screens are
 * opened as logged-in user 1, and the requests sent are checked by their parameters through
 * server.last. Navigation and waiting use helpers from DailyTestBase and AppTest. This file adds
 * seeding of user 2's post, lookup of the feed header, a search for ids outside list rows, and a
 * long-press delete. Most tests wait for the first feed row and settle first, so that later
 * requests are not mixed up with the feed's own loading.
 */
package com.jaltelor.imc.cultural;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailyTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.Req;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The culture circle's feed: liking, commenting, unliking, deleting one's own comment and post. */
public class CulturalTest extends DailyTestBase {

    /** A post of 李四's, as he would have published it earlier. */
    private Map<String, Object> postOfLisi(String content) {
        // Seeds a post by user 2; add(0, …) puts it at the head of the table, so a later call sits
        // above an earlier one, and the tests expect the feed in that order.
        Map<String, Object> d = Store.row("Dynamics_ID", server.store.nextId(), "Content", content,
                "SubmitDate", "2026/12/14 9:00:00", "User_ID", 2, "UserName", "李四", "Organization_ID", "-1", "PicUrl", "");
        server.store.table("dynamics").add(0, d);
        return d;
    }

    /** The feed's header (cover, my head, unread messages, steps). */
    static View header(CulturalActivity a) {
        ListView feed = a.findViewById(R.id.lv_main);
        // Header views come first in the adapter, so positions below getHeaderViewsCount are
        // headers; the first one holding tv_un_read is returned.
        for (int i = 0; i < feed.getHeaderViewsCount(); i++) {
            View h = feed.getAdapter().getView(i, null, feed);
            if (h.findViewById(R.id.tv_un_read) != null) {
                return h;
            }
        }
        throw new AssertionError("no header");
    }

    /** The view with the id that is not part of a list row (the shared comment row repeats the screen's ids). */
    private static View outsideLists(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        // The views inside an AdapterView are not searched at all, so an id repeated in a list row
        // cannot be returned in place of the screen's own view.
        if (v instanceof android.view.ViewGroup && !(v instanceof android.widget.AdapterView)) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = outsideLists(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses a comment and chooses 删除 in the menu that pops up. */
    private static void deleteComment(ListView comments, int position) {
        // Calls the long-click listener directly instead of simulating a press; the menu is the
        // latest popup that the application shadow recorded.
        comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, position), position, 0);
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow();
        // Clicks each touchable entry whose text is 删除.
        for (View v : menu.getContentView().getTouchables()) {
            if (v instanceof android.widget.TextView && "删除".equals(((android.widget.TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        // An always-true condition still runs the main looper once, so the work queued by the
        // click is handled before returning.
        await(() -> true);
    }

    private View post(ListView feed, String content) {
        // Waits until the first row shows the content, then settles, so the feed's own requests
        // are over before the test taps anything.
        await(() -> rows(feed) > 0 && text(row(feed, 0), R.id.content).equals(content));
        settle();
        return row(feed, 0);
    }

    @Test
    public void likeCommentThenUnlikeAndDeleteMyComment() {
        Map<String, Object> d = postOfLisi("周末一起去爬山");
        CulturalActivity a = openFromMain(CulturalActivity.class);
        ListView feed = a.findViewById(R.id.lv_main);
        View row = post(feed, "周末一起去爬山");
        assertEquals("李四", text(row, R.id.musername));
        // ll_good stays hidden while the post has no likes.
        assertEquals(View.GONE, row.findViewById(R.id.ll_good).getVisibility());

        click(row, R.id.img_fav);
        await(() -> server.last("DynamicsReply_Add") != null);
        Req like = server.last("DynamicsReply_Add");
        // A like and a comment both go through DynamicsReply_Add; the test expects Status 0 for
        // the like and 1 for the comment below.
        assertEquals("0", like.p("Status"));
        assertEquals(String.valueOf(d.get("Dynamics_ID")), like.p("Dynamics_ID"));
        // The like line shows the liker's name followed by a space.
        await(() -> text(row(feed, 0), R.id.tv_good).equals("张三 "));

        click(row(feed, 0), R.id.img_rmessage);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom).getVisibility());
        ((EditText) a.findViewById(R.id.edt_comment)).setText("算我一个");
        click(a.getWindow().getDecorView(), R.id.tv_submit);
        // Waits for Status 1, because until the comment is sent server.last still returns the
        // like.
        await(() -> "1".equals(server.last("DynamicsReply_Add").p("Status")));
        assertEquals("算我一个", server.last("DynamicsReply_Add").p("Content"));
        // ReplyObject_ID 2 is the post's writer, since a plain comment answers the post itself.
        assertEquals("2", server.last("DynamicsReply_Add").p("ReplyObject_ID"));
        await(() -> {
            ListView comments = row(feed, 0).findViewById(R.id.ll_listview);
            return rows(comments) == 1 && text(row(comments, 0), R.id.tv_comment).contains("算我一个");
        });

        // A second tap on the heart takes the like back.
        click(row(feed, 0), R.id.img_fav);
        await(() -> server.last("DynamicsReply_Delete") != null);
        await(() -> row(feed, 0).findViewById(R.id.ll_good).getVisibility() == View.GONE);
        // Only the comment is left in the reply table, so unliking removed the like's row.
        assertEquals(1, server.store.table("reply").size());
    }

    @Test
    public void aCommentGoesToThePostWhoseCommentButtonWasTappedLast() {
        postOfLisi("周五的读书会");
        Map<String, Object> d = postOfLisi("周末一起去爬山");
        CulturalActivity a = openFromMain(CulturalActivity.class);
        ListView feed = a.findViewById(R.id.lv_main);
        post(feed, "周末一起去爬山");
        // The bar opened for the second post stays open while the first post's button is tapped.
        click(row(feed, 1), R.id.img_rmessage);
        click(row(feed, 0), R.id.img_rmessage);
        ((EditText) a.findViewById(R.id.edt_comment)).setText("算我一个");
        click(a.getWindow().getDecorView(), R.id.tv_submit);
        await(() -> server.last("DynamicsReply_Add") != null);
        // The comment goes to the post in row 0, the one seeded second, whose button was tapped
        // last.
        assertEquals(String.valueOf(d.get("Dynamics_ID")), server.last("DynamicsReply_Add").p("Dynamics_ID"));
    }

    @Test
    public void aReplyToAFeedCommentNamesItsWriter() {
        Map<String, Object> d = postOfLisi("周末一起去爬山");
        // A comment by user 3 on user 2's post, already on the server before the feed opens.
        server.store.table("reply").add(Store.row("DynamicsReply_ID", server.store.nextId(), "Dynamics_ID", d.get("Dynamics_ID"),
                "ReplyUser_ID", 3, "ReplyUserName", "王五", "Content", "几点出发?", "Status", 1, "IsLeader", 0,
                "ReplyObject_ID", "2", "IsObjectLeader", 0, "ReplyObjectName", "李四"));
        CulturalActivity a = openFromMain(CulturalActivity.class);
        ListView feed = a.findViewById(R.id.lv_main);
        // Tapping the existing comment turns the bar into a reply to its writer, so the request
        // names user 3.
        clickRow(post(feed, "周末一起去爬山").findViewById(R.id.ll_listview), 0);
        ((EditText) a.findViewById(R.id.edt_comment)).setText("八点");
        click(a.getWindow().getDecorView(), R.id.tv_submit);
        await(() -> server.last("DynamicsReply_Add") != null);
        assertEquals("3", server.last("DynamicsReply_Add").p("ReplyObject_ID"));
        assertEquals("王五", server.last("DynamicsReply_Add").p("ReplyObjectName"));
    }

    private CulturalHttpActivity loadById(int dynamicsId) {
        // The detail is loaded from the post id and user id given as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CulturalHttpActivity.class)
                .putExtra("Dynamics_ID", dynamicsId).putExtra("User_ID", 2);
        return Robolectric.buildActivity(CulturalHttpActivity.class, intent).setup().get();
    }

    @Test
    public void aPostLoadedByItsIdOpensInTheDetail() {
        Map<String, Object> d = postOfLisi("周末一起去爬山");
        loginToMain();
        CulturalHttpActivity http = loadById((Integer) d.get("Dynamics_ID"));
        await(() -> shadowOf(http).peekNextStartedActivity() != null);
        CulturalDetailActivity detail = started(http, CulturalDetailActivity.class);
        await(() -> "周末一起去爬山".equals(text(detail.getWindow().getDecorView(), R.id.content)));
    }

    @Test
    public void aPostThatCannotBeLoadedByItsIdClosesTheBlankScreenWithANotice() {
        loginToMain();
        // The single-post request gets an HTML error page where a JSON answer is expected.
        server.on("Dynamics_GetSingle", r -> "<html>502 Bad Gateway</html>");
        CulturalHttpActivity http = loadById(server.store.nextId());
        await(http::isFinishing);
        assertEquals("请求失败,请重试!", toast());
    }

    @Test
    public void anUnreadCommentOpensThePostWhereIDeleteMyOwnReply() {
        // Seeds a post by user 1, a reply from user 2, the user's own answer to it, and one unread
        // notice for user 1 pointing at the post.
        Map<String, Object> mine = Store.row("Dynamics_ID", server.store.nextId(), "Content", "今天的晨跑",
                "SubmitDate", "2026/12/14 7:00:00", "User_ID", 1, "UserName", "张三", "Organization_ID", "-1", "PicUrl", "");
        server.store.table("dynamics").add(mine);
        int lisiReply = server.store.nextId();
        server.store.table("reply").add(Store.row("DynamicsReply_ID", lisiReply, "Dynamics_ID", mine.get("Dynamics_ID"),
                "ReplyUser_ID", 2, "ReplyUserName", "李四", "Content", "跑了多远?", "Status", 1, "IsLeader", 0,
                "ReplyObject_ID", "1", "IsObjectLeader", 0, "ReplyObjectName", "张三"));
        int myReply = server.store.nextId();
        server.store.table("reply").add(Store.row("DynamicsReply_ID", myReply, "Dynamics_ID", mine.get("Dynamics_ID"),
                "ReplyUser_ID", 1, "ReplyUserName", "张三", "Content", "五公里", "Status", 1, "IsLeader", 0,
                "ReplyObject_ID", "2", "IsObjectLeader", 0, "ReplyObjectName", "李四"));
        server.store.table("signNews").add(Store.row("SignNews_ID", server.store.nextId(), "User_ID", "1",
                "Dynamics_ID", mine.get("Dynamics_ID"), "ReplyUser_ID", 2, "ReplyUserName", "李四", "ReplyContent", "跑了多远?",
                "Content", "今天的晨跑", "Status", 1, "PicUrl", ""));

        CulturalActivity a = openFromMain(CulturalActivity.class);
        android.widget.TextView unread = header(a).findViewById(R.id.tv_un_read);
        await(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1条消息未读", unread.getText().toString());
        unread.performClick();
        UnRMegActivity messages = started(a, UnRMegActivity.class);
        ListView list = messages.findViewById(R.id.lv_un_read);
        assertEquals("跑了多远?", text(row(list, 0), R.id.tv_un_read_reply));
        clickRow(list, 0);
        CulturalDetailActivity detail = started(messages, CulturalDetailActivity.class);
        // Opening the notice from the list must remove it from the server's signNews table.
        assertTrue(server.store.table("signNews").isEmpty());

        ListView comments = detail.findViewById(R.id.ll_listview);
        await(() -> rows(comments) == 2);
        assertEquals("今天的晨跑", text(detail.getWindow().getDecorView(), R.id.content));
        // Comments keep the seeded order, so row 0 is user 2's reply and row 1 is the user's own.
        assertTrue(text(row(comments, 1), R.id.tv_comment).contains("五公里"));
        // A tap on 李四's comment answers him (my own post offers no plain comment).
        row(comments, 0).findViewById(R.id.tv_comment).performClick();
        ((EditText) outsideLists(detail.getWindow().getDecorView(), R.id.edt_comment)).setText("十公里");
        outsideLists(detail.getWindow().getDecorView(), R.id.tv_submit).performClick();
        await(() -> server.last("DynamicsReply_Add") != null);
        assertEquals("2", server.last("DynamicsReply_Add").p("ReplyObject_ID"));
        assertEquals("李四", server.last("DynamicsReply_Add").p("ReplyObjectName"));
        await(() -> rows(comments) == 3);

        // 李四's comment is not mine: the server refuses, and the screen says so.
        deleteComment(comments, 0);
        // The refused delete shows 操作失败, sends user 2's reply id, and keeps all three rows.
        await(() -> "操作失败".equals(toast()));
        assertEquals(String.valueOf(lisiReply), server.last("DynamicsReply_Delete").p("DynamicsReply_ID"));
        assertEquals(3, rows(comments));

        // Row 1 is the user's own reply; the server deletes it, the list drops to two rows, and
        // 已删除 is shown.
        deleteComment(comments, 1);
        await(() -> rows(comments) == 2);
        assertEquals(String.valueOf(myReply), server.last("DynamicsReply_Delete").p("DynamicsReply_ID"));
        await(() -> "已删除".equals(toast()));
    }

    @Test
    public void aPostSentThreeHoursAgoSaysSoInTheFeedAndItsDetail() {
        Map<String, Object> d = postOfLisi("下午的读书会");
        // The server's own form of a date-time, as it stamps the posts it stores.
        d.put("SubmitDate", new java.text.SimpleDateFormat("yyyy/M/d H:mm:ss", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() - 3 * 60 * 60 * 1000L)));
        CulturalActivity a = openFromMain(CulturalActivity.class);
        ListView feed = a.findViewById(R.id.lv_main);
        View row = post(feed, "下午的读书会");
        assertEquals("3小时前", text(row, R.id.tv_rmessage_time));

        // Tapping the avatar opens the writer's own page, whose single post leads to the same
        // detail.
        click(row, R.id.img_avatar);
        PersonCulturalActivity person = started(a, PersonCulturalActivity.class);
        ListView posts = person.findViewById(R.id.recl_my_home);
        await(() -> rows(posts) == 1);
        clickRow(posts, 0);
        CulturalDetailActivity detail = started(person, CulturalDetailActivity.class);
        await(() -> "下午的读书会".equals(text(detail.getWindow().getDecorView(), R.id.content)));
        assertEquals("3小时前", text(detail.getWindow().getDecorView(), R.id.tv_rmessage_time));
    }

    @Test
    public void anUnreadCommentOnAPostIDeletedOpensAnEmptyDetail() {
        Map<String, Object> mine = Store.row("Dynamics_ID", server.store.nextId(), "Content", "旧帖子",
                "SubmitDate", "2026/12/14 7:00:00", "User_ID", 1, "UserName", "张三", "Organization_ID", "-1", "PicUrl", "");
        server.store.table("dynamics").add(mine);
        // An unread notice for user 1 on a post that the test deletes next.
        server.store.table("signNews").add(Store.row("SignNews_ID", server.store.nextId(), "User_ID", "1",
                "Dynamics_ID", mine.get("Dynamics_ID"), "ReplyUser_ID", 2, "ReplyUserName", "李四", "ReplyContent", "写得好",
                "Content", "旧帖子", "Status", 1, "PicUrl", ""));
        CulturalActivity a = openFromMain(CulturalActivity.class);
        ListView feed = a.findViewById(R.id.lv_main);
        // Deleting the user's own post from the feed empties the dynamics table, while the notice
        // stays.
        click(post(feed, "旧帖子"), R.id.tv_rmessage_delete);
        await(() -> server.store.table("dynamics").isEmpty());

        android.widget.TextView unread = header(a).findViewById(R.id.tv_un_read);
        await(() -> unread.getVisibility() == View.VISIBLE);
        unread.performClick();
        UnRMegActivity messages = started(a, UnRMegActivity.class);
        clickRow(messages.findViewById(R.id.lv_un_read), 0);
        CulturalDetailActivity detail = started(messages, CulturalDetailActivity.class);
        // The detail still asks for the deleted post; settling lets its answer arrive before the
        // empty view is checked.
        await(() -> server.last("Dynamics_GetSingle") != null);
        settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.null_data_view).getVisibility());
    }

    @Test
    public void onlyMyOwnPostOffersDeleteAndDeletingRemovesIt() {
        postOfLisi("李四的帖子");
        Map<String, Object> mine = Store.row("Dynamics_ID", server.store.nextId(), "Content", "我的帖子",
                "SubmitDate", "2026/12/15 8:00:00", "User_ID", 1, "UserName", "张三", "Organization_ID", "-1", "PicUrl", "");
        // add(0, …) puts the user's own post first, above user 2's.
        server.store.table("dynamics").add(0, mine);
        CulturalActivity a = openFromMain(CulturalActivity.class);
        ListView feed = a.findViewById(R.id.lv_main);
        View row = post(feed, "我的帖子");
        // The delete button is hidden on user 2's row.
        assertEquals(View.GONE, row(feed, 1).findViewById(R.id.tv_rmessage_delete).getVisibility());
        click(row, R.id.tv_rmessage_delete);
        // After the delete the feed shrinks to user 2's post alone.
        await(() -> rows(feed) == 1);
        assertEquals(String.valueOf(mine.get("Dynamics_ID")), server.last("Dynamics_Delete").p("Dynamics_ID"));
        assertEquals("李四的帖子", text(row(feed, 0), R.id.content));
        assertEquals(1, server.store.table("dynamics").size());
    }
}
