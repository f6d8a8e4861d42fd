/*
 * Drives the compose screen opened from the mail home's write button, then checks the requests the
 * server recorded and the other user's boxes. Each test goes through compose, which returns only
 * after the directory search request, so typed receivers can be matched. The fields are typed and
 * send or save is clicked. The editor body is handed in through pageSource after that click, and
 * only then is the Mail_Send or Mail_Save request awaited.
 */
package com.jaltelor.imc.email;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.send.SendInnerEmailActivity;
import com.jaltelor.imc.main.MainActivity;

import org.junit.Test;

import server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ComposeTest extends EmailTestBase {

    /**
     * Markup the editor's page would return. Its paragraph text is what the send and save tests
     * look for in Body, and MailboxTest reuses it for the draft editor.
     */
    static final String PAGE = "<html><head></head><body style=\"background: white;width: 100%;min-height: 80px\" contenteditable=\"true\"><p>下午三点开会</p></body></html>";

    /**
     * Opens the editor from the mail home and returns it only once User_GetSearchList has been
     * seen, so a later entry in the receiver field meets a loaded directory.
     */
    private SendInnerEmailActivity compose(MainActivity main) {
        click(home(main), R.id.tv_write);
        SendInnerEmailActivity a = started(main, SendInnerEmailActivity.class);
        await(() -> server.last("User_GetSearchList") != null);
        // The directory that typed receivers are matched against must have arrived.
        settle();
        return a;
    }

    /** 张三 writes 李四 a mail; it is posted with 李四 as receiver and lands in 李四's inbox. */
    @Test
    public void sendInnerMailReachesReceiver() throws Exception {
        MainActivity main = openMail();
        SendInnerEmailActivity a = compose(main);
        // the controls and the fields say what they are
        assertTrue(shows(a, "发送", "存草稿", "添加附件", "收件人：", "主题："));

        type(a, R.id.edt_title, "教研通知");
        type(a, R.id.edt_to, "李四,");
        click(a.getWindow().getDecorView(), R.id.tv_send);
        // The body arrives only after the click, as the page script would answer. Mail_Send is
        // awaited after that.
        pageSource(a, PAGE);

        await(() -> server.last("Mail_Send") != null);
        Req sent = server.last("Mail_Send");
        assertEquals("教研通知", sent.p("Subject"));
        // The receiver entry must begin with user 2's ID and name, which shows the typed name was
        // resolved against the directory.
        assertTrue(sent.p("ToIDs").startsWith("2|0|李四|"));
        assertTrue(sent.p("Body").contains("下午三点开会"));
        await(a::isFinishing);
        // Queries user 2's folder 1 straight from the server, independent of this app's screens,
        // to show the mail was delivered.
        String lisiInbox = as(2, "Receive_GetListByCache", "ReceiveClassify_ID", "1", "nPage", "1", "nPageSize", "10");
        assertTrue(lisiInbox.contains("教研通知"));
    }

    /** The checks before sending: no receiver, and an outside address without an outer account. */
    @Test
    public void sendRefusesMissingReceiverAndOutsideAddressWithoutAccount() throws Exception {
        MainActivity main = openMail();
        SendInnerEmailActivity a = compose(main);

        type(a, R.id.edt_title, "教研通知");
        click(a.getWindow().getDecorView(), R.id.tv_send);
        // No receiver was typed, so this refusal comes first.
        assertEquals("请选择接收人", toast());

        // An outside address, with no outer account added for user 1, is refused by a different
        // check.
        type(a, R.id.edt_to, "someone@example.com,");
        click(a.getWindow().getDecorView(), R.id.tv_send);
        assertEquals("未添加外部邮箱，无法发送外部邮件", toast());
        // Neither click may have posted a mail.
        assertNull(server.last("Mail_Send"));
    }

    /** An outside address in 密送 beside a directory name stays in the field and is not dropped silently. */
    @Test
    public void outsideBccAddressIsKeptBesideName() throws Exception {
        MainActivity main = openMail();
        SendInnerEmailActivity a = compose(main);

        type(a, R.id.edt_title, "教研通知");
        type(a, R.id.edt_to, "李四,");
        type(a, R.id.edt_bcc, "王五;someone@example.com;");
        click(a.getWindow().getDecorView(), R.id.tv_send);
        // After the refused send, both bcc entries remain and only the trailing separator is gone.
        assertEquals("王五;someone@example.com", text(a.getWindow().getDecorView(), R.id.edt_bcc));
        assertEquals("只有内部收件人时无法抄送/密送外部收件人", toast());
        assertNull(server.last("Mail_Send"));
    }

    /** Saving as draft keeps the receiver and the text, and lists the draft in 草稿箱. */
    @Test
    public void saveDraftKeepsReceiver() throws Exception {
        MainActivity main = openMail();
        SendInnerEmailActivity a = compose(main);

        type(a, R.id.edt_title, "下周计划");
        type(a, R.id.edt_to, "李四,");
        // R.id.tv_trash is the control that saves the draft, as the Mail_Save wait shows.
        click(a.getWindow().getDecorView(), R.id.tv_trash);
        pageSource(a, PAGE);
        await(() -> server.last("Mail_Save") != null);
        // The saved To holds the bare name, without the comma that was typed.
        assertEquals("李四", server.last("Mail_Save").p("To"));
        assertTrue(server.last("Mail_Save").p("Body").contains("下午三点开会"));
        await(a::isFinishing);
        assertTrue(as(1, "EMail_DraftListGet", "nPage", "1", "nPageSize", "10").contains("下周计划"));
    }
}
