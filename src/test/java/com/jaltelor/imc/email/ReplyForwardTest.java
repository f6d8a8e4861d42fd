/*
 * Checks replying to and forwarding an inner mail that user 1 received. Each test seeds mail sent
 * by user 2, opens it from the inbox, and drives the reply or forward editor. It then checks the
 * request posted and that the new mail lands in the addressee's cached inbox, fetched as that
 * user.
 */
package com.jaltelor.imc.email;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.send.AnswerInnerEmailActivity;
import com.jaltelor.imc.email.send.TransmitInnerEmailActivity;
import com.jaltelor.imc.main.MainActivity;

import org.junit.Test;

import server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReplyForwardTest extends EmailTestBase {

    /** Replying keeps 李四 as receiver (the prefilled receiver survives the editor's start) and posts Mail_Reply. */
    @Test
    public void replyGoesBackToSender() throws Exception {
        mailFromLisi("周五开会", "请准时参加");
        MainActivity main = openMail();
        EmailDetailActivity detail = firstMail(inbox(main));

        click(detail.getWindow().getDecorView(), R.id.tv_answer);
        AnswerInnerEmailActivity a = started(detail, AnswerInnerEmailActivity.class);
        // The editor sends User_GetSearchList when it starts; waiting for it makes sure the
        // prefilled receiver is read after that lookup.
        await(() -> server.last("User_GetSearchList") != null);
        assertEquals("李四", text(a.getWindow().getDecorView(), R.id.edt_to));
        assertEquals("Re：周五开会", text(a.getWindow().getDecorView(), R.id.edt_title));

        click(a.getWindow().getDecorView(), R.id.tv_send);
        pageSource(a, ComposeTest.PAGE);
        await(() -> server.last("Mail_Reply") != null);
        Req reply = server.last("Mail_Reply");
        // The receiver entry starts with user 2's id and name.
        assertTrue(reply.p("ToIDs").startsWith("2|0|李四|"));
        assertEquals(server.store.find("receive", "Subject", "周五开会").get("Receive_ID").toString(), reply.p("Receive_ID"));
        // The reply is fetched as user 2 from ReceiveClassify_ID 1, page 1 of size 10.
        assertTrue(as(2, "Receive_GetListByCache", "ReceiveClassify_ID", "1", "nPage", "1", "nPageSize", "10").contains("Re：周五开会"));
    }

    /** Forwarding a received mail to 王五 posts Mail_RelayByReceiver with the original's subject marked "(转)" and its attachment. */
    @Test
    public void forwardToAnotherUser() throws Exception {
        // The mail is seeded directly from user 2 with one attachment, so the forward has an
        // original attachment to carry.
        as(2, "Mail_Send", "SendUser_ID", "2", "SendUserName", "李四", "To", "张三", "ToIDs", "1|0|张三|默认分类",
                "Subject", "周五开会", "Body", "请准时参加", "FileNames", "议程.txt", "Base64Datas", "6K6u56iL", "Case_ID", "0", "CaseName", "");
        MainActivity main = openMail();
        EmailDetailActivity detail = firstMail(inbox(main));

        click(detail.getWindow().getDecorView(), R.id.ibtn_transmit);
        TransmitInnerEmailActivity a = started(detail, TransmitInnerEmailActivity.class);
        await(() -> server.last("User_GetSearchList") != null);
        assertEquals("周五开会(转)", text(a.getWindow().getDecorView(), R.id.edt_title));

        // The name is typed with a trailing comma; the ToIDs check below shows it resolved to user
        // 3.
        type(a, R.id.edt_to, "王五,");
        // the attachment row holds no send button of its own that would take the tap
        click(a.getWindow().getDecorView(), R.id.tv_send);
        pageSource(a, ComposeTest.PAGE);
        await(() -> server.last("Mail_RelayByReceiver") != null);
        assertTrue(server.last("Mail_RelayByReceiver").p("ToIDs").startsWith("3|0|王五|"));
        // the original attachment goes along
        assertEquals(server.store.find("attach", "Name", "议程.txt").get("ID").toString(), server.last("Mail_RelayByReceiver").p("OriginAttachs"));
        // User 3's cached inbox holds the forward with its marked subject.
        assertTrue(as(3, "Receive_GetListByCache", "ReceiveClassify_ID", "1", "nPage", "1", "nPageSize", "10").contains("周五开会(转)"));
    }
}
