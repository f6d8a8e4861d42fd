package com.jaltelor.imc.email;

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
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StuffTest extends EmailTestBase {

    private void taskOf(int creator, String name, String askedIds, String askedNames) throws Exception {
        as(creator, "DocTask_Add", "DocTaskName", name, "UserIDs", askedIds, "UserNames", askedNames,
                "BTime", "2020-01-01 08:00", "ETime", "2999-01-01 08:00");
    }

    /** 张三's pending submission is listed; submitting needs a file, and with one it is posted and marked submitted. */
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
        assertTrue(shows(send, "提交", "选择文件", "抄送："));
        click(send.getWindow().getDecorView(), R.id.tv_submit);
        assertEquals("请选择文件", toast());

        File file = new File(android.os.Environment.getExternalStorageDirectory(), "Documents/总结.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "本学期工作总结".getBytes(StandardCharsets.UTF_8));
        click(send.getWindow().getDecorView(), R.id.select_file_rl);
        com.jaltelor.imc.publicfile.SelectFileActivity pick = started(send, com.jaltelor.imc.publicfile.SelectFileActivity.class);
        // the picker's 文件 page lists the phone's one document
        await(() -> filePage(pick) != null && filePage(pick).getAdapter() != null && filePage(pick).getAdapter().getCount() == 1);
        ListView files = filePage(pick);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        click(pick.getWindow().getDecorView(), R.id.tv_sure);
        result(send, pick);
        type(send, R.id.edt_remark, "请查收");
        click(send.getWindow().getDecorView(), R.id.tv_submit);
        await(() -> server.last("DocUser_Submit") != null);
        assertEquals("总结.txt", server.last("DocUser_Submit").p("FileNames"));
        // the screen closes on the answer, so the stand-in has stored the submission by then
        await(send::isFinishing);
        Map<String, Object> mine = server.store.find("docUser", "User_ID", "1");
        assertEquals(3, mine.get("DStatus"));
        assertEquals("请查收", mine.get("Memo"));
    }

    /** The organiser sees the task under way, the detail lists who submitted, and the others can be reminded. */
    @Test
    public void organiserSeesTaskAndSubmissions() throws Exception {
        taskOf(1, "教案收集", "2,3", "李四,王五");
        submit(2, "李四", "教案.doc", "5pWZ5qGI");
        MainActivity main = openMail();
        CheckStuffFileActivity check = firstTask(main);
        ListView submitted = (ListView) check.findViewById(R.id.finished_ll);
        await(() -> rows(submitted).contains("李四(教务处)"));
        assertTrue(!rows(submitted).contains("王五(办公室)"));

        // remind those who have not submitted yet
        click(check.getWindow().getDecorView(), R.id.tv_remind);
        await(() -> server.last("DocTask_NotSubmitRemind") != null);
        assertEquals("教案收集", server.last("DocTask_NotSubmitRemind").p("DocTaskName"));
        // the app toasts on the answer, so the stand-in has marked the task by then
        await(() -> "提醒成功".equals(toast()));
        assertEquals(1, server.store.find("docTask", "DocTaskName", "教案收集").get("Reminded"));
    }

    /** The deadline rule: a task whose end has passed cannot be submitted any more. */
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

    /** The organiser creates a task; the title and the people asked are required first. */
    @Test
    public void createTaskNeedsTitleAndPeople() throws Exception {
        MainActivity main = openMail();
        GatherStuffActivity gather = gather(main);
        click(gather.getWindow().getDecorView(), R.id.iv_add);
        CreateStuffFileClassifyActivity create = started(gather, CreateStuffFileClassifyActivity.class);

        click(create.getWindow().getDecorView(), R.id.tv_sure);
        assertEquals("请填写标题", toast());
        type(create, R.id.edt_title, "期中试卷");
        click(create.getWindow().getDecorView(), R.id.tv_sure);
        assertEquals("请选择提交人", toast());

        click(create.getWindow().getDecorView(), R.id.rl_add);
        com.jaltelor.imc.plan.PlanTestBase.pickPeople(create, "李四");
        click(create.getWindow().getDecorView(), R.id.tv_sure);
        await(() -> server.last("DocTask_Add") != null);
        assertEquals("2", server.last("DocTask_Add").p("UserIDs"));
        // the screen closes on the answer, so the stand-in has stored the task by then
        await(create::isFinishing);
        Map<String, Object> asked = server.store.find("docUser", "User_ID", "2");
        assertEquals("期中试卷", server.store.find("docTask", "DocTask_ID", asked.get("DocTask_ID")).get("DocTaskName"));
    }

    /** Searching the organiser's tasks by keyword lists only the matching task. */
    @Test
    public void searchTasksByKeyword() throws Exception {
        taskOf(1, "教案收集", "2", "李四");
        taskOf(1, "期末成绩", "2", "李四");
        MainActivity main = openMail();
        GatherStuffActivity gather = gather(main);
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

    /** 张三's submitted items are listed as recallable, and recalling one withdraws it on the server. */
    @Test
    public void submittedItemCanBeRecalled() throws Exception {
        taskOf(2, "学期总结", "1", "张三");
        String docUser = server.store.find("docUser", "User_ID", "1").get("DocUser_ID").toString();
        ListView list = submitted(docUser);

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_status).performClick();
        await(() -> server.last("DocUser_WithDraw") != null);
        assertEquals(docUser, server.last("DocUser_WithDraw").p("DocUser_ID"));
        await(() -> rows(list).contains("已撤回"));
        assertEquals(2, server.store.find("docUser", "DocUser_ID", docUser).get("DStatus"));
    }

    /** A recall the server refuses (already withdrawn elsewhere) is reported as failed, not as recalled. */
    @Test
    public void refusedRecallIsReportedAsFailed() throws Exception {
        taskOf(2, "学期总结", "1", "张三");
        String docUser = server.store.find("docUser", "User_ID", "1").get("DocUser_ID").toString();
        ListView list = submitted(docUser);

        server.store.find("docUser", "DocUser_ID", docUser).put("DStatus", 2);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_status).performClick();
        await(() -> "撤回失败".equals(toast()));
    }

    /** A refresh drops a task whose file details of the earlier list are still on their way: they land on no other row. */
    @Test
    public void fileDetailsOfTheEarlierListStayOffTheRefreshedOne() throws Exception {
        for (String task : new String[]{"学期总结", "期中试卷"}) {
            as(2, "DocTask_Add", "DocTaskName", task, "UserIDs", "1", "UserNames", "张三", "BTime", "2020-01-01 08:00",
                    "ETime", "2999-01-01 08:00", "FileName", task + "模板.txt", "Base64Data", "5qih5p2/");
            Object id = server.store.find("docTask", "DocTaskName", task).get("DocTask_ID");
            as(1, "DocUser_Submit", "DocUser_ID", server.store.find("docUser", "DocTask_ID", id).get("DocUser_ID").toString(),
                    "FileNames", task + ".txt", "Base64Datas", "5oC757uT");
        }
        // The file details of the first list are answered late.
        java.util.concurrent.CountDownLatch late = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicBoolean holding = new java.util.concurrent.atomic.AtomicBoolean(true);
        holdFileDetails(holding, late);
        com.jaltelor.imc.email.stuff.StuffHasSubmitActivity done = openSubmitted();
        ListView list = (ListView) done.findViewById(R.id.listView);
        await(() -> rows(list).contains("期中试卷") && server.received.stream().filter(r -> r.method.equals("DocFile_GetList")).count() == 2);

        // 李四 deletes 学期总结, and 张三 pulls the list down.
        as(2, "DocTask_Del", "DocTask_ID", server.store.find("docTask", "DocTaskName", "学期总结").get("DocTask_ID").toString());
        holding.set(false);
        done.onRefresh();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        await(() -> !rows(list).contains("学期总结") && rows(list).contains("期中试卷.txt"));
        late.countDown();
        settle();
        assertTrue(rows(list).contains("期中试卷.txt"));
        assertTrue(!rows(list).contains("学期总结.txt"));
    }

    /** The stand-in answers a submission's file details (its first file) as they are when asked, and holds the answers asked for while holding is set until late is counted down. */
    private void holdFileDetails(java.util.concurrent.atomic.AtomicBoolean holding, java.util.concurrent.CountDownLatch late) {
        server.on("DocFile_GetList", r -> {
            Map<String, Object> u = server.store.find("docUser", "DocUser_ID", r.p("DocUser_ID"));
            Map<?, ?> file = u == null ? null : (Map<?, ?>) ((java.util.List<?>) u.get("Files")).get(0);
            String answer = u == null ? StubServer.fail("该提交不存在") : StubServer.ok("R", Store.row("DocUser_ID",
                    u.get("DocUser_ID"), "DocFileName", file.get("Name"), "DocFileUrl", "", "FileSize", file.get("Size")));
            if (holding.get()) {
                late.await();
            }
            return answer;
        });
    }

    /** A refresh moves 王五's submission down, as 李四 has submitted meanwhile: the late file details of the earlier list land on no other row. */
    @Test
    public void fileDetailsOfTheEarlierSubmittersStayOffTheMovedRows() throws Exception {
        taskOf(1, "教案收集", "2,3", "李四,王五");
        submit(3, "王五", "课件.ppt", "6K++5Lu2");
        java.util.concurrent.CountDownLatch late = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicBoolean holding = new java.util.concurrent.atomic.AtomicBoolean(true);
        holdFileDetails(holding, late);
        MainActivity main = openMail();
        CheckStuffFileActivity check = firstTask(main);
        ListView submitted = (ListView) check.findViewById(R.id.finished_ll);
        await(() -> rows(submitted).contains("王五(办公室)") && server.last("DocFile_GetList") != null);

        // 李四 submits a 2 KB file, which lists him above 王五, and the organiser pulls the list down.
        submit(2, "李四", "教案.doc", java.util.Base64.getEncoder().encodeToString(new byte[2048]));
        holding.set(false);
        check.onRefresh();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        await(() -> rows(submitted).contains("李四(教务处)"));
        settle();
        late.countDown();
        settle();
        tap(submitted, submitted.getHeaderViewsCount());
        assertEquals("已选择1个文件，共2.0KB", text(check.getWindow().getDecorView(), R.id.tv_file_size));
    }

    /** 张三 opens his 已提交 list from the mail tab's 我的待提交. */
    private com.jaltelor.imc.email.stuff.StuffHasSubmitActivity openSubmitted() {
        MainActivity main = openMail();
        row(home(main), "我的待提交").performClick();
        StuffSubmitListActivity pending = started(main, StuffSubmitListActivity.class);
        click(pending.getWindow().getDecorView(), R.id.tv_stuffed);
        return started(pending, com.jaltelor.imc.email.stuff.StuffHasSubmitActivity.class);
    }

    /** 张三 submits 学期总结 (his docUser) and opens his 已提交 list, where it is recallable. */
    private ListView submitted(String docUser) throws Exception {
        as(1, "DocUser_Submit", "UserName", "张三", "DocUser_ID", docUser, "DocTaskName", "学期总结", "Memo", "",
                "Case_ID", "0", "CaseName", "", "CUserIDs", "", "CUserNames", "", "FileNames", "总结.txt", "Base64Datas", "5oC757uT");
        com.jaltelor.imc.email.stuff.StuffHasSubmitActivity done = openSubmitted();
        ListView list = (ListView) done.findViewById(R.id.listView);
        await(() -> rows(list).contains("可撤回"));
        return list;
    }

    /** With every submission selected, 下载附件 saves one package of all of them (DocUserIDs "" means all). */
    @Test
    public void downloadPackageOfAllSubmissions() throws Exception {
        taskOf(1, "教案收集", "2,3", "李四,王五");
        submit(2, "李四", "教案.doc", "5pWZ5qGI");
        submit(3, "王五", "课件.ppt", "6K++5Lu2");
        MainActivity main = openMail();
        CheckStuffFileActivity check = firstTask(main);
        ListView submitted = (ListView) check.findViewById(R.id.finished_ll);
        await(() -> rows(submitted).contains("李四(教务处)") && rows(submitted).contains("王五(办公室)"));
        assertTrue(shows(check, "全选", "下载附件"));

        click(check.getWindow().getDecorView(), R.id.ll_select);
        click(check.getWindow().getDecorView(), R.id.tv_download);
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

    /** The page of the file picker that is shown. */
    private static ListView filePage(com.jaltelor.imc.publicfile.SelectFileActivity pick) {
        for (android.support.v4.app.Fragment f : pick.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jaltelor.imc.publicfile.pubfragment.BasePublicFileFragment && f.isVisible()) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    /** 我发起的收集 → the first task under way, opened. */
    private CheckStuffFileActivity firstTask(MainActivity main) {
        GatherStuffActivity gather = gather(main);
        ListView list = (ListView) gather.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return started(gather, CheckStuffFileActivity.class);
    }

    /** 我发起的收集, opened from the mail tab. */
    private GatherStuffActivity gather(MainActivity main) {
        row(home(main), "我发起的收集").performClick();
        return started(main, GatherStuffActivity.class);
    }

    /** The list of tasks under way, once it shows the task. */
    private static ListView underWay(GatherStuffActivity gather, String task) {
        ListView list = (ListView) gather.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        await(() -> rows(list).contains(task));
        return list;
    }

    /** A pending task's template is downloaded from 我的待提交, saved under its name, and the row then offers to open it. */
    @Test
    public void templateDownloadFromPendingList() throws Exception {
        as(2, "DocTask_Add", "DocTaskName", "学期总结", "UserIDs", "1", "UserNames", "张三", "BTime", "2020-01-01 08:00",
                "ETime", "2999-01-01 08:00", "FileName", "总结模板.txt", "Base64Data", "5qih5p2/");
        MainActivity main = openMail();
        row(home(main), "我的待提交").performClick();
        StuffSubmitListActivity pending = started(main, StuffSubmitListActivity.class);
        ListView list = (ListView) pending.findViewById(R.id.listView);
        await(() -> rows(list).contains("学期总结"));

        android.view.View task = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        task.findViewById(R.id.rl_download).performClick();
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "IMC/file/总结模板.txt");
        await(() -> saved.exists() && saved.length() > 0);
        assertEquals("模板", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(android.view.View.VISIBLE, task.findViewById(R.id.open_file_tv).getVisibility());
    }

    /** The organiser forwards a submission (swipe 转发 on its row) to 王五, picked in the person picker. */
    @Test
    public void forwardSubmissionToAnotherUser() throws Exception {
        taskOf(1, "教案收集", "2", "李四");
        submit(2, "李四", "教案.doc", "5pWZ5qGI");
        MainActivity main = openMail();
        CheckStuffFileActivity check = firstTask(main);
        ListView submitted = (ListView) check.findViewById(R.id.finished_ll);
        await(() -> rows(submitted).contains("李四(教务处)"));

        swipeMenu(submitted, submitted.getHeaderViewsCount(), "转发");
        com.jaltelor.imc.plan.PlanTestBase.pickPeople(check, "王五");
        await(() -> server.last("DocUser_Forwarding") != null);
        assertEquals("王五", server.last("DocUser_Forwarding").p("CUserNames"));
        // the app toasts on the answer, so the stand-in has stored the forward by then
        await(() -> "转发成功".equals(toast()));
        assertEquals("3", server.store.find("docUser", "User_ID", "2").get("ForwardUserIDs"));
    }

    /** A task whose end has passed is listed under 已截止, not under way. */
    @Test
    public void closedTabListsEndedTask() throws Exception {
        as(1, "DocTask_Add", "DocTaskName", "上月报表", "UserIDs", "2", "UserNames", "李四", "BTime", "2020-01-01 08:00",
                "ETime", "2020-02-01 08:00");
        taskOf(1, "教案收集", "2", "李四");
        MainActivity main = openMail();
        GatherStuffActivity gather = gather(main);
        ListView underWay = underWay(gather, "教案收集");
        assertTrue(!rows(underWay).contains("上月报表"));

        click(gather.getWindow().getDecorView(), R.id.closed_tv);
        await(() -> gather.getSupportFragmentManager().getFragments().size() == 2);
        ListView closed = (ListView) gather.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
        await(() -> rows(closed).contains("上月报表"));
        assertTrue(!rows(closed).contains("教案收集"));
    }

    /** The organiser edits a task under way (swipe 编辑): it opens with its title, and the new title is saved. */
    @Test
    public void editTaskUnderWay() throws Exception {
        taskOf(1, "教案收集", "2", "李四");
        MainActivity main = openMail();
        GatherStuffActivity gather = gather(main);
        ListView list = underWay(gather, "教案收集");

        swipeMenu(list, list.getHeaderViewsCount(), "编辑");
        CreateStuffFileClassifyActivity edit = started(gather, CreateStuffFileClassifyActivity.class);
        await(() -> "教案收集".equals(text(edit.getWindow().getDecorView(), R.id.edt_title)));
        type(edit, R.id.edt_title, "教案与课件收集");
        click(edit.getWindow().getDecorView(), R.id.tv_sure);
        await(() -> server.last("DocTask_Update") != null);
        // the screen closes on the answer, so the stand-in has saved the title by then
        await(edit::isFinishing);
        assertEquals("教案与课件收集", server.store.find("docTask", "User_ID", "1").get("DocTaskName"));
    }

    /** The organiser deletes a task (swipe 删除, then confirm); it leaves the list and the server. */
    @Test
    public void deleteTaskAfterConfirming() throws Exception {
        taskOf(1, "教案收集", "2", "李四");
        MainActivity main = openMail();
        GatherStuffActivity gather = gather(main);
        ListView list = underWay(gather, "教案收集");

        swipeMenu(list, list.getHeaderViewsCount(), "删除");
        click(dialog(gather, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("DocTask_Del") != null);
        await(() -> !rows(list).contains("教案收集"));
        assertTrue(server.store.table("docTask").isEmpty());
    }

    /** Taps the swipe-menu item with the word on the row at the list position, as a swipe and a tap would. */
    private static void swipeMenu(ListView list, int position, String word) {
        com.jaltelor.imc.util.views.rd.SwipeMenuLayout row =
                (com.jaltelor.imc.util.views.rd.SwipeMenuLayout) list.getAdapter().getView(position, null, list);
        row(row.getMenuView(), word).performClick();
        await(() -> true);
    }
}
