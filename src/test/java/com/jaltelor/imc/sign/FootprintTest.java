/*
 * Covers the footprint feed of the sign screen against the test server. A footprint is made by
 * storing a visit for a unit and signing it today, and replies are seeded as rows of the signreply
 * table. The tests open the feed through the bottom bar, act on rows or header parts, and then
 * check both the requests the app sent and the server's tables. Rows can be drawn again when
 * answers arrive, so views are looked up by id among those shown, and only after a wait.
 */
package com.jaltelor.imc.sign;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.footprint.FootPrintFragment;
import com.jaltelor.imc.sign.footprint.FootprintDetailActivity;
import com.jaltelor.imc.sign.footprint.FootprintNewMsgActivity;
import com.jaltelor.imc.sign.footprint.PersonFootPrintActivity;
import com.jaltelor.imc.sign.footprint.SwitchPicActivity;

import org.junit.Test;

import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The footprint circle: the feed with likes and comments, a person's footprints, unread messages, the background. */
public class FootprintTest extends SignTestBase {

    private Map<String, Object> footprintOf(String userId, String unitName) {
        // The unit belongs to the same user as the visit. Signing it at 09:00 today makes the
        // visit a footprint of the current month.
        Map<String, Object> v = visit(unit(unitName, "人民路1号", userId), userId, today());
        signed(v, 0, today() + " 09:00:00");
        return v;
    }

    private View feed(SignActivity a) {
        // Tab index 4 of the bottom bar is the footprint feed.
        new OutsideUnitTest.Bar(a).tab(4).performClick();
        return fragment(a, FootPrintFragment.class).getView();
    }

    /** The view of that id that shows under the root, once one does (a row is drawn again when the network's answer comes). */
    private View shown(View root, int id) {
        // The wait and the lookup use the same predicate, so the view returned is the first shown
        // one at the moment it has appeared.
        await(() -> SignRecordTest.allViews(root).stream().anyMatch(v -> v.getId() == id && v.isShown()));
        return SignRecordTest.allViews(root).stream().filter(v -> v.getId() == id && v.isShown()).findFirst().get();
    }

    @Test
    public void likeAndCommentAFootprint() {
        Map<String, Object> v = footprintOf("2", "示例公司");
        SignActivity a = openSign();
        View feed = feed(a);
        ListView list = feed.findViewById(R.id.listView);
        await(() -> texts(list).contains("李四"));
        // The month's ranking is asked for the current month.
        await(() -> server.last("OutUser_GetListMonthPH") != null);

        // A like is a reply with IsGood "1" for the footprint's OutUser_ID; afterwards the liker's
        // name shows on the row.
        shown(list, R.id.iv_approved).performClick();
        await(() -> server.last("SignReply_Add2") != null);
        assertEquals("1", server.last("SignReply_Add2").p("IsGood"));
        assertEquals(String.valueOf(v.get("OutUser_ID")), server.last("SignReply_Add2").p("OutUser_ID"));
        await(() -> texts(list).toString().contains("张三"));

        // A comment uses the same SignReply_Add2 method, so the wait looks for the last request to
        // have IsGood "0" rather than for any request. The like's row and the comment's row make
        // two rows in the store.
        shown(list, R.id.iv_comment).performClick();
        ((EditText) feed.findViewById(R.id.edt_comment)).setText("辛苦了");
        click(feed, R.id.tv_submit);
        await(() -> "0".equals(server.last("SignReply_Add2").p("IsGood")));
        assertEquals("辛苦了", server.last("SignReply_Add2").p("Content"));
        assertEquals(2, server.store.table("signreply").size());
        await(() -> texts(list).toString().contains("辛苦了"));
    }

    @Test
    public void deleteMyOwnComment() {
        Map<String, Object> v = footprintOf("2", "示例公司");
        // The seeded comment is written by user 1, the logged-in user, which makes it that user's
        // own comment. Its id 901 is what the delete request must name.
        server.store.table("signreply").add(Store.row("SignReply_ID", 901, "OutUser_ID", v.get("OutUser_ID"),
                "ReplyUser_ID", 1, "ReplyUserName", "张三", "IsLeader", 1, "ReplyObject_ID", 2, "ReplyObjectName", "李四",
                "IsObjectLeader", 0, "Content", "辛苦了", "IsGood", "0", "SubmitDate", "2026/1/1 10:00:00", "IsRead", 0));
        SignActivity a = openSign();
        ListView list = feed(a).findViewById(R.id.listView);
        await(() -> texts(list).toString().contains("辛苦了"));
        // A long press on the comment offers copy and delete.
        ListView replies = (ListView) shown(list, R.id.ll_comment);
        // The long-press listener is called directly on the first reply row, and the copy or
        // delete choice is read from the latest popup window.
        replies.getOnItemLongClickListener().onItemLongClick(replies, replies.getChildAt(0), 0, 0);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SignRecordTest.findText(popup.getContentView(), "删除").performClick();
        await(() -> server.last("SignReply_Delete2") != null);
        // The delete request names both the reply and the footprint it belongs to.
        assertEquals("901", server.last("SignReply_Delete2").p("SignReply_ID"));
        assertEquals(String.valueOf(v.get("OutUser_ID")), server.last("SignReply_Delete2").p("OutUser_ID"));
        // the feed reloads on the answer and drops the comment, so the stand-in has deleted it by then
        await(() -> SignRecordTest.allViews(list).stream().noneMatch(t -> t instanceof android.widget.TextView && t.isShown()
                && ((android.widget.TextView) t).getText().toString().contains("辛苦了")));
        assertTrue(server.store.table("signreply").isEmpty());
    }

    @Test
    public void theMonthsTopThreeShowTheirOutingCounts() {
        // Two footprints of user 2 and one of user 3 this month give counts of two and one.
        footprintOf("2", "示例公司");
        footprintOf("2", "别的公司");
        footprintOf("3", "第三公司");
        SignActivity a = openSign();
        View feed = feed(a);
        await(() -> text(feed, R.id.top_one_name_tv).equals("李四"));
        // 李四 went out twice this month, 王五 once: the ranking shows the counts, not the ranks.
        assertEquals("2次", text(feed, R.id.top_one_count_tv));
        assertEquals("王五", text(feed, R.id.top_second_name_tv));
        assertEquals("1次", text(feed, R.id.top_second_count_tv));
    }

    @Test
    public void aPersonsFootprints() {
        footprintOf("3", "别的公司");
        footprintOf("2", "示例公司");
        SignActivity a = openSign();
        ListView list = feed(a).findViewById(R.id.listView);
        await(() -> texts(list).contains("李四"));
        // The picture of the first footprint row (the circle's header holds my own picture), once the row shows:
        // 李四 may show in the header's month ranking before the feed's rows are drawn.
        java.util.function.Predicate<View> rowPicture = v -> v.getId() == R.id.iv_user && v.isShown()
                && !(v instanceof com.jaltelor.imc.util.views.CircleImageWhite);
        // The predicate skips CircleImageWhite, the header's own picture, so only a row's picture
        // matches. The wait makes sure a row has been drawn before the click.
        await(() -> SignRecordTest.allViews(list).stream().anyMatch(rowPicture));
        SignRecordTest.allViews(list).stream().filter(rowPicture).findFirst().get().performClick();
        PersonFootPrintActivity person = started(a, PersonFootPrintActivity.class);
        await(() -> server.last("ZJQ_GetSingle") != null);
        // The tapped row belongs to user 2, so the person's screen asks for that user's footprints
        // and lists the stored visit's address.
        assertEquals("2", server.last("ZJQ_GetSingle").p("ObjectUser_ID"));
        View root = person.getWindow().getDecorView();
        await(() -> texts(root).toString().contains("人民路1号"));
    }

    @Test
    public void unreadMessagesLeadToTheFootprint() {
        // A footprint of the logged-in user 1 with an unread comment from user 2 gives exactly one
        // unread message.
        Map<String, Object> mine = footprintOf("1", "示例公司");
        server.store.table("signreply").add(Store.row("SignReply_ID", 801, "OutUser_ID", mine.get("OutUser_ID"),
                "ReplyUser_ID", 2, "ReplyUserName", "李四", "IsLeader", 0, "ReplyObject_ID", 1, "ReplyObjectName", "张三",
                "IsObjectLeader", 1, "Content", "学习了", "IsGood", "0", "SubmitDate", "2026/1/1 10:00:00", "IsRead", 0));
        SignActivity a = openSign();
        View feed = feed(a);
        await(() -> feed.findViewById(R.id.un_read_rl) != null && feed.findViewById(R.id.un_read_rl).isShown());
        // The count text is the number followed by the app's unread_msg string, so the expected
        // value is built from the same resource.
        assertEquals("1" + a.getString(R.string.unread_msg), text(feed, R.id.tv_un_read));
        feed.findViewById(R.id.un_read_rl).performClick();
        FootprintNewMsgActivity msgs = started(a, FootprintNewMsgActivity.class);
        ListView list = msgs.findViewById(R.id.listView);
        await(() -> texts(list).toString().contains("学习了"));
        // The first message row opens the detail of its footprint, which is fetched by that
        // footprint's OutUser_ID.
        clickRow(list, 0);
        FootprintDetailActivity detail = started(msgs, FootprintDetailActivity.class);
        await(() -> server.last("ZJQ_GetListDetail") != null);
        assertEquals(String.valueOf(mine.get("OutUser_ID")), server.last("ZJQ_GetListDetail").p("OutUser_ID"));
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root).toString().contains("学习了"));
    }

    @Test
    public void moreUnreadMessagesLoadFromTheFooter() {
        // Nothing is seeded here: the message screen is started directly, and its first
        // unread-list request is awaited before the footer is used.
        SignActivity a = openSign();
        a.startActivity(new android.content.Intent(a, FootprintNewMsgActivity.class));
        FootprintNewMsgActivity msgs = started(a, FootprintNewMsgActivity.class);
        await(() -> server.last("SignReply_GetListNoRead2") != null);
        ListView list = msgs.findViewById(R.id.listView);
        // The adapter counts footer rows too, so with one footer the last adapter position is that
        // footer.
        assertEquals(1, list.getFooterViewsCount());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The footer tap sends another unread-list request, which the wait tells apart from the
        // first one by its Page parameter.
        await(() -> "9".equals(server.last("SignReply_GetListNoRead2").p("Page")));
    }

    @Test
    public void switchTheBackgroundPicture() {
        footprintOf("2", "示例公司");
        SignActivity a = openSign();
        View feed = feed(a);
        ListView list = feed.findViewById(R.id.listView);
        await(() -> texts(list).contains("李四"));
        feed.findViewById(R.id.iv_bac).performClick();
        // The background picture opens a dialog whose switch button leads to the picture grid.
        click(dialog(a, "dialogFragment"), R.id.tv_switch);
        SwitchPicActivity pics = started(a, SwitchPicActivity.class);
        RecyclerView grid = pics.findViewById(R.id.recyclerView);
        // The grid fills from the server's answer; the wait ends once two pictures are shown.
        await(() -> grid.getAdapter().getItemCount() == 2);
        // Position 1 is the second picture. Its id "2" and its file name are what the server then
        // records for user 1.
        item(grid, 1).findViewById(R.id.iv).performClick();
        click(dialog(pics, "dialogFragment"), R.id.tv_sure);
        await(pics::isFinishing);
        assertEquals("2", server.last("SignPicUser_Add").p("SignPic_ID"));
        assertEquals("bg2.jpg", server.store.find("user", "User_ID", 1).get("SignPicUrl"));
        // The picker has finished; its result is handed to the sign screen before the feed's
        // background is checked.
        result(a, pics);
        assertTrue(feed.findViewById(R.id.iv_bac).isShown());
    }
}
