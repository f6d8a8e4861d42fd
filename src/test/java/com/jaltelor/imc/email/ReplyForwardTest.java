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

    /** Job 5: replying keeps 李四 as receiver (the prefilled receiver survives the editor's start) and posts Mail_Reply. */
    @Test
    public void replyGoesBackToSender() throws Exception {
        mailFromLisi("周五开会", "请准时参加");
        MainActivity main = openMail();
        EmailDetailActivity detail = firstMail(inbox(main));

        click(detail.getWindow().getDecorView(), R.id.tv_answer);
        AnswerInnerEmailActivity a = started(detail, AnswerInnerEmailActivity.class);
        await(() -> server.last("User_GetSearchList") != null);
        assertEquals("李四", text(a.getWindow().getDecorView(), R.id.edt_to));
        assertEquals("Re：周五开会", text(a.getWindow().getDecorView(), R.id.edt_title));

        click(a.getWindow().getDecorView(), R.id.tv_send);
        pageSource(a, ComposeTest.PAGE);
        await(() -> server.last("Mail_Reply") != null);
        Req reply = server.last("Mail_Reply");
        assertTrue(reply.p("ToIDs").startsWith("2|0|李四|"));
        assertEquals(server.store.find("receive", "Subject", "周五开会").get("Receive_ID").toString(), reply.p("Receive_ID"));
        assertTrue(as(2, "Receive_GetListByCache", "ReceiveClassify_ID", "1", "nPage", "1", "nPageSize", "10").contains("Re：周五开会"));
    }

    /** Job 5: forwarding a received mail to 王五 posts Mail_RelayByReceiver with the original's subject marked "(转)". */
    @Test
    public void forwardToAnotherUser() throws Exception {
        mailFromLisi("周五开会", "请准时参加");
        MainActivity main = openMail();
        EmailDetailActivity detail = firstMail(inbox(main));

        click(detail.getWindow().getDecorView(), R.id.ibtn_transmit);
        await(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        TransmitInnerEmailActivity a = started(detail, TransmitInnerEmailActivity.class);
        await(() -> server.last("User_GetSearchList") != null);
        assertEquals("周五开会(转)", text(a.getWindow().getDecorView(), R.id.edt_title));

        type(a, R.id.edt_to, "王五,");
        click(a.getWindow().getDecorView(), R.id.tv_send);
        pageSource(a, ComposeTest.PAGE);
        await(() -> server.last("Mail_RelayByReceiver") != null);
        assertTrue(server.last("Mail_RelayByReceiver").p("ToIDs").startsWith("3|0|王五|"));
        assertTrue(as(3, "Receive_GetListByCache", "ReceiveClassify_ID", "1", "nPage", "1", "nPageSize", "10").contains("周五开会(转)"));
    }
}
