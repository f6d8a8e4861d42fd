package com.jaltelor.imc.email;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.stuff.CheckStuffFileActivity;
import com.jaltelor.imc.email.stuff.CreateStuffFileClassifyActivity;
import com.jaltelor.imc.email.stuff.GatherStuffActivity;
import com.jaltelor.imc.email.stuff.SendStuffActivity;
import com.jaltelor.imc.email.stuff.StuffSubmitListActivity;
import com.jaltelor.imc.main.MainActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StuffTest extends EmailTestBase {

    private void taskOf(int creator, String name, String askedIds, String askedNames) throws Exception {
        as(creator, "DocTask_Add", "DocTaskName", name, "UserIDs", askedIds, "UserNames", askedNames,
                "BTime", "2020-01-01 08:00", "ETime", "2999-01-01 08:00");
    }

    /** Job 9: 张三's pending submission is listed; submitting needs a file, and with one it is posted and marked submitted. */
    @Test
    public void submitMaterialForPendingTask() throws Exception {
        taskOf(2, "学期总结", "1", "张三");
        MainActivity main = openMail();
        row(home(main), "我的待提交").performClick();
        StuffSubmitListActivity pending = started(main, StuffSubmitListActivity.class);
        ListView list = (ListView) pending.findViewById(R.id.listView);
        await(() -> rows(list).contains("学期总结"));

        int pos = list.getHeaderViewsCount();
        list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_submit).performClick();
        await(() -> true);
        SendStuffActivity send = started(pending, SendStuffActivity.class);
        click(send.getWindow().getDecorView(), R.id.tv_submit);
        assertEquals("请选择文件", toast());

        File file = new File(send.getCacheDir(), "总结.txt");
        Files.write(file.toPath(), "本学期工作总结".getBytes(StandardCharsets.UTF_8));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getAbsolutePath());
        click(send.getWindow().getDecorView(), R.id.select_file_rl);
        Intent picker = shadowOf(send).getNextStartedActivity();
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("url", picked));
        await(() -> true);
        type(send, R.id.edt_remark, "请查收");
        // the submit button of the screen, not a view of the attachment row shown above it
        outside(send.getWindow().getDecorView(), R.id.tv_submit, send.findViewById(R.id.ll_add_attach)).performClick();
        await(() -> server.last("DocUser_Submit") != null);
        assertEquals("总结.txt", server.last("DocUser_Submit").p("FileNames"));
        Map<String, Object> mine = server.store.find("docUser", "User_ID", "1");
        assertEquals(3, mine.get("DStatus"));
        assertEquals("请查收", mine.get("Memo"));
    }

    /** Job 9: the organiser sees the task under way, the detail lists who submitted, and the others can be reminded. */
    @Test
    public void organiserSeesTaskAndSubmissions() throws Exception {
        taskOf(1, "教案收集", "2,3", "李四,王五");
        String docUser = server.store.find("docUser", "User_ID", "2").get("DocUser_ID").toString();
        as(2, "DocUser_Submit", "UserName", "李四", "DocUser_ID", docUser, "DocTaskName", "教案收集", "Memo", "",
                "Case_ID", "0", "CaseName", "", "CUserIDs", "", "CUserNames", "", "FileNames", "教案.doc", "Base64Datas", "5pWZ5qGI");
        MainActivity main = openMail();
        row(home(main), "我发起的收集").performClick();
        GatherStuffActivity gather = started(main, GatherStuffActivity.class);
        Fragment underWay = gather.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) underWay.getView().findViewById(R.id.listView);
        await(() -> rows(list).contains("教案收集"));

        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        CheckStuffFileActivity check = started(gather, CheckStuffFileActivity.class);
        ListView submitted = (ListView) check.findViewById(R.id.finished_ll);
        await(() -> rows(submitted).contains("李四(教务处)"));
        assertTrue(!rows(submitted).contains("王五(办公室)"));

        // remind those who have not submitted yet
        outside(check.getWindow().getDecorView(), R.id.tv_remind, submitted).performClick();
        await(() -> server.last("DocTask_NotSubmitRemind") != null);
        assertEquals("教案收集", server.last("DocTask_NotSubmitRemind").p("DocTaskName"));
        assertEquals(1, server.store.find("docTask", "DocTaskName", "教案收集").get("Reminded"));
    }

    /** Job 9, the deadline rule: a task whose end has passed cannot be submitted any more. */
    @Test
    public void pastDeadlineRefusesSubmission() throws Exception {
        as(2, "DocTask_Add", "DocTaskName", "上月报表", "UserIDs", "1", "UserNames", "张三", "BTime", "2020-01-01 08:00",
                "ETime", "2020-02-01 08:00");
        MainActivity main = openMail();
        row(home(main), "我的待提交").performClick();
        StuffSubmitListActivity pending = started(main, StuffSubmitListActivity.class);
        ListView list = (ListView) pending.findViewById(R.id.listView);
        await(() -> rows(list).contains("上月报表"));

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_submit).performClick();
        await(() -> true);
        assertEquals("提交时间已截止!", toast());
        assertEquals(null, shadowOf(pending).getNextStartedActivity());
    }

    /** Job 9: the organiser creates a task; the title and the people asked are required first. */
    @Test
    public void createTaskNeedsTitleAndPeople() throws Exception {
        MainActivity main = openMail();
        row(home(main), "我发起的收集").performClick();
        GatherStuffActivity gather = started(main, GatherStuffActivity.class);
        click(gather.getWindow().getDecorView(), R.id.iv_add);
        CreateStuffFileClassifyActivity create = started(gather, CreateStuffFileClassifyActivity.class);

        click(create.getWindow().getDecorView(), R.id.tv_sure);
        assertEquals("请填写标题", toast());
        type(create, R.id.edt_title, "期中试卷");
        click(create.getWindow().getDecorView(), R.id.tv_sure);
        assertEquals("请选择提交人", toast());

        click(create.getWindow().getDecorView(), R.id.rl_add);
        Intent picker = shadowOf(create).getNextStartedActivity();
        ArrayList<Map<String, Object>> people = new ArrayList<>();
        people.add(Store.row("User_ID", "2", "UserName", "李四"));
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("listSend", people));
        await(() -> true);
        click(create.getWindow().getDecorView(), R.id.tv_sure);
        await(() -> server.last("DocTask_Add") != null);
        assertEquals("2", server.last("DocTask_Add").p("UserIDs"));
        Map<String, Object> asked = server.store.find("docUser", "User_ID", "2");
        assertEquals("期中试卷", server.store.find("docTask", "DocTask_ID", asked.get("DocTask_ID")).get("DocTaskName"));
        await(create::isFinishing);
    }

    /** Job 9: searching the organiser's tasks by keyword lists only the matching task. */
    @Test
    public void searchTasksByKeyword() throws Exception {
        taskOf(1, "教案收集", "2", "李四");
        taskOf(1, "期末成绩", "2", "李四");
        MainActivity main = openMail();
        row(home(main), "我发起的收集").performClick();
        GatherStuffActivity gather = started(main, GatherStuffActivity.class);
        click(gather.getWindow().getDecorView(), R.id.iv_search);
        com.jaltelor.imc.email.stuff.StuffSearchActivity search = started(gather, com.jaltelor.imc.email.stuff.StuffSearchActivity.class);

        com.jaltelor.imc.util.views.PasteEditText edit = (com.jaltelor.imc.util.views.PasteEditText) search.findViewById(R.id.edt_search);
        edit.setText("教案");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.listView);
        await(() -> rows(list).contains("教案收集"));
        assertEquals("教案", server.last("DocTask_GetList").p("Keyword"));
        assertTrue(!rows(list).contains("期末成绩"));
    }

    /** Job 9: 张三's submitted items are listed as recallable, and recalling one withdraws it on the server. */
    @Test
    public void submittedItemCanBeRecalled() throws Exception {
        taskOf(2, "学期总结", "1", "张三");
        String docUser = server.store.find("docUser", "User_ID", "1").get("DocUser_ID").toString();
        as(1, "DocUser_Submit", "UserName", "张三", "DocUser_ID", docUser, "DocTaskName", "学期总结", "Memo", "",
                "Case_ID", "0", "CaseName", "", "CUserIDs", "", "CUserNames", "", "FileNames", "总结.txt", "Base64Datas", "5oC757uT");
        MainActivity main = openMail();
        row(home(main), "我的待提交").performClick();
        StuffSubmitListActivity pending = started(main, StuffSubmitListActivity.class);
        click(pending.getWindow().getDecorView(), R.id.tv_stuffed);
        com.jaltelor.imc.email.stuff.StuffHasSubmitActivity done = started(pending, com.jaltelor.imc.email.stuff.StuffHasSubmitActivity.class);
        ListView list = (ListView) done.findViewById(R.id.listView);
        await(() -> rows(list).contains("可撤回"));

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_status).performClick();
        await(() -> server.last("DocUser_WithDraw") != null);
        assertEquals(docUser, server.last("DocUser_WithDraw").p("DocUser_ID"));
        await(() -> rows(list).contains("已撤回"));
        assertEquals(2, server.store.find("docUser", "DocUser_ID", docUser).get("DStatus"));
    }

    /** Gap 1: with every submission selected, 下载附件 saves one package of all of them (DocUserIDs "" means all). */
    @Test
    public void downloadPackageOfAllSubmissions() throws Exception {
        taskOf(1, "教案收集", "2,3", "李四,王五");
        submit(2, "李四", "教案.doc", "5pWZ5qGI");
        submit(3, "王五", "课件.ppt", "6K++5Lu2");
        MainActivity main = openMail();
        CheckStuffFileActivity check = firstTask(main);
        ListView submitted = (ListView) check.findViewById(R.id.finished_ll);
        await(() -> rows(submitted).contains("李四(教务处)") && rows(submitted).contains("王五(办公室)"));

        click(check.getWindow().getDecorView(), R.id.ll_select);
        outside(check.getWindow().getDecorView(), R.id.tv_download, submitted).performClick();
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "IMC/file/教案收集.zip");
        await(() -> saved.exists() && "下载附件".equals(text(check.getWindow().getDecorView(), R.id.tv_download)));
        assertEquals("", server.last("DocTask_PackageDownload").p("DocUserIDs"));
        java.util.List<String> entries = new ArrayList<>();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.FileInputStream(saved))) {
            for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        assertTrue(entries.contains("李四/教案.doc"));
        assertTrue(entries.contains("王五/课件.ppt"));
    }

    private void submit(int user, String name, String file, String base64) throws Exception {
        String docUser = server.store.find("docUser", "User_ID", String.valueOf(user)).get("DocUser_ID").toString();
        as(user, "DocUser_Submit", "UserName", name, "DocUser_ID", docUser, "DocTaskName", "", "Memo", "",
                "Case_ID", "0", "CaseName", "", "CUserIDs", "", "CUserNames", "", "FileNames", file, "Base64Datas", base64);
    }

    /** 我发起的收集 → the first task under way, opened. */
    private CheckStuffFileActivity firstTask(MainActivity main) {
        row(home(main), "我发起的收集").performClick();
        GatherStuffActivity gather = started(main, GatherStuffActivity.class);
        ListView list = (ListView) gather.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return started(gather, CheckStuffFileActivity.class);
    }
}
