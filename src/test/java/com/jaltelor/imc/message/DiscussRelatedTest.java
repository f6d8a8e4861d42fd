/*
 * Checks that a VIP user can reach a discussion he does not belong to. User 1 is flagged VIP in
 * the server store, users 2 and 3 form a group and post in it, and user 1's chat list must then
 * show the related entry. That entry leads to a list holding just that group, and the group's row
 * opens the group chat, addressed by the negated group id.
 */
package com.jaltelor.imc.message;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.DiscussMessageDetailActivity;
import com.jaltelor.imc.message.activity.DiscussRelatedActivity;
import com.jaltelor.imc.message.model.MessageBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** A VIP user follows the unit's discussions that he is not a member of. */
public class DiscussRelatedTest extends MessageTestBase {

    @Test
    public void aVipUserOpensADiscussionHeIsNotIn() throws Exception {
        // The flag is set in the server store before login, so it is already in place when user 1
        // logs in.
        server.store.find("user", "User_ID", "1").put("IsVip", "1");
        // 李四 and 王五 discuss without 张三.
        int groupId = new JSONObject(as(2, "Group_Add", "GroupName", "后勤讨论", "GroupType", "2", "UserName", "李四"))
                .getJSONObject("Jaltelor").getInt("Group_ID");
        as(2, "GroupUser_Add", "Group_ID", "" + groupId, "UserIDs", "3", "UserNames", "王五");
        MainActivity main = loginToMain();
        // A group is addressed as a chat partner by its id negated, so Other_ID -groupId posts
        // into the group rather than to a person.
        as(2, "Message_Send", "Other_ID", "" + (-groupId), "OtherName", "后勤讨论", "Content", "食堂排班", "ClientMessage_ID", "5", "ClientCode", "c2");

        MessageFragment chats = chatList(main);
        View related = chats.getView().findViewById(R.id.ll_related);
        await(() -> related.getVisibility() == View.VISIBLE);
        related.performClick();
        DiscussRelatedActivity screen = Robolectric.buildActivity(DiscussRelatedActivity.class,
                nextStarted(main, DiscussRelatedActivity.class)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview_group_message);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("后勤讨论", text(row(list, 0), R.id.tv_title));

        list.performItemClick(row(list, 0), 0, 0);
        Intent chat = nextStarted(screen, DiscussMessageDetailActivity.class);
        assertEquals(-groupId, ((MessageBean) chat.getBundleExtra("extra").getSerializable("message")).getOtherId());
        // The list of VIP discussions must have been requested for user 1.
        assertEquals(server.last("DiscussGroup_GetListByVipUser").p("User_ID"), "1");
    }
}
