/*
 * Drives the outer-mail screens end to end against the test server. Each test seeds accounts or
 * mail through as(...) or outerAccount, opens the mail tab, and taps through the activities, each
 * started from the one before. It then checks both the request the app posted (server.last) and
 * the rows in the server's store. accounts() is the shared way into the account-management list,
 * and it waits for that screen's own list request so that a later delete is not undone.
 * lisiAccountSends and outerMail build the received-mail case that the inbox, reply and forward
 * tests share.
 */
package com.jaltelor.imc.email;

import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.list.OutEmailReceiveActivity;
import com.jaltelor.imc.email.manage.AddOutEmailActivity;
import com.jaltelor.imc.email.manage.OutEmailDetailActivity;
import com.jaltelor.imc.email.manage.OutEmailListActivity;
import com.jaltelor.imc.email.send.SendOuterEmailActivity;
import com.jaltelor.imc.main.MainActivity;

import org.junit.Test;

import java.util.Map;

import server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OuterMailTest extends EmailTestBase {

    /**
     * Opens the account-management list from the mail tab and returns it only after that screen
     * has sent its own list request and settle() has run.
     */
    private OutEmailListActivity accounts(MainActivity main) {
        // The screen shows at once the list that the mail tab's same request stored; the screen's own request must
        // have been answered before a row is acted on, or its late answer brings a deleted row back.
        await(() -> server.last("OuterMailAddr_ListGet") != null);
        // Counts the list requests before the tap, so the wait below is met only by a request sent
        // after the screen opened, never by the tab's earlier one. With 1 request counted, the
        // wait needs 2.
        long asked = listRequests();
        row(home(main), "管理外部邮箱").performClick();
        OutEmailListActivity a = started(main, OutEmailListActivity.class);
        await(() -> listRequests() > asked);
        // A higher count only shows that the request was received; settle() follows so the caller
        // does not act while its answer may still be pending.
        settle();
        return a;
    }

    /**
     * Counts every OuterMailAddr_ListGet received so far, holding the list's monitor while
     * streaming so that an append made under that monitor cannot change the list mid-count.
     */
    private long listRequests() {
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.method.equals("OuterMailAddr_ListGet")).count();
        }
    }

    /** The list's footer row ("添加新邮箱账号"). */
    private static View footer(ListView lv) {
        // The adapter's last position must hold the footer row; the assertion checks this before
        // the view is handed back to be clicked.
        int last = lv.getAdapter().getCount() - 1;
        // A null convertView makes the adapter build a fresh row view that is not attached to the
        // list; performClick on it still runs the row's listener.
        View v = lv.getAdapter().getView(last, null, lv);
        assertTrue(texts(v).contains("添加新邮箱账号"));
        return v;
    }

    /** The account list shows 张三's outer accounts, and deleting one after the confirmation removes it. */
    @Test
    public void listAndDeleteAccount() throws Exception {
        outerAccount("工作邮箱", "zhangsan@163.com");
        MainActivity main = openMail();
        OutEmailListActivity a = accounts(main);
        ListView list = (ListView) a.findViewById(R.id.listView);
        await(() -> rows(list).contains("zhangsan@163.com"));

        // Position 0 is the seeded account's row. Its delete control only asks for confirmation,
        // and OuterMail_AddrDelete is awaited after the dialog's sure button.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_delete).performClick();
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("OuterMail_AddrDelete") != null);
        // The row must leave the list, and the table must end empty, because the one seeded
        // account was the only row.
        await(() -> !rows(list).contains("zhangsan@163.com"));
        assertTrue(server.store.table("outerAccount").isEmpty());
    }

    /** Adding an account of a known domain takes its server settings from OuterMailType_GetInfo; a missing field is refused. */
    @Test
    public void addAccountConfiguredByDomain() throws Exception {
        MainActivity main = openMail();
        OutEmailListActivity list = accounts(main);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        footer(lv).performClick();
        AddOutEmailActivity add = started(list, AddOutEmailActivity.class);

        // Name and address are filled without a password, so the first tap on next must be refused
        // with the incomplete-information toast.
        type(add, R.id.edt_name, "私人邮箱");
        type(add, R.id.edt_account, "zs@163.com");
        click(add.getWindow().getDecorView(), R.id.tv_next);
        assertEquals("请填写完整信息", toast());

        type(add, R.id.edt_pwd, "secret");
        click(add.getWindow().getDecorView(), R.id.tv_next);
        // The first label of the address's domain is sent as OuterMailType. The SMTP server in the
        // answer is carried into OuterMail_AddrInsert, so a known domain is saved without the
        // manual settings screen.
        await(() -> server.last("OuterMail_AddrInsert") != null);
        Req insert = server.last("OuterMail_AddrInsert");
        assertEquals("163", server.last("OuterMailType_GetInfo").p("OuterMailType"));
        assertEquals("smtp.163.com", insert.p("SmtpServer"));
        assertEquals("zs@163.com", insert.p("OuterMailAddr"));
        // The add screen finishes itself once the insert has been answered.
        await(add::isFinishing);
    }

    /** An account's detail shows its settings, and an edit is saved on the server. */
    @Test
    public void viewAndEditAccount() throws Exception {
        outerAccount("工作邮箱", "zhangsan@163.com");
        MainActivity main = openMail();
        OutEmailListActivity list = accounts(main);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        await(() -> rows(lv).contains("zhangsan@163.com"));
        // Tapping position 0 opens the detail of the only account.
        tap(lv, 0);
        OutEmailDetailActivity detail = started(list, OutEmailDetailActivity.class);
        // The detail fills its fields after loading, so the name is awaited rather than read at
        // once.
        await(() -> "工作邮箱".equals(text(detail.getWindow().getDecorView(), R.id.edt_name)));
        assertEquals("zhangsan@163.com", text(detail.getWindow().getDecorView(), R.id.edt_account));

        // The changed name is saved only through the confirm dialog that tv_edit opens; its sure
        // button posts OuterMail_AddrEdit.
        type(detail, R.id.edt_name, "教务邮箱");
        click(detail.getWindow().getDecorView(), R.id.tv_edit);
        click(dialog(detail, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("OuterMail_AddrEdit") != null);
        await(detail::isFinishing);
        // The account is looked up by its address, which the edit leaves unchanged, to read back
        // the saved name.
        assertEquals("教务邮箱", server.store.find("outerAccount", "OuterMailAddr", "zhangsan@163.com").get("OuterMailName"));
    }

    /** An outer account's hub writes a mail with cc to another account kept here, which lands in that account's inbox. */
    @Test
    public void outerMailWithCcReachesOtherAccount() throws Exception {
        outerAccount("工作邮箱", "zhangsan@163.com");
        // A second account is inserted by user 2, so the cc has a receiving account kept on the
        // server.
        as(2, "OuterMail_AddrInsert", "OuterMailName", "李四邮箱", "OuterMailAddr", "lisi@qq.com", "OuterMailPWD", "pw",
                "OuterMailType", "qq", "ReceiveSet", "1,1,1");
        MainActivity main = openMail();
        // The account row appears only after the tab's list has loaded, so it is awaited before
        // the click.
        await(() -> texts(home(main)).contains("zhangsan@163.com"));
        row(home(main), "zhangsan@163.com").performClick();
        EmailAccountActivity hub = started(main, EmailAccountActivity.class);

        // tv_remark on the account's hub opens the compose screen for that account.
        click(hub.getWindow().getDecorView(), R.id.tv_remark);
        SendOuterEmailActivity a = started(hub, SendOuterEmailActivity.class);
        assertTrue(shows(a, "发送", "存草稿", "收件人：", "主题："));
        type(a, R.id.edt_to, "someone@example.com");
        type(a, R.id.edt_cc, "lisi@qq.com");
        type(a, R.id.edt_title, "周报");
        click(a.getWindow().getDecorView(), R.id.tv_send);
        // The compose body is supplied from ComposeTest.PAGE after send is tapped; every compose
        // test here keeps this order before waiting for the request.
        pageSource(a, ComposeTest.PAGE);
        await(() -> server.last("OuterMail_Send") != null);
        // the screen closes once the app has the answer, so the stand-in has acted on the request by then
        await(a::isFinishing);
        // The cc field goes out as Cc. The cc'd account's cached inbox, fetched as user 2 at page
        // 1 with size 10, must then contain the subject.
        assertEquals("lisi@qq.com", server.last("OuterMail_Send").p("Cc"));
        Map<String, Object> lisi = server.store.find("outerAccount", "OuterMailAddr", "lisi@qq.com");
        assertTrue(as(2, "OuterReceive_GetListByCache", "OuterMailAddr_ID", lisi.get("OuterMailAddr_ID").toString(),
                "nPage", "1", "nPageSize", "10").contains("周报"));

        // The sending account's outbox then lists exactly one mail, the one just sent.
        click(hub.getWindow().getDecorView(), R.id.relative_outbox);
        com.jaltelor.imc.email.list.OutEmailSendActivity sent = started(hub, com.jaltelor.imc.email.list.OutEmailSendActivity.class);
        await(() -> list(sent).getAdapter().getCount() == 1);
        assertTrue(rows(list(sent)).contains("周报"));
    }

    /** Outer mail that arrives at 张三's account is in the all-mailboxes inbox beside inner mail, and in the account's own inbox, where it opens in the outer-mail detail. */
    @Test
    public void outerInboxAndAllInboxShowArrivedMail() throws Exception {
        // Seeds three things: user 1's account, a mail to it from user 2's account, and an inner
        // mail from user 2. The all-mailboxes inbox must therefore show 2 rows, one of each kind.
        String mine = outerAccount("工作邮箱", "zhangsan@163.com");
        String lisi = lisiAccountSends("合作邀请");
        mailFromLisi("周五开会", "请准时参加");
        MainActivity main = openMail();

        row(home(main), "全部收件箱").performClick();
        com.jaltelor.imc.email.list.AllEmailReceiveActivity all = started(main, com.jaltelor.imc.email.list.AllEmailReceiveActivity.class);
        await(() -> list(all).getAdapter().getCount() == 2);
        assertTrue(rows(list(all)).contains("合作邀请"));
        assertTrue(rows(list(all)).contains("周五开会"));

        OuterEmailDetailActivity detail = outerMail(main, "合作邀请");
        // outerMail went through the account's own inbox, whose list request names user 1's
        // account id.
        assertEquals(mine, server.last("OuterReceive_GetListByCache").p("OuterMailAddr_ID"));
        assertTrue(detailText(detail, R.id.tv_send_person).contains("lisi@qq.com"));

        // the reply goes from 张三's account back to the sender's
        click(detail.getWindow().getDecorView(), R.id.tv_answer);
        // The reply editor is started from the outer-mail detail; send is tapped without editing
        // any field.
        com.jaltelor.imc.email.send.AnswerOutEmailActivity reply = started(detail, com.jaltelor.imc.email.send.AnswerOutEmailActivity.class);
        click(reply.getWindow().getDecorView(), R.id.tv_send);
        pageSource(reply, ComposeTest.PAGE);
        await(() -> server.last("OuterMail_Reply") != null);
        // The reply carries user 1's account id and shows up in the sender account's cached inbox
        // with the "Re：" prefix.
        assertEquals(mine, server.last("OuterMail_Reply").p("OuterMailAddr_ID"));
        assertTrue(as(2, "OuterReceive_GetListByCache", "OuterMailAddr_ID", lisi, "nPage", "1", "nPageSize", "10").contains("Re：合作邀请"));
    }

    /** With an outer account, 写电函 offers it; an outer mail saved as draft keeps its text and is listed in 草稿箱. */
    @Test
    public void outerDraftIsSavedWithItsText() throws Exception {
        outerAccount("工作邮箱", "zhangsan@163.com");
        MainActivity main = openMail();
        await(() -> texts(home(main)).contains("zhangsan@163.com"));
        // The write button opens a chooser that offers inner mail beside each outer account;
        // picking the account's row opens the outer compose screen.
        click(home(main), R.id.tv_write);
        View choices = dialog(main, "SendEmailDialogFragment");
        assertTrue(texts(choices).contains("内部电函"));
        row(choices, "zhangsan@163.com").performClick();
        SendOuterEmailActivity a = started(main, SendOuterEmailActivity.class);

        type(a, R.id.edt_to, "friend@example.com");
        type(a, R.id.edt_title, "未写完的信");
        // tv_trash saves the mail as a draft here: the request that follows is OuterMail_Save.
        click(a.getWindow().getDecorView(), R.id.tv_trash);
        pageSource(a, ComposeTest.PAGE);
        await(() -> server.last("OuterMail_Save") != null);
        // the screen closes once the app has the answer, so the stand-in has acted on the request by then
        await(a::isFinishing);
        Map<String, Object> draft = server.store.find("mail", "Subject", "未写完的信");
        // The body is checked for text that was typed into no field here, and the row must carry
        // the Draft flag.
        assertTrue(draft.get("Body").toString().contains("下午三点开会"));
        assertEquals(Boolean.TRUE, draft.get("Draft"));

        row(home(main), "草稿箱").performClick();
        com.jaltelor.imc.email.list.AllEmailDraftActivity drafts = started(main, com.jaltelor.imc.email.list.AllEmailDraftActivity.class);
        await(() -> rows(list(drafts)).contains("未写完的信"));
    }

    /** An account whose domain has no known settings is added by hand on the server settings screen; SSL ports are asked for while SSL is on. */
    @Test
    public void addAccountByHand() throws Exception {
        MainActivity main = openMail();
        OutEmailListActivity list = accounts(main);
        footer((ListView) list.findViewById(R.id.listView)).performClick();
        AddOutEmailActivity add = started(list, AddOutEmailActivity.class);
        type(add, R.id.edt_name, "学校邮箱");
        type(add, R.id.edt_account, "zs@school.example");
        type(add, R.id.edt_pwd, "secret");
        // For a domain without known settings, the first label of the domain is sent as the type,
        // and the server-settings screen opens instead of an insert.
        click(add.getWindow().getDecorView(), R.id.tv_next);
        com.jaltelor.imc.email.manage.OutEmailConfigActivity config = started(add, com.jaltelor.imc.email.manage.OutEmailConfigActivity.class);
        assertEquals("school", server.last("OuterMailType_GetInfo").p("OuterMailType"));

        // Plain SMTP and POP hosts and ports are not enough: sure is refused with the toast until
        // both SSL ports are filled.
        type(config, R.id.edt_smtp, "smtp.school.example");
        type(config, R.id.edt_smtp_port, "25");
        type(config, R.id.edt_pop, "pop.school.example");
        type(config, R.id.edt_pop_port, "110");
        click(config.getWindow().getDecorView(), R.id.tv_sure);
        assertEquals("请填写完整信息", toast());
        type(config, R.id.edt_smtp_ssl_port, "465");
        type(config, R.id.edt_pop_ssl, "995");
        click(config.getWindow().getDecorView(), R.id.tv_sure);
        await(() -> server.last("OuterMail_AddrInsert") != null);
        // the screen closes once the app has the answer, so the stand-in has acted on the request by then
        await(config::isFinishing);
        Map<String, Object> account = server.store.find("outerAccount", "OuterMailAddr", "zs@school.example");
        assertEquals("smtp.school.example", account.get("SmtpServer"));
        // The POP SSL port typed as text is stored as the number 995.
        assertEquals(995, account.get("PopSSLPort"));
    }

    /** An outer mail is forwarded from its detail; it goes from 张三's account to the address typed. */
    @Test
    public void forwardOuterMail() throws Exception {
        String mine = outerAccount("工作邮箱", "zhangsan@163.com");
        String lisi = lisiAccountSends("合作邀请");
        OuterEmailDetailActivity detail = outerMail(openMail(), "合作邀请");

        click(detail.getWindow().getDecorView(), R.id.ibtn_transmit);
        com.jaltelor.imc.email.send.TransmitOutEmailActivity a = started(detail, com.jaltelor.imc.email.send.TransmitOutEmailActivity.class);
        // The forward screen prefills the subject with the "(转)" suffix.
        assertEquals("合作邀请(转)", text(a.getWindow().getDecorView(), R.id.edt_title));
        type(a, R.id.edt_to, "lisi@qq.com");
        click(a.getWindow().getDecorView(), R.id.tv_send);
        pageSource(a, ComposeTest.PAGE);
        await(() -> server.last("OuterMail_RelayByReceiver") != null);
        // from 张三's account, with the original's id, to the inbox of the address typed
        Req relay = server.last("OuterMail_RelayByReceiver");
        assertEquals(mine, relay.p("OuterMailAddr_ID"));
        // The relay names the original received row through its Receive_ID.
        assertEquals(server.store.find("receive", "Subject", "合作邀请").get("Receive_ID").toString(), relay.p("Receive_ID"));
        // The forwarded copy is stored as a received row under the second account, which owns the
        // typed address.
        Map<String, Object> forwarded = server.store.find("receive", "Subject", "合作邀请(转)");
        assertEquals(lisi, forwarded.get("OuterMailAddr_ID"));
    }

    /** An outer draft opens in its editor from 草稿箱, and sending it sends that draft. */
    @Test
    public void outerDraftEditedAndSent() throws Exception {
        String mine = outerAccount("工作邮箱", "zhangsan@163.com");
        // A draft is saved through the server by user 1 with Mail_ID 0. The stored row gets its
        // own Mail_ID, which the send below must reuse.
        as(1, "OuterMail_Save", "OuterMailAddr_ID", mine, "SendUser_ID", "1", "SendUserName", "张三", "To", "friend@example.com",
                "Cc", "", "Bcc", "", "Subject", "未写完的信", "Body", "<p>草稿</p>", "Case_ID", "0", "CaseName", "", "Mail_ID", "0");
        // The stored row itself is kept; the asserts at the end read this same map after the send
        // and expect to see the server's changes in it.
        Map<String, Object> draft = server.store.find("mail", "Subject", "未写完的信");
        MainActivity main = openMail();
        row(home(main), "草稿箱").performClick();
        com.jaltelor.imc.email.list.AllEmailDraftActivity drafts = started(main, com.jaltelor.imc.email.list.AllEmailDraftActivity.class);
        await(() -> list(drafts).getAdapter().getCount() == 1);
        // Position 0 is the only draft; an outer draft opens in OutEmailDraftActivity.
        tap(list(drafts), 0);
        com.jaltelor.imc.email.send.OutEmailDraftActivity editor = started(drafts, com.jaltelor.imc.email.send.OutEmailDraftActivity.class);
        assertEquals("未写完的信", text(editor.getWindow().getDecorView(), R.id.edt_title));
        assertTrue(text(editor.getWindow().getDecorView(), R.id.edt_to).contains("friend@example.com"));

        type(editor, R.id.edt_title, "写完的信");
        click(editor.getWindow().getDecorView(), R.id.tv_send);
        pageSource(editor, ComposeTest.PAGE);
        await(() -> server.last("OuterMail_Send") != null);
        // the screen closes once the app has the answer, so the stand-in has acted on the request by then
        await(editor::isFinishing);
        // Sending reuses the draft's Mail_ID, so the server updates that row: it is no longer a
        // draft, and it carries the edited subject.
        assertEquals(draft.get("Mail_ID").toString(), server.last("OuterMail_Send").p("Mail_ID"));
        assertEquals(Boolean.FALSE, draft.get("Draft"));
        assertEquals("写完的信", draft.get("Subject"));
    }

    /** 李四's outer account (lisi@qq.com), which has sent 张三's account a mail; returns its id. */
    private String lisiAccountSends(String subject) throws Exception {
        // Inserts user 2's account, reads its id back from the store by address, and sends from it
        // to user 1's account address so the mail lands in that account's inbox.
        as(2, "OuterMail_AddrInsert", "OuterMailName", "李四邮箱", "OuterMailAddr", "lisi@qq.com", "OuterMailPWD", "pw",
                "OuterMailType", "qq", "ReceiveSet", "1,1,1");
        String lisi = server.store.find("outerAccount", "OuterMailAddr", "lisi@qq.com").get("OuterMailAddr_ID").toString();
        as(2, "OuterMail_Send", "OuterMailAddr_ID", lisi, "SendUser_ID", "2", "SendUserName", "李四", "To", "zhangsan@163.com",
                "Cc", "", "Bcc", "", "Subject", subject, "Body", "<p>详见附件</p>", "Case_ID", "0", "CaseName", "", "Mail_ID", "0");
        return lisi;
    }

    /** 张三's account zhangsan@163.com on the mail tab → its inbox → its one mail, opened. */
    private OuterEmailDetailActivity outerMail(MainActivity main, String subject) {
        // Waits for the account row on the mail tab, then goes from hub to inbox to the mail.
        await(() -> texts(home(main)).contains("zhangsan@163.com"));
        row(home(main), "zhangsan@163.com").performClick();
        EmailAccountActivity hub = started(main, EmailAccountActivity.class);
        click(hub.getWindow().getDecorView(), R.id.relative_inbox);
        OutEmailReceiveActivity inbox = started(hub, OutEmailReceiveActivity.class);
        // Exactly one mail is required, so the caller must have seeded just one for that account.
        await(() -> list(inbox).getAdapter().getCount() == 1);
        tap(list(inbox), 0);
        OuterEmailDetailActivity detail = started(inbox, OuterEmailDetailActivity.class);
        // The detail fills its title after loading, so the subject is awaited before the detail is
        // returned.
        await(() -> subject.equals(detailText(detail, R.id.tv_title)));
        return detail;
    }
}
