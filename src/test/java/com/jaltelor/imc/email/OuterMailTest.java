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

    private OutEmailListActivity accounts(MainActivity main) {
        row(home(main), "管理外部邮箱").performClick();
        OutEmailListActivity a = started(main, OutEmailListActivity.class);
        await(() -> server.last("OuterMailAddr_ListGet") != null);
        await(() -> true);
        return a;
    }

    /** The list's footer row ("添加新邮箱账号"). */
    private static View footer(ListView lv) {
        int last = lv.getAdapter().getCount() - 1;
        View v = lv.getAdapter().getView(last, null, lv);
        assertTrue(texts(v).contains("添加新邮箱账号"));
        return v;
    }

    /** Job 8: the account list shows 张三's outer accounts, and deleting one after the confirmation removes it. */
    @Test
    public void listAndDeleteAccount() throws Exception {
        outerAccount("工作邮箱", "zhangsan@163.com");
        MainActivity main = openMail();
        OutEmailListActivity a = accounts(main);
        ListView list = (ListView) a.findViewById(R.id.listView);
        await(() -> rows(list).contains("zhangsan@163.com"));

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_delete).performClick();
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("OuterMail_AddrDelete") != null);
        await(() -> !rows(list).contains("zhangsan@163.com"));
        assertTrue(server.store.table("outerAccount").isEmpty());
    }

    /** Job 8: adding an account of a known domain takes its server settings from OuterMailType_GetInfo; a missing field is refused. */
    @Test
    public void addAccountConfiguredByDomain() throws Exception {
        MainActivity main = openMail();
        OutEmailListActivity list = accounts(main);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        footer(lv).performClick();
        AddOutEmailActivity add = started(list, AddOutEmailActivity.class);

        type(add, R.id.edt_name, "私人邮箱");
        type(add, R.id.edt_account, "zs@163.com");
        click(add.getWindow().getDecorView(), R.id.tv_next);
        assertEquals("请填写完整信息", toast());

        type(add, R.id.edt_pwd, "secret");
        click(add.getWindow().getDecorView(), R.id.tv_next);
        await(() -> server.last("OuterMail_AddrInsert") != null);
        Req insert = server.last("OuterMail_AddrInsert");
        assertEquals("163", server.last("OuterMailType_GetInfo").p("OuterMailType"));
        assertEquals("smtp.163.com", insert.p("SmtpServer"));
        assertEquals("zs@163.com", insert.p("OuterMailAddr"));
        await(add::isFinishing);
    }

    /** Job 8: an account's detail shows its settings, and an edit is saved on the server. */
    @Test
    public void viewAndEditAccount() throws Exception {
        outerAccount("工作邮箱", "zhangsan@163.com");
        MainActivity main = openMail();
        OutEmailListActivity list = accounts(main);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        await(() -> rows(lv).contains("zhangsan@163.com"));
        tap(lv, 0);
        OutEmailDetailActivity detail = started(list, OutEmailDetailActivity.class);
        await(() -> "工作邮箱".equals(text(detail.getWindow().getDecorView(), R.id.edt_name)));
        assertEquals("zhangsan@163.com", text(detail.getWindow().getDecorView(), R.id.edt_account));

        type(detail, R.id.edt_name, "教务邮箱");
        click(detail.getWindow().getDecorView(), R.id.tv_edit);
        click(dialog(detail, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("OuterMail_AddrEdit") != null);
        await(detail::isFinishing);
        assertEquals("教务邮箱", server.store.find("outerAccount", "OuterMailAddr", "zhangsan@163.com").get("OuterMailName"));
    }

    /** Jobs 2 and 6 for an outer account: its hub writes a mail with cc to another account kept here, which lands in that account's inbox. */
    @Test
    public void outerMailWithCcReachesOtherAccount() throws Exception {
        outerAccount("工作邮箱", "zhangsan@163.com");
        as(2, "OuterMail_AddrInsert", "OuterMailName", "李四邮箱", "OuterMailAddr", "lisi@qq.com", "OuterMailPWD", "pw",
                "OuterMailType", "qq", "ReceiveSet", "1,1,1");
        MainActivity main = openMail();
        await(() -> texts(home(main)).contains("zhangsan@163.com"));
        row(home(main), "zhangsan@163.com").performClick();
        EmailAccountActivity hub = started(main, EmailAccountActivity.class);

        click(hub.getWindow().getDecorView(), R.id.tv_remark);
        SendOuterEmailActivity a = started(hub, SendOuterEmailActivity.class);
        type(a, R.id.edt_to, "someone@example.com");
        type(a, R.id.edt_cc, "lisi@qq.com");
        type(a, R.id.edt_title, "周报");
        click(a.getWindow().getDecorView(), R.id.tv_send);
        pageSource(a, ComposeTest.PAGE);
        await(() -> server.last("OuterMail_Send") != null);
        assertEquals("lisi@qq.com", server.last("OuterMail_Send").p("Cc"));
        Map<String, Object> lisi = server.store.find("outerAccount", "OuterMailAddr", "lisi@qq.com");
        assertTrue(as(2, "OuterReceive_GetListByCache", "OuterMailAddr_ID", lisi.get("OuterMailAddr_ID").toString(),
                "nPage", "1", "nPageSize", "10").contains("周报"));

        click(hub.getWindow().getDecorView(), R.id.relative_outbox);
        com.jaltelor.imc.email.list.OutEmailSendActivity sent = started(hub, com.jaltelor.imc.email.list.OutEmailSendActivity.class);
        await(() -> list(sent).getAdapter().getCount() == 1);
        assertTrue(rows(list(sent)).contains("周报"));
    }
}
