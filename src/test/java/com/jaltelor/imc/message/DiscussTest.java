/*
 * Exercises a discussion group with two users: user 1 in the app, and user 2 acting through as(),
 * which posts straight to the server's endpoints. openDiscussion has user 2 create a group of
 * GroupType 2, add user 1, and write to it. It then taps the group's row in the chat list and
 * builds the detail screen from the started intent, keeping the group id in groupId. The tests
 * send text and open the members grid, see a file row, rename and quit the group, go from a
 * member's card to a direct chat, and view the members of a group user 1 is not in.
 */
package com.jaltelor.imc.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.DiscussMessageDetailActivity;
import com.jaltelor.imc.message.activity.EditDiscussNameActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageDiscussMemberActivity;
import com.jaltelor.imc.message.activity.MessagePersonInformationActivity;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Chat in a discussion group, its members, its name and quitting it. */
public class DiscussTest extends MessageTestBase {

    /**
     * Set by openDiscussion; each test that reads it calls that method first.
     */
    private int groupId;

    /** 李四 makes a discussion with 张三 and writes in it; 张三 opens it from the chat list. */
    private DiscussMessageDetailActivity openDiscussion(MainActivity main) throws Exception {
        // Group_Add answers with JSON holding the new id under "Jaltelor", then "Group_ID".
        groupId = new JSONObject(as(2, "Group_Add", "GroupName", "教研讨论", "GroupType", "2", "UserName", "李四"))
                .getJSONObject("Jaltelor").getInt("Group_ID");
        as(2, "GroupUser_Add", "Group_ID", "" + groupId, "UserIDs", "1", "UserNames", "张三");
        // A group is addressed by its id negated, so group 5 is sent as Other_ID "-5".
        as(2, "Message_Send", "Other_ID", "" + (-groupId), "OtherName", "教研讨论", "Content", "周五教研", "ClientMessage_ID", "3", "ClientCode", "c2");
        ListView list = listOf(chatList(main));
        // Waits until the chat list holds exactly the one row, titled with the group's name.
        await(() -> list.getAdapter().getCount() == 1 && "教研讨论".equals(text(row(list, 0), R.id.tv_title)));
        list.performItemClick(row(list, 0), 0, 0);
        Intent started = nextStarted(main, DiscussMessageDetailActivity.class);
        return Robolectric.buildActivity(DiscussMessageDetailActivity.class, started).setup().get();
    }

    @Test
    public void aTextGoesToTheDiscussionAndItsMembersAreShown() throws Exception {
        MainActivity main = loginToMain();
        DiscussMessageDetailActivity chat = openDiscussion(main);
        // "(2)" counts both members: user 2, who made the group, and user 1, who was added.
        await(() -> "(2)".equals(((TextView) chat.findViewById(R.id.tv_groupSize)).getText().toString()));

        ((EditText) chat.findViewById(R.id.edt_sendmessage)).setText("收到，我准备课件");
        chat.findViewById(R.id.tv_send).performClick();
        await(() -> server.store.find("message", "MsgContent", "收到，我准备课件") != null);
        // The text went to the group's negated id.
        assertEquals("" + (-groupId), server.last("Message_Send").p("Other_ID"));

        chat.findViewById(R.id.tv_discuss_member).performClick();
        Intent members = nextStarted(chat, MessageDiscussMemberActivity.class);
        MessageDiscussMemberActivity screen = Robolectric.buildActivity(MessageDiscussMemberActivity.class, members).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.gridView);
        // Both members, then the "add" tile.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("教研讨论", ((TextView) screen.findViewById(R.id.tv_discuss_name)).getText().toString());
    }

    @Test
    public void aFileFromAMemberIsShownUnderTheirName() throws Exception {
        MainActivity main = loginToMain();
        // The discussion is opened only to set it up, then closed; the file message arrives after
        // that.
        openDiscussion(main).finish();
        // MsgType 2 carries a file whose content is sent Base64-encoded under FileName.
        as(2, "Message_SendFile", "Other_ID", "" + (-groupId), "OtherName", "教研讨论", "MsgType", "2", "FileName", "教案.txt",
                "Base64Data", Base64.encodeToString("第一课 春".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT),
                "ClientMessage_ID", "4", "ClientCode", "c2");
        ListView list = listOf(chatList(main));
        // The row's content must differ from the earlier text, which shows the file message is now
        // the latest.
        await(() -> list.getAdapter().getCount() == 1 && !"周五教研".equals(text(row(list, 0), R.id.tv_content)));
        list.performItemClick(row(list, 0), 0, 0);
        DiscussMessageDetailActivity chat = Robolectric.buildActivity(DiscussMessageDetailActivity.class,
                nextStarted(main, DiscussMessageDetailActivity.class)).setup().get();
        ListView rows = chat.findViewById(R.id.listView);
        // Message rows start after the header views, and the adapter count includes headers and
        // footers, so two messages give first + 2 + footers.
        int first = rows.getHeaderViewsCount();
        await(() -> rows.getAdapter().getCount() == first + 2 + rows.getFooterViewsCount());

        // The text row and the file row below it both name 李四, who sent them.
        assertEquals("李四", text(row(rows, first), R.id.tv_name));
        assertEquals("李四", text(row(rows, first + 1), R.id.tv_name));
    }

    @Test
    public void theDiscussionIsRenamedAndQuit() throws Exception {
        MainActivity main = loginToMain();
        DiscussMessageDetailActivity chat = openDiscussion(main);
        chat.findViewById(R.id.tv_discuss_member).performClick();
        MessageDiscussMemberActivity screen = Robolectric.buildActivity(MessageDiscussMemberActivity.class,
                nextStarted(chat, MessageDiscussMemberActivity.class)).setup().get();

        screen.findViewById(R.id.tv_discuss_name).performClick();
        EditDiscussNameActivity edit = Robolectric.buildActivity(EditDiscussNameActivity.class,
                nextStarted(screen, EditDiscussNameActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.edit_discuss_name)).setText("周五教研组");
        edit.findViewById(R.id.tv_submit).performClick();
        // The rename must reach the server's group row.
        await(() -> "周五教研组".equals(server.store.find("group", "Group_ID", groupId).get("GroupName")));
        // The edit screen closes itself once the rename is done.
        await(edit::isFinishing);

        screen.findViewById(R.id.tv_quit).performClick();
        // Quitting first asks for confirmation in a dialog tagged "dialogFragment"; its sure
        // button confirms.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null);
        ((MakeSureDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialogFragment"))
                .getView().findViewById(R.id.tv_sure).performClick();
        // Exit sends the plain group id, not the negated form that messages use.
        await(() -> server.last("GroupUser_Exit") != null && screen.isFinishing());
        assertEquals("" + groupId, server.last("GroupUser_Exit").p("Group_ID"));
    }

    @Test
    public void aMembersCardOpensAChatWithThem() throws Exception {
        MainActivity main = loginToMain();
        DiscussMessageDetailActivity discussion = openDiscussion(main);
        discussion.findViewById(R.id.tv_discuss_member).performClick();
        MessageDiscussMemberActivity members = Robolectric.buildActivity(MessageDiscussMemberActivity.class,
                nextStarted(discussion, MessageDiscussMemberActivity.class)).setup().get();
        GridView grid = (GridView) members.findViewById(R.id.gridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // The tile order is not fixed, so the position whose label names user 2 is picked: 0 if
        // the first tile does, otherwise 1.
        int lisi = "李四".equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv)).getText().toString()) ? 0 : 1;
        grid.performItemClick(grid.getAdapter().getView(lisi, null, grid), lisi, lisi);

        // The person card: 李四's name and phone, then "发消息".
        MessagePersonInformationActivity card = Robolectric.buildActivity(MessagePersonInformationActivity.class,
                nextStarted(members, MessagePersonInformationActivity.class)).setup().get();
        await(() -> "李四".equals(((TextView) card.findViewById(R.id.tv_name_grey)).getText().toString()));
        assertEquals("13800000002", ((TextView) card.findViewById(R.id.tv_mobile_grey)).getText().toString());
        assertEquals("发消息", ((TextView) card.findViewById(R.id.btn_send)).getText().toString());
        // Sending from the card starts MainActivity, which in turn starts the chat.
        card.findViewById(R.id.btn_send).performClick();

        // The main screen opens the chat with 李四, where a text goes to him.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, nextStarted(card, MainActivity.class)).setup().get();
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
                nextStarted(again, MessageDetailActivity.class)).setup().get();
        ((EditText) chat.findViewById(R.id.edt_sendmessage)).setText("课件已发");
        chat.findViewById(R.id.tv_send).performClick();
        await(() -> server.store.find("message", "MsgContent", "课件已发") != null);
        // A direct chat is addressed by the user's id, here 2, without negation.
        assertEquals("2", server.last("Message_Send").p("Other_ID"));
    }

    @Test
    public void aVisitorTappingTheLastMemberSeesTheirCard() throws Exception {
        loginToMain();
        int group = new JSONObject(as(2, "Group_Add", "GroupName", "校务讨论", "GroupType", "2", "UserName", "李四"))
                .getJSONObject("Jaltelor").getInt("Group_ID");
        // The group holds its creator, user 2, and the added user 3, so user 1 is not a member.
        as(2, "GroupUser_Add", "Group_ID", "" + group, "UserIDs", "3", "UserNames", "王五");
        // 张三 (a VIP user) looks at the members of a discussion he is not in: no "add" tile.
        Bundle extra = new Bundle();
        // The extras are built by hand: two members, the group's negated id, and isVip 1.
        extra.putInt("members", 2);
        extra.putInt("discussId", -group);
        extra.putInt("isVip", 1);
        MessageDiscussMemberActivity members = Robolectric.buildActivity(MessageDiscussMemberActivity.class,
                new Intent().putExtra("extra", extra)).setup().get();
        GridView grid = (GridView) members.findViewById(R.id.gridView);
        // Two tiles, both members and no add tile, since user 1 is not in the group.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Tapping the second, last tile must start the card; nextStarted throws an AssertionError
        // if it was not started.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        nextStarted(members, MessagePersonInformationActivity.class);
    }
}
