/*
 * Exercises actions on a received mail from its detail screen and from the recycle box: reading
 * with an attachment, recycling and recovering, tagging with a case and moving, and deleting for
 * good. Each test seeds mail as another user through the server and opens it from the mail home.
 * Checks cover the screen and user 1's copy, found by subject in the receive table. The maps from
 * store.find are read again after the actions, so the tests rely on them being the stored rows
 * themselves.
 */
package com.jaltelor.imc.email;

import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.list.AllEmailRecycleActivity;
import com.jaltelor.imc.email.list.InEmailReceiveListActivity;
import com.jaltelor.imc.main.MainActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MailActionsTest extends EmailTestBase {

    /** Opening a mail shows its subject, sender and attachment, the server marks it read, and tapping the attachment saves it. */
    @Test
    public void readMailShowsContentAndAttachment() throws Exception {
        // One file is attached as base64 data, so the detail shows one attachment.
        as(2, "Mail_Send", "SendUser_ID", "2", "SendUserName", "李四", "To", "张三", "ToIDs", "1|0|张三|默认分类",
                "Subject", "课表", "Body", "<p>新学期课表</p>", "FileNames", "课表.txt", "Base64Datas", "5pys5ZGo",
                "Case_ID", "0", "CaseName", "");
        MainActivity main = openMail();
        EmailDetailActivity detail = firstMail(inbox(main));

        View v = detail.getWindow().getDecorView();
        assertEquals("课表", detailText(detail, R.id.tv_title));
        assertEquals("李四", detailText(detail, R.id.tv_send_person));
        assertTrue(shows(detail, "回复", "删除", "转发", "移动", "备注", "发件人：", "收件人："));
        // the attachment block shows its count and the file, and nothing of other screens
        assertEquals(java.util.Arrays.asList("附件：共1个", "课表.txt"), texts(v.findViewById(R.id.ll_attach_view)));
        // The copy is stored with IsRead as the number 1 once the detail has opened it.
        assertEquals(1, server.store.find("receive", "Subject", "课表").get("IsRead"));

        v.findViewById(R.id.ll_attach_view).findViewById(R.id.rl_attach_item).performClick();
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "IMC/file/课表.txt");
        // Tapping the attachment row saves under IMC/file on external storage. The wait needs
        // content, not just the file, before the UTF-8 text is compared.
        await(() -> saved.exists() && saved.length() > 0);
        assertEquals("本周", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertEquals("1", server.last("File_Download").p("IsInBox"));
    }

    /** A mail recycled from its detail is in 回收站 and comes back to the inbox when recovered there. */
    @Test
    public void recycleThenRecover() throws Exception {
        mailFromLisi("旧通知", "已过期");
        MainActivity main = openMail();
        EmailDetailActivity detail = firstMail(inbox(main));

        click(detail.getWindow().getDecorView(), R.id.ibtn_delete);
        // The delete button opens a dialog whose tv_recyle choice recycles, and the detail then
        // closes.
        click(dialog(detail, "dialogFragment"), R.id.tv_recyle);
        await(detail::isFinishing);
        Map<String, Object> copy = server.store.find("receive", "Subject", "旧通知");
        // After recycling, Del is 1, and the recycle box then lists exactly this mail.
        assertEquals(1, copy.get("Del"));

        row(home(main), "回收站").performClick();
        AllEmailRecycleActivity recycle = started(main, AllEmailRecycleActivity.class);
        await(() -> list(recycle).getAdapter().getCount() == 1);
        tap(list(recycle), 0);
        EmailDetailActivity inRecycle = started(recycle, EmailDetailActivity.class);
        click(inRecycle.getWindow().getDecorView(), R.id.ibtn_delete);
        click(dialog(inRecycle, "dialogFragment"), R.id.tv_recover);
        await(inRecycle::isFinishing);
        // Recovering sets Del back to 0 on the same stored row.
        assertEquals(0, copy.get("Del"));
    }

    /** Tagging a mail with a case shows the case on the detail; moving it puts it in the other folder. */
    @Test
    public void tagWithCaseAndMoveToFolder() throws Exception {
        project("503", "校园读书节");
        mailFromLisi("读书节安排", "请各班报名");
        MainActivity main = openMail();
        InEmailReceiveListActivity inbox = inbox(main);
        EmailDetailActivity detail = firstMail(inbox);
        View v = detail.getWindow().getDecorView();

        click(v, R.id.ibtn_remark);
        // The remark button opens the case dialog, whose entry is the project seeded above.
        pickCase(detail, "校园读书节");
        await(() -> server.last("EMail_CaseSet") != null);
        await(() -> detailText(detail, R.id.tv_project).contains("校园读书节"));
        Map<String, Object> copy = server.store.find("receive", "Subject", "读书节安排");
        assertEquals("校园读书节", copy.get("CaseName"));

        click(v, R.id.ibtn_move);
        // The move dialog's list has the id listView, unlike list_view in the case dialog.
        ListView folders = (ListView) dialog(detail, "dialogFragment").findViewById(R.id.listView);
        // one row per other folder, with nothing else in it
        assertEquals(java.util.Collections.singletonList("重要电函"), rows(folders));
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        await(() -> server.last("Receive_ClassifyEdit") != null);
        // the detail shows nothing new on the answer (its result is RESULT_OK since the remark already): wait until it is in
        settle();
        // Moving to 重要电函 stores 2 as the copy's folder.
        assertEquals(2, copy.get("ReceiveClassify_ID"));
    }

    /** In 回收站 a row's swipe 删除 asks first (恢复 / 彻底删除), and 彻底删除 deletes the mail for good on the server. */
    @Test
    public void recycleBoxSwipeDeleteAsksThenDeletesForGood() throws Exception {
        mailFromLisi("旧通知", "已过期");
        Map<String, Object> copy = server.store.find("receive", "Subject", "旧通知");
        // Recycled through the server before the app starts, using the copy's Receive_ID, so the
        // recycle box opens with one row.
        as(1, "EMail_Delete", "EMail_ID", copy.get("Receive_ID").toString(), "IsInBox", "1", "IsDel", "1");
        MainActivity main = openMail();
        row(home(main), "回收站").performClick();
        AllEmailRecycleActivity recycle = started(main, AllEmailRecycleActivity.class);
        await(() -> list(recycle).getAdapter().getCount() == 1);

        ListView rows = list(recycle);
        // ll_delete is the row's swipe action, clicked on a view the adapter builds for row 0.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_delete).performClick();
        View asked = dialog(recycle, "dialogFragment");
        // From the recycle box the dialog hides the recycle choice.
        assertEquals(View.GONE, asked.findViewById(R.id.tv_recyle).getVisibility());
        click(asked, R.id.tv_delete);
        await(() -> list(recycle).getAdapter().getCount() == 0);
        // Deleting for good sends IsDel 3, and the stored Del becomes 3 as well.
        assertEquals("3", server.last("EMail_Delete").p("IsDel"));
        assertEquals(3, copy.get("Del"));
    }
}
