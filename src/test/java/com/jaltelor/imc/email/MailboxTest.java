/*
 * Checks the mail list screens: a folder's inbox with mark-all-read, the inner and combined sent
 * boxes, the draft list and its editor, and the swipe actions on inbox rows. It also checks how
 * polling adds new mail to an open folder. Data is seeded as users 1, 2 or 3 through the server
 * before the app reads it. The polling tests are the exception: they post mail from user 3 while
 * user 2 has a folder open, and the polled updates must put it into that list or keep it out. Each
 * server check first waits for a screen change that follows the app's answer, so the stored rows
 * have changed by then.
 */
package com.jaltelor.imc.email;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.list.AllEmailDraftActivity;
import com.jaltelor.imc.email.list.InEmailReceiveListActivity;
import com.jaltelor.imc.email.list.InEmailSendListActivity;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.send.InnerEmailDraftActivity;
import com.jaltelor.imc.main.MainActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MailboxTest extends EmailTestBase {

    /** A folder's inbox lists the mail that 李四 sent, and "全部已读" marks the folder read on the server. */
    @Test
    public void folderInboxListsMailAndMarksAllRead() throws Exception {
        mailFromLisi("周五开会", "请准时参加");
        MainActivity main = openMail();

        InEmailReceiveListActivity inbox = inbox(main);
        // rows flattens all texts of all rows, so subject and sender are separate entries.
        assertTrue(rows(list(inbox)).contains("周五开会"));
        assertTrue(rows(list(inbox)).contains("李四"));

        click(inbox.getWindow().getDecorView(), R.id.tv_all_read);
        await(() -> server.last("EMail_SetAllRead") != null);
        // the stand-in has acted on it once its answer is back: the button is enabled again
        await(() -> inbox.findViewById(R.id.tv_all_read).isEnabled());
        // The request names the folder that was opened, ID 1.
        assertEquals("1", server.last("EMail_SetAllRead").p("Classfy_ID"));
        assertEquals("-1", server.last("EMail_SetAllRead").p("OuterMailAddr_ID"));
        assertEquals(1, server.store.find("receive", "Subject", "周五开会").get("IsRead"));
    }

    /** The inner sent box lists what 张三 sent, with the receiver. */
    @Test
    public void sentBoxListsSentMail() throws Exception {
        // Sent as user 1 through the server, so the sent box holds exactly one entry.
        as(1, "Mail_Send", "SendUser_ID", "1", "SendUserName", "张三", "To", "李四", "ToIDs", "2|0|李四|默认分类",
                "Subject", "教研安排", "Body", "见附件", "Case_ID", "0", "CaseName", "");
        MainActivity main = openMail();

        row(home(main), "已发送").performClick();
        InEmailSendListActivity sent = started(main, InEmailSendListActivity.class);
        await(() -> list(sent).getAdapter().getCount() == 1);
        assertTrue(rows(list(sent)).contains("教研安排"));
        assertTrue(rows(list(sent)).contains("李四"));
    }

    /** A saved draft is listed in 草稿箱, opens in the draft editor with its subject and receiver, and sending it delivers it. */
    @Test
    public void draftOpensInEditor() throws Exception {
        // Saved with an empty ToIDs, so the draft keeps only the receiver's name in To.
        as(1, "Mail_Save", "SendUser_ID", "1", "SendUserName", "张三", "To", "李四", "ToIDs", "", "Subject", "未完的通知",
                "Body", "<p>草稿</p>", "Mail_ID", "-1", "Case_ID", "0", "CaseName", "");
        MainActivity main = openMail();

        row(home(main), "草稿箱").performClick();
        AllEmailDraftActivity drafts = started(main, AllEmailDraftActivity.class);
        await(() -> list(drafts).getAdapter().getCount() == 1);
        tap(list(drafts), 0);
        InnerEmailDraftActivity editor = started(drafts, InnerEmailDraftActivity.class);
        assertEquals("未完的通知", text(editor.getWindow().getDecorView(), R.id.edt_title));
        assertTrue(text(editor.getWindow().getDecorView(), R.id.edt_to).contains("李四"));
        Map<String, Object> draft = server.store.find("mail", "Subject", "未完的通知");
        // Draft is stored as a Boolean, true before sending.
        assertEquals(Boolean.TRUE, draft.get("Draft"));

        // Waits for the directory search before sending, as the compose tests do.
        await(() -> server.last("User_GetSearchList") != null);
        click(editor.getWindow().getDecorView(), R.id.tv_send);
        pageSource(editor, ComposeTest.PAGE);
        await(() -> server.last("Mail_Send") != null);
        // the screen closes once the app has the answer, so the stand-in has acted on the request by then
        await(editor::isFinishing);
        // Sending from the draft reuses its Mail_ID, and the same stored row stops being a draft.
        assertEquals(draft.get("Mail_ID").toString(), server.last("Mail_Send").p("Mail_ID"));
        assertEquals(Boolean.FALSE, draft.get("Draft"));
        assertTrue(as(2, "Receive_GetListByCache", "ReceiveClassify_ID", "1", "nPage", "1", "nPageSize", "10").contains("未完的通知"));
    }

    /** 李四's inbox is open; a mail that 王五 sends meanwhile is listed, unread, after the next poll. */
    @Test
    public void mailSentMeanwhileAppearsInOpenInbox() throws Exception {
        mailFromWangwuToLisi("课表", "新学期课表");
        // Logs in as lisi, the user whose ID 2 the seeded mails name, and starts the poll before
        // opening the tab.
        MainActivity main = openMail(polling(com.jaltelor.imc.login.StartFlow.loginToMain("lisi", "123456")));
        InEmailReceiveListActivity inbox = inbox(main);
        // One mail was seeded before login, so the list starts with exactly one row.
        assertEquals(1, list(inbox).getAdapter().getCount());

        mailFromWangwuToLisi("周五开会", "请准时参加");
        // The second mail is posted after the list loaded and nothing is tapped, so only the poll
        // can bring it in.
        await(() -> rows(list(inbox)).contains("周五开会"));
        // The new mail must take row 0, with its unread marker visible.
        android.view.View first = list(inbox).getAdapter().getView(0, null, list(inbox));
        assertTrue(texts(first).contains("周五开会"));
        assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.iv_unread).getVisibility());
        assertTrue(server.last("Message_GetByMaxID2").p("MaxNumUpdateLog_ID") != null);
    }

    /** A mail that arrives in 收件箱 while 李四 has 重要电函 open is not put into that folder's list. */
    @Test
    public void mailArrivingElsewhereStaysOutOfOpenFolder() throws Exception {
        MainActivity main = openMail(polling(com.jaltelor.imc.login.StartFlow.loginToMain("lisi", "123456")));
        // Opens 重要电函, not the inbox that the new mail lands in.
        row(home(main).findViewById(R.id.ll_inner), "重要电函").performClick();
        InEmailReceiveListActivity folder = started(main, InEmailReceiveListActivity.class);

        mailFromWangwuToLisi("周五开会", "请准时参加");
        // Waits for a fetch the poll can lead to: TotalReceive_GetListByCache, or a
        // Receive_GetListByCache with page size 1.
        await(() -> server.last("TotalReceive_GetListByCache") != null || (server.last("Receive_GetListByCache") != null
                && "1".equals(server.last("Receive_GetListByCache").p("nPageSize"))));
        // Then allows 1.5 seconds more for any list change; the end is fixed before the wait
        // starts.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        assertTrue(!rows(list(folder)).contains("周五开会"));
    }

    /**
     * User 3 sends to user 2, in the ToIDs layout the other seeders use.
     */
    private void mailFromWangwuToLisi(String subject, String body) throws Exception {
        as(3, "Mail_Send", "SendUser_ID", "3", "SendUserName", "王五", "To", "李四", "ToIDs", "2|0|李四|默认分类",
                "Subject", subject, "Body", body, "Case_ID", "0", "CaseName", "");
    }

    /** 全部发件箱 lists what 张三 sent from the inner box and from an outer account together. */
    @Test
    public void allSentBoxListsInnerAndOuterMail() throws Exception {
        // The account's ID from the store names it in OuterMail_Send below.
        String account = outerAccount("工作邮箱", "zhangsan@163.com");
        as(1, "Mail_Send", "SendUser_ID", "1", "SendUserName", "张三", "To", "李四", "ToIDs", "2|0|李四|默认分类",
                "Subject", "教研安排", "Body", "见附件", "Case_ID", "0", "CaseName", "");
        as(1, "OuterMail_Send", "OuterMailAddr_ID", account, "SendUser_ID", "1", "SendUserName", "张三", "To", "friend@example.com",
                "Cc", "", "Bcc", "", "Subject", "合作邀请", "Body", "<p>详见附件</p>", "Case_ID", "0", "CaseName", "", "Mail_ID", "0");
        MainActivity main = openMail();

        row(home(main), "全部发件箱").performClick();
        com.jaltelor.imc.email.list.AllEmailSendActivity sent = started(main, com.jaltelor.imc.email.list.AllEmailSendActivity.class);
        // Two rows are expected: one inner send and one outer send by user 1.
        await(() -> list(sent).getAdapter().getCount() == 2);
        assertTrue(rows(list(sent)).contains("教研安排"));
        assertTrue(rows(list(sent)).contains("合作邀请"));
    }

    /** The swipe-row actions: 备注 tags the mail with a case, and 更多 → 移动 moves it out of the inbox. */
    @Test
    public void rowSwipeRemarksAndMoves() throws Exception {
        project("503", "校园读书节");
        mailFromLisi("读书节安排", "请各班报名");
        MainActivity main = openMail();
        InEmailReceiveListActivity inbox = inbox(main);
        android.widget.ListView rows = list(inbox);

        // ll_remark is the swipe row's remark action, clicked on a view the adapter builds for row
        // 0.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_remark).performClick();
        pickCase(inbox, "校园读书节");
        await(() -> server.last("EMail_CaseSet") != null);
        // the stand-in has acted on it once the app has its answer: the row's mail carries the case
        await(() -> "校园读书节".equals(((EmailListBean) rows.getAdapter().getItem(0)).getCaseName()));
        Map<String, Object> copy = server.store.find("receive", "Subject", "读书节安排");
        assertEquals("校园读书节", copy.get("CaseName"));

        // 更多 opens a dialog, and tv_move then shows the folder list under the same tag. Each wait
        // reads the dialog again by that tag.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_more).performClick();
        await(() -> dialog(inbox, "dialogFragment").findViewById(R.id.tv_move) != null);
        click(dialog(inbox, "dialogFragment"), R.id.tv_move);
        await(() -> dialog(inbox, "dialogFragment").findViewById(R.id.listView) != null);
        android.widget.ListView folders = (android.widget.ListView) dialog(inbox, "dialogFragment").findViewById(R.id.listView);
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        await(() -> server.last("Receive_ClassifyEdit") != null);
        // the row leaves the inbox when the app has the answer, so the stand-in has moved the mail by then
        await(() -> list(inbox).getAdapter().getCount() == 0);
        // Row 0 of the folder list is the one stored as 2.
        assertEquals(2, copy.get("ReceiveClassify_ID"));
    }
}
