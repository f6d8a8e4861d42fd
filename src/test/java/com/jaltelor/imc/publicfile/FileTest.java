/*
 * Robolectric tests for the shared-file and personal-file screens, run against a `StubServer`
 * whose store tables ("pfile", "pfclass", "ufile", "ufclass") the tests seed before opening a
 * screen and read afterwards. Each test drives the views, then checks the latest request of a
 * named server method through `server.last(...).p(...)`, and often the stored rows as well. The
 * list helpers build rows straight from a `ListView`'s adapter and find them by their texts. The
 * fragment helpers wait until the wanted page fragment has its view before returning its list.
 * `localFile` writes real files to external storage for the picker. `pickAndUpload` and
 * `uploadInTeachingMaterials` chain the picker into an upload screen so that the upload tests
 * share one path.
 */
package com.jaltelor.imc.publicfile;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.NoticeFragment;
import com.jaltelor.imc.plan.PlanTestBase;
import com.jaltelor.imc.publicfile.pubfragment.BasePublicFileFragment;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Req;
import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Files: the shared files by category, deleting my shared file, picking the phone's files, and
 * uploading them to the shared area.
 */
public class FileTest extends PlanTestBase {

    private PublicFileActivity openFiles() {
        // Waits until the file list request has reached the server, then gives its answer one more
        // turn to be applied to the lists.
        PublicFileActivity a = openFromMore(R.id.btn_sign, PublicFileActivity.class);
        await(() -> server.last("PublicFile_GetList") != null);
        await(() -> true);
        return a;
    }

    /**
     * Builds every data row by asking the adapter for a fresh view, with no recycled view. A
     * `ListView` with headers wraps its adapter, so header and footer positions are skipped: with
     * 1 header, 4 files and 1 footer, the count is 6 and rows are taken from positions 1 to 4.
     */
    private static List<View> rows(ListView lv) {
        List<View> out = new ArrayList<>();
        ListAdapter ad = lv.getAdapter();
        for (int i = lv.getHeaderViewsCount(); i < ad.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(ad.getView(i, null, lv));
        }
        return out;
    }

    /**
     * Returns the first row showing the text, or null. Tests wait for null to see a row leave the
     * list.
     */
    private static View row(ListView lv, String text) {
        for (View r : rows(lv)) {
            if (texts(r).contains(text)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Walks every adapter position, headers included, because `performItemClick` needs the
     * position in the list's own adapter. Throws if no row shows the text.
     */
    private static void tapItem(ListView lv, String text) {
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            View r = ad.getView(i, null, lv);
            if (texts(r).contains(text)) {
                lv.performItemClick(r, i, ad.getItemId(i));
                await(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** A file of the phone's storage. */
    private static File localFile(String dir, String name, String text) throws IOException {
        File d = new File(Environment.getExternalStorageDirectory(), dir);
        d.mkdirs();
        File f = new File(d, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    private static ListView filePage(Activity a) {
        // Waits both for a visible page fragment and for its view, since the list lives in that
        // view.
        await(() -> findPage(a) != null && findPage(a).getView() != null);
        return (ListView) findPage(a).getView().findViewById(R.id.listView);
    }

    /**
     * Returns a visible `BasePublicFileFragment` from the activity's fragments or from the
     * fragments held by the same manager as each one; returns null while none is shown.
     */
    private static BasePublicFileFragment findPage(Activity a) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof BasePublicFileFragment && f.isVisible()) {
                return (BasePublicFileFragment) f;
            }
            for (Fragment c : f.getFragmentManager().getFragments()) {
                if (c instanceof BasePublicFileFragment && c.isVisible()) {
                    return (BasePublicFileFragment) c;
                }
            }
        }
        return null;
    }

    @Test
    public void sharedFilesByCategory() {
        PublicFileActivity a = openFiles();
        ListView files = a.findViewById(R.id.right_left);
        await(() -> row(files, "作息时间表") != null);
        // The screen asks for the first category more than once: let every answer land first.
        settle();
        ListView classes = a.findViewById(R.id.listView_left);
        tapItem(classes, "教学资料");
        // `last` gives the newest request of that method, so this waits for the request made after
        // the tap; "2" is the id the screen sends for 教学资料.
        await(() -> "2".equals(server.last("PublicFile_GetList").p("PFileClassify_ID")));
        // The test expects the file list to be hidden for 教学资料.
        await(() -> files.getVisibility() == View.GONE);
        tapItem(classes, "制度文件");
        await(() -> "1".equals(server.last("PublicFile_GetList").p("PFileClassify_ID")));
        // Going back to 制度文件 (id "1") shows the list again, with 作息时间表 in it.
        await(() -> files.getVisibility() == View.VISIBLE && row(files, "作息时间表") != null);
    }

    @Test
    public void deleteMySharedFileButNotAnothers() {
        // A second file in category 1, uploaded by user "1", which the test treats as the
        // logged-in user's own file; 作息时间表 in the same category isn't.
        server.store.table("pfile").add(Store.row("PublicFile_ID", 700, "FileInfo_ID", 500, "FileName", "教研计划.doc",
                "Title", "教研计划", "UploadUserName", "张三", "UploadUser_ID", "1", "UploadDate", "2026/12/2 8:00:00",
                "FileSize", "2048", "PFileClassifyIDs", "1", "Scope", ""));
        PublicFileActivity a = openFiles();
        ListView files = a.findViewById(R.id.right_left);
        await(() -> row(files, "教研计划") != null);

        // Another's file offers no delete.
        assertNull(row(files, "作息时间表").findViewById(R.id.ll_delete));

        row(files, "教研计划").findViewById(R.id.ll_delete).performClick();
        // Deleting takes a confirm in the dialog shown under the tag "dialogFragment".
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("PublicFile_Del") != null);
        assertEquals("700", server.last("PublicFile_Del").p("PublicFile_ID"));
        await(() -> row(files, "教研计划") == null);
        // The file must be gone from the server's "pfile" table as well as from the list.
        assertNull(server.store.find("pfile", "PublicFile_ID", 700));
    }

    @Test
    public void uploadAPhoneFileToTheSharedArea() throws IOException {
        // 150 lines of 17 bytes: 2550 bytes, shown in whole KB.
        String text = "第一周 复习\n".repeat(150);
        // 2550 / 1024 is about 2.49, so the file's size in whole KB is 2KB.
        localFile("Documents", "期末安排.txt", text);
        PublicFileActivity a = openFiles();
        UpLoadPublicFileActivity up = pickAndUpload(a, UpLoadPublicFileActivity.class);
        View v = up.getWindow().getDecorView();
        assertTrue(texts(v).contains("期末安排.txt"));

        // The first upload is tried before any category is chosen, so it must only give the toast.
        click(v, R.id.tv_upload);
        assertEquals("请选择共享文件分类", toast());
        // The category grid fills in after its own request, so the test waits for 教学资料 before
        // tapping it.
        await(() -> texts(v).contains("教学资料"));
        tapText(v, "教学资料");
        click(v, R.id.tv_upload);
        await(() -> server.last("PublicFile_Upload") != null);
        // The upload list shows the file with its size.
        assertTrue(texts(v).contains("2KB"));
        Req r = server.last("PublicFile_Upload");
        assertEquals("期末安排.txt", r.p("FileName"));
        assertEquals("2", r.p("ClassifyIDs"));
        // The file is sent as Base64 text; the MIME decoder also accepts line breaks, and decoding
        // must give back the exact text written.
        assertEquals(text, new String(java.util.Base64.getMimeDecoder().decode(r.p("Base64Data")), StandardCharsets.UTF_8));
        Map<String, Object> stored = server.store.find("pfile", "FileName", "期末安排.txt");
        // The server records the uploader's name on the stored row.
        assertEquals("张三", stored.get("UploadUserName"));
    }

    @Test
    public void attachAPhoneFileToANotice() throws IOException {
        // One document and one picture in Download: the picker's file page must list the document
        // and leave the picture out.
        localFile("Download", "考场安排.xls", "一考场 二考场");
        localFile("Download", "校门.jpg", "jpg");
        com.jaltelor.imc.main.MainActivity main = loginToMain();
        Fragment notices = openTab(main, "公告");
        View publishTv = own(notices.getView(), R.id.tv_publish_notice);
        // The publish button becomes visible only after the notice tab has loaded.
        await(() -> publishTv.getVisibility() == View.VISIBLE);
        publishTv.performClick();
        com.jaltelor.imc.notice.PublishNoticeActivity p = started(main, com.jaltelor.imc.notice.PublishNoticeActivity.class);

        click(p.getWindow().getDecorView(), R.id.tv_attach);
        // `peekNextStartedActivityForResult` leaves the intent queued, so `started` can still take
        // up the picker afterwards; the notice screen asks for single selection.
        android.content.Intent request = org.robolectric.Shadows.shadowOf(p).peekNextStartedActivityForResult().intent;
        assertTrue(request.getBooleanExtra("is_single_selection", false));
        SelectFileActivity pick = started(p, SelectFileActivity.class);
        ListView page = filePage(pick);
        // The 文件 page lists documents only, not the picture.
        await(() -> page.getAdapter() != null && page.getAdapter().getCount() == 1);
        tapItem(page, "考场安排.xls");
        click(pick.getWindow().getDecorView(), R.id.tv_sure);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(pick).getResultCode());
        // The picker answers with a list of paths under "url", here holding just the one file.
        List<String> urls = org.robolectric.Shadows.shadowOf(pick).getResultIntent().getStringArrayListExtra("url");
        assertEquals(1, urls.size());
        assertTrue(urls.get(0).endsWith("/Download/考场安排.xls"));
        // Hands the picker's result back to the notice screen, which then shows the file's name.
        result(p, pick);
        assertTrue(texts(p.getWindow().getDecorView()).contains("考场安排.xls"));
    }

    @Test
    public void pickingNothingShowsAMessage() {
        PublicFileActivity a = openFiles();
        click(a.getWindow().getDecorView(), R.id.img_upload);
        SelectFileActivity pick = started(a, SelectFileActivity.class);
        // Confirming with nothing picked must give a toast and keep the picker open.
        click(pick.getWindow().getDecorView(), R.id.tv_sure);
        assertEquals("请选择文件", toast());
        assertTrue(!pick.isFinishing());
    }

    @Test
    public void aFullStorageIsReadWithoutHoldingTheScreen() throws IOException {
        localFile("Documents", "期末安排.txt", "第一周 复习");
        // A phone full of files: 相册 holds itself again under 14 names, so a page goes through
        // several hundred thousand folders without filling the disk.
        File album = new File(Environment.getExternalStorageDirectory(), "相册");
        album.mkdirs();
        // Each of the 14 links points back at 相册, so the folder holds itself again and again: read
        // five levels deep, that is already 14^5 = 537,824 folder paths.
        for (int i = 0; i < 14; i++) {
            java.nio.file.Files.createSymbolicLink(new File(album, "" + i).toPath(), java.nio.file.Paths.get("."));
        }
        PublicFileActivity a = openFiles();
        click(a.getWindow().getDecorView(), R.id.img_upload);
        SelectFileActivity pick = started(a, SelectFileActivity.class);
        ListView page = filePage(pick);
        // The page is up while the storage is still being read; the file shows once it is read.
        assertNull(page.getAdapter());
        // Only the text file is counted; the looping links add no entries.
        await(() -> page.getAdapter() != null && page.getAdapter().getCount() == 1);
    }

    @Test
    public void downloadASharedFileAndOpenIt() throws IOException {
        PublicFileActivity a = openFiles();
        ListView files = a.findViewById(R.id.right_left);
        await(() -> row(files, "作息时间表") != null);
        row(files, "作息时间表").findViewById(R.id.file_ll).performClick();
        DownLoadFileActivity d = started(a, DownLoadFileActivity.class);
        // The download screen finishes itself once the file has been fetched and opened.
        await(d::isFinishing);
        assertEquals("500", server.last("PUFile_Download").p("FileInfo_ID"));
        // The download is saved under IMC/file in external storage, named by its title with the
        // extension; its content must match what the server sent.
        File saved = new File(Environment.getExternalStorageDirectory(), "IMC/file/作息时间表.txt");
        assertEquals("作息时间表", new String(java.nio.file.Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        android.content.Intent view = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Opening the saved file is done with an `ACTION_VIEW` intent.
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());

        // Now kept on the phone: the row says so, and a tap opens it without a download.
        int downloads = server.received.size();
        assertTrue(texts(row(files, "作息时间表")).contains("已下载"));
        row(files, "作息时间表").findViewById(R.id.file_ll).performClick();
        await(() -> true);
        assertEquals(downloads, server.received.size());
    }

    @Test
    public void copyASharedFileToMyFolder() {
        PublicFileActivity a = openFiles();
        ListView files = a.findViewById(R.id.right_left);
        await(() -> row(files, "作息时间表") != null);
        // `img_remove` on a shared row opens the copy screen, whose list holds the user's own
        // folders.
        row(files, "作息时间表").findViewById(R.id.img_remove).performClick();
        MoveFileToActivity move = started(a, MoveFileToActivity.class);
        await(() -> texts(move.getWindow().getDecorView()).contains("我的文件"));
        click(move.getWindow().getDecorView(), R.id.tv_sure);
        await(move::isFinishing);
        Req r = server.last("PublicFile_CopyToUserFile");
        assertEquals("600", r.p("PublicFile_ID"));
        // Folder 100 is 我的文件 (see `myFile`); the copy lands in "ufile" as a file of user "1".
        assertEquals("100", r.p("UFileClassifyIDs"));
        Map<String, Object> mine = server.store.find("ufile", "FileName", "作息时间表.txt");
        assertEquals("1", mine.get("User_ID"));
    }

    @Test
    public void copyNeedsAFolder() {
        // Clearing "ufclass" leaves the user without folders, so the copy screen offers only "+
        // 新建分类" and confirming gives a toast instead of a request.
        server.store.table("ufclass").clear();
        PublicFileActivity a = openFiles();
        ListView files = a.findViewById(R.id.right_left);
        await(() -> row(files, "作息时间表") != null);
        row(files, "作息时间表").findViewById(R.id.img_remove).performClick();
        MoveFileToActivity move = started(a, MoveFileToActivity.class);
        await(() -> server.last("UFileClassify_GetList") != null);
        await(() -> texts(move.getWindow().getDecorView()).contains("+ 新建分类"));
        click(move.getWindow().getDecorView(), R.id.tv_sure);
        assertEquals("请添加文件分类", toast());
        assertNull(server.last("PublicFile_CopyToUserFile"));
    }

    @Test
    public void renameMySharedFile() {
        server.store.table("pfile").add(Store.row("PublicFile_ID", 700, "FileInfo_ID", 500, "FileName", "教研计划.doc",
                "Title", "教研计划", "UploadUserName", "张三", "UploadUser_ID", "1", "UploadDate", "2026/12/2 8:00:00",
                "FileSize", "2048", "PFileClassifyIDs", "1", "Scope", ""));
        PublicFileActivity a = openFiles();
        ListView files = a.findViewById(R.id.right_left);
        await(() -> row(files, "教研计划") != null);
        row(files, "教研计划").findViewById(R.id.ll_edit).performClick();
        // The edit button opens a bottom menu, shown under the tag "bottm"; its rename entry then
        // opens the name dialog.
        click(dialog(a, "bottm"), R.id.tv_rename);
        View rename = dialog(a, "dialogFragment");
        type(rename, R.id.et_name, "教研计划(修订)");
        click(rename, R.id.tv_sure);
        await(() -> server.last("PublicFile_UpdateTitle") != null);
        assertEquals("700", server.last("PublicFile_UpdateTitle").p("PublicFile_ID"));
        assertEquals("教研计划(修订)", server.last("PublicFile_UpdateTitle").p("Title"));
        // The list is reloaded and shows the new title.
        await(() -> row(files, "教研计划(修订)") != null);
    }

    @Test
    public void moveMySharedFileToAnotherCategory() {
        server.store.table("pfile").add(Store.row("PublicFile_ID", 700, "FileInfo_ID", 500, "FileName", "教研计划.doc",
                "Title", "教研计划", "UploadUserName", "张三", "UploadUser_ID", "1", "UploadDate", "2026/12/2 8:00:00",
                "FileSize", "2048", "PFileClassifyIDs", "1", "Scope", ""));
        PublicFileActivity a = openFiles();
        ListView files = a.findViewById(R.id.right_left);
        await(() -> row(files, "教研计划") != null);
        // 移动 opened and left with 返回 first: opened again, it offers 教学资料 as the first time.
        row(files, "教研计划").findViewById(R.id.ll_edit).performClick();
        click(dialog(a, "bottm"), R.id.tv_move);
        View first = dialog(a, "dialogFragment");
        await(() -> texts(first).contains("教学资料"));
        // Leaves the first move dialog without confirming; the second one must still offer 教学资料.
        click(first, R.id.ll_return);
        row(files, "教研计划").findViewById(R.id.ll_edit).performClick();
        click(dialog(a, "bottm"), R.id.tv_move);
        View move = dialog(a, "dialogFragment");
        await(() -> texts(move).contains("教学资料"));
        click(move, R.id.tv_sure);
        await(() -> server.last("PublicFile_Transfer") != null);
        assertEquals("700", server.last("PublicFile_Transfer").p("PublicFile_ID"));
        // "2" is 教学资料's id, which the test sees as the default target when no other category is
        // tapped.
        assertEquals("2", server.last("PublicFile_Transfer").p("PFileClassifyIDs"));
        // Listed under 教学资料 now.
        tapItem((ListView) a.findViewById(R.id.listView_left), "教学资料");
        // Waits for both the reload of category 2 and the moved file showing in it.
        await(() -> "2".equals(server.last("PublicFile_GetList").p("PFileClassify_ID")) && row(files, "教研计划") != null);
    }

    @Test
    public void searchSharedFiles() {
        SearchFileActivity s = openFromSideBar(R.id.tv_search_file, SearchFileActivity.class);
        android.widget.EditText key = s.findViewById(R.id.edt_search);
        ListView list = s.findViewById(R.id.listView_search);
        key.setText("作息");
        // The search runs on the keyboard's search action, not on each edit.
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getVisibility() == View.VISIBLE && row(list, "作息时间表") != null);
        assertEquals("作息", server.last("PublicFile_GetList").p("Key"));
        // The search sends category "0" together with the key.
        assertEquals("0", server.last("PublicFile_GetList").p("PFileClassify_ID"));
        // No file has that word: the list goes.
        key.setText("课程表");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A key with no matches hides the list rather than leaving an empty one.
        await(() -> list.getVisibility() == View.GONE);
    }

    /** A file in my folder 我的文件 (100). */
    private void myFile(int id, String title, String name) {
        server.store.table("ufile").add(Store.row("UserFile_ID", id, "FileInfo_ID", 500, "User_ID", "1", "FileName", name,
                "Title", title, "UploadUserName", "张三", "UploadDate", "2026/12/2 8:00:00", "FileSize", "15",
                "UFileClassify_ID", 100, "IsCreate", 1));
    }

    /** The file list of the personal files' page of that kind. */
    private static ListView personPage(Activity a, Class<? extends Fragment> kind) {
        // A one-slot array, so that the lambda can hand out the fragment it found.
        Fragment[] page = new Fragment[1];
        await(() -> {
            for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                // The class must match exactly, not as a subclass, and the fragment's view must
                // already exist.
                if (f.getClass() == kind && f.getView() != null) {
                    page[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (ListView) page[0].getView().findViewById(R.id.right_left);
    }

    @Test
    public void myFilesAndFilesSharedWithMe() {
        myFile(800, "班级名单", "班级名单.xls");
        // A shared file uploaded by user "2" with `Scope` "1"; it is expected under the "others"
        // tab, with its uploader shown.
        server.store.table("pfile").add(Store.row("PublicFile_ID", 701, "FileInfo_ID", 500, "FileName", "教研安排.doc",
                "Title", "教研安排", "UploadUserName", "李四", "UploadUser_ID", "2", "UploadDate", "2026/12/2 8:00:00",
                "FileSize", "15", "PFileClassifyIDs", "1", "Scope", "1"));
        PersonFileActivity a = openFromSideBar(R.id.tv_person_file, PersonFileActivity.class);
        ListView mine = personPage(a, com.jaltelor.imc.publicfile.perfragment.PersonFileFragment.class);
        await(() -> row(mine, "班级名单") != null);
        // The personal list is requested for user "1".
        assertEquals("1", server.last("UserFile_GetList").p("User_ID"));

        click(a.getWindow().getDecorView(), R.id.tv_other);
        ListView others = personPage(a, com.jaltelor.imc.publicfile.perfragment.OtherFileFragment.class);
        await(() -> row(others, "教研安排") != null);
        assertTrue(texts(row(others, "教研安排")).contains("上传人: 李四"));
        assertNotNull(server.last("OtherFile_GetList"));
    }

    @Test
    public void uploadAPhoneFileToMyFolder() throws IOException {
        localFile("Documents", "期末安排.txt", "第一周 复习");
        PersonFileActivity a = openFromSideBar(R.id.tv_person_file, PersonFileActivity.class);
        personPage(a, com.jaltelor.imc.publicfile.perfragment.PersonFileFragment.class);
        UpLoadPersonFileActivity up = pickAndUpload(a, UpLoadPersonFileActivity.class);
        View v = up.getWindow().getDecorView();
        assertTrue(texts(v).contains("期末安排.txt"));

        click(v, R.id.tv_upload);
        // As with the shared upload, a personal upload without a folder only gives a toast.
        assertEquals("请选择个人文件分类", toast());
        await(() -> texts(v).contains("我的文件"));
        tapText(v, "我的文件");
        click(v, R.id.tv_upload);
        await(() -> server.last("UserFile_Upload") != null);
        Req r = server.last("UserFile_Upload");
        assertEquals("期末安排.txt", r.p("FileName"));
        // Folder 100 (我的文件) is sent as the class id, and the stored row belongs to user "1".
        assertEquals("100", r.p("ClassifyIDs"));
        Map<String, Object> stored = server.store.find("ufile", "FileName", "期末安排.txt");
        assertEquals("1", stored.get("User_ID"));
    }

    @Test
    public void shareAFileOfMyFolder() {
        myFile(800, "班级名单", "班级名单.xls");
        PersonFileActivity a = openFromSideBar(R.id.tv_person_file, PersonFileActivity.class);
        ListView mine = personPage(a, com.jaltelor.imc.publicfile.perfragment.PersonFileFragment.class);
        await(() -> row(mine, "班级名单") != null);
        // On a personal row, `img_remove` opens the same copy screen, but this time it lists the
        // shared categories.
        row(mine, "班级名单").findViewById(R.id.img_remove).performClick();
        MoveFileToActivity move = started(a, MoveFileToActivity.class);
        await(() -> texts(move.getWindow().getDecorView()).contains("制度文件"));
        click(move.getWindow().getDecorView(), R.id.tv_sure);
        await(move::isFinishing);
        Req r = server.last("UserFile_CopyToPublicFile");
        assertEquals("800", r.p("UserFile_ID"));
        // Category "1" is 制度文件; the new shared row records user "1" as its uploader.
        assertEquals("1", r.p("PFileClassifyIDs"));
        Map<String, Object> shared = server.store.find("pfile", "Title", "班级名单");
        assertEquals("1", shared.get("UploadUser_ID"));
    }

    @Test
    public void chooseWhoSeesMySharedFile() {
        // The row map is kept, so that the test can read the `Scope` that the server writes back
        // into it.
        Map<String, Object> mine = Store.row("PublicFile_ID", 700, "FileInfo_ID", 500, "FileName", "教研计划.doc",
                "Title", "教研计划", "UploadUserName", "张三", "UploadUser_ID", "1", "UploadDate", "2026/12/2 8:00:00",
                "FileSize", "2048", "PFileClassifyIDs", "1", "Scope", "3");
        server.store.table("pfile").add(mine);
        PublicFileActivity a = openFiles();
        ListView files = a.findViewById(R.id.right_left);
        await(() -> row(files, "教研计划") != null);
        row(files, "教研计划").findViewById(R.id.ll_edit).performClick();
        click(dialog(a, "bottm"), R.id.tv_pub_scope);
        // Opening the reader choice first asks the server for the current readers of file 700.
        await(() -> server.last("PublicScope_SelectGet") != null);
        assertEquals("700", server.last("PublicScope_SelectGet").p("PublicFile_ID"));
        pickPeople(a, "李四");
        await(() -> server.last("PublicFile_PublicScope") != null);
        assertEquals("2", server.last("PublicFile_PublicScope").p("UserIds"));
        // After picking one person, the stored `Scope` holds that user's id "2".
        assertEquals("2", mine.get("Scope"));
    }

    /** My files' page with 班级名单 of 我的文件 listed, and a second folder 班级资料 (101). */
    private ListView myFilesWithTwoFolders(PersonFileActivity[] holder) {
        myFile(800, "班级名单", "班级名单.xls");
        server.store.table("ufclass").add(Store.row("UFileClassify_ID", 101, "UFileClassifyName", "班级资料", "User_ID", "1"));
        holder[0] = openFromSideBar(R.id.tv_person_file, PersonFileActivity.class);
        ListView mine = personPage(holder[0], com.jaltelor.imc.publicfile.perfragment.PersonFileFragment.class);
        await(() -> row(mine, "班级名单") != null);
        return mine;
    }

    @Test
    public void renameAFileOfMyFolder() {
        PersonFileActivity[] a = new PersonFileActivity[1];
        ListView mine = myFilesWithTwoFolders(a);
        row(mine, "班级名单").findViewById(R.id.ll_edit).performClick();
        click(dialog(a[0], "bottm"), R.id.tv_rename);
        View rename = dialog(a[0], "dialogFragment");
        type(rename, R.id.et_name, "三班名单");
        click(rename, R.id.tv_sure);
        await(() -> server.last("UserFile_UpdateTitle") != null);
        assertEquals("800", server.last("UserFile_UpdateTitle").p("UserFile_ID"));
        assertEquals("三班名单", server.store.find("ufile", "UserFile_ID", 800).get("Title"));
    }

    @Test
    public void moveAFileOfMyFolder() {
        PersonFileActivity[] a = new PersonFileActivity[1];
        ListView mine = myFilesWithTwoFolders(a);
        row(mine, "班级名单").findViewById(R.id.ll_edit).performClick();
        click(dialog(a[0], "bottm"), R.id.tv_move);
        View move = dialog(a[0], "dialogFragment");
        await(() -> texts(move).contains("班级资料"));
        tapText(move, "班级资料");
        click(move, R.id.tv_sure);
        await(() -> server.last("UserFile_Transfer") != null);
        assertEquals("101", server.last("UserFile_Transfer").p("UFileClassifyIDs"));
        assertEquals(101, server.store.find("ufile", "UserFile_ID", 800).get("UFileClassify_ID"));
    }

    @Test
    public void moveWithNoOtherFolderSendsNothing() {
        myFile(800, "班级名单", "班级名单.xls");
        // Folder rows with an empty `User_ID` are removed before the screen opens; confirming the
        // move dialog must then send no transfer.
        server.store.table("ufclass").removeIf(c -> "".equals(c.get("User_ID")));
        PersonFileActivity a = openFromSideBar(R.id.tv_person_file, PersonFileActivity.class);
        ListView mine = personPage(a, com.jaltelor.imc.publicfile.perfragment.PersonFileFragment.class);
        await(() -> row(mine, "班级名单") != null);
        row(mine, "班级名单").findViewById(R.id.ll_edit).performClick();
        click(dialog(a, "bottm"), R.id.tv_move);
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        // Lets pending work finish before asserting that no request was made.
        settle();
        assertNull(server.last("UserFile_Transfer"));
    }

    @Test
    public void deleteAFileOfMyFolder() {
        PersonFileActivity[] a = new PersonFileActivity[1];
        ListView mine = myFilesWithTwoFolders(a);
        row(mine, "班级名单").findViewById(R.id.ll_delete).performClick();
        click(dialog(a[0], "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("UserFile_Del") != null);
        assertEquals("800", server.last("UserFile_Del").p("UserFile_ID"));
        assertNull(server.store.find("ufile", "UserFile_ID", 800));
        // With its only file deleted, the list is hidden.
        await(() -> mine.getVisibility() == View.GONE);
    }

    @Test
    public void uploadAgainAfterAFailure() throws IOException {
        UpLoadPublicFileActivity up = uploadInTeachingMaterials();
        View v = up.getWindow().getDecorView();
        // The unit server is unavailable (503) while the file is sent.
        int port = server.port();
        server.stop();
        com.sun.net.httpserver.HttpServer down = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", port), 0);
        down.createContext("/", x -> {
            x.sendResponseHeaders(503, -1);
            x.close();
        });
        down.start();
        // Connections that follow the JVM's default HTTP proxy settings now go to this port, so
        // they reach the 503 server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        click(v, R.id.tv_upload);
        View again = v.findViewById(R.id.tv_uplaod_re);
        // A failed send shows the "send again" button.
        await(() -> again.getVisibility() == View.VISIBLE);
        // It is back: 重新上传 sends the failed file again.
        down.stop(0);
        // `server` must point at the new stub, because the stopped one won't record the retried
        // request.
        server = StubServer.start(port);
        again.performClick();
        await(() -> server.last("PublicFile_Upload") != null);
        assertEquals("期末安排.txt", server.last("PublicFile_Upload").p("FileName"));
        assertEquals("2", server.last("PublicFile_Upload").p("ClassifyIDs"));
        ListView sent = v.findViewById(R.id.upload_file_list);
        // The first row of the upload list turns to 上传成功 after the retry.
        await(() -> texts(sent.getAdapter().getView(0, null, sent)).contains("上传成功"));
    }

    @Test
    public void anUploadTheServerRefusesCanBeSentAgain() throws IOException {
        View v = uploadInTeachingMaterials().getWindow().getDecorView();
        // The server now answers uploads with a failure message instead of storing them; a refusal
        // must also offer sending again.
        server.on("PublicFile_Upload", r -> StubServer.fail("空间已满"));
        click(v, R.id.tv_upload);
        await(() -> v.findViewById(R.id.tv_uplaod_re).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingTheReaderPickerKeepsTheReaders() throws IOException {
        UpLoadPublicFileActivity up = uploadInTeachingMaterials();
        View v = up.getWindow().getDecorView();
        // Picks one reader through the people picker.
        click(v, R.id.relative_set_range);
        pickPeople(up, "李四");
        // Opened again and left without 确定.
        click(v, R.id.relative_set_range);
        // Returns from the reopened picker without confirming; the earlier choice (user "2") must
        // still be sent with the upload.
        result(up, started(up, com.jaltelor.imc.activity.SelectMultiPersonActivity.class));
        click(v, R.id.tv_upload);
        await(() -> server.last("PublicFile_Upload") != null);
        assertEquals("2", server.last("PublicFile_Upload").p("UserIds"));
    }

    @Test
    public void uploadToMyFolderAlsoFilesIntoTheFirstSharedCategory() throws IOException {
        localFile("Documents", "期末安排.txt", "第一周 复习");
        PersonFileActivity a = openFromSideBar(R.id.tv_person_file, PersonFileActivity.class);
        personPage(a, com.jaltelor.imc.publicfile.perfragment.PersonFileFragment.class);
        View v = pickAndUpload(a, UpLoadPersonFileActivity.class).getWindow().getDecorView();
        // Waits for both the personal folders and the shared categories, then lets any repeated
        // answers land before tapping.
        await(() -> texts(v).contains("我的文件") && server.last("PFileClassify_GetList") != null);
        settle();
        tapText(v, "我的文件");
        // `rec_check` switches on also filing the upload under a shared category, whose grid then
        // appears.
        click(v, R.id.rec_check);
        await(() -> texts(v).contains("制度文件"));
        tapText(v, "制度文件");
        click(v, R.id.tv_upload);
        await(() -> server.last("UserFile_Upload") != null);
        // 制度文件 is sent as shared category "1" alongside the personal folder.
        assertEquals("1", server.last("UserFile_Upload").p("PFileClassifyIDs"));
    }

    @Test
    public void aSelectedCategoryRemovedOnTheServerFallsBackToAll() {
        PublicFileActivity a = openFiles();
        settle();
        tapItem((ListView) a.findViewById(R.id.listView_left), "教学资料");
        // Removes category 2 on the server while it is the selected one; the pause and resume make
        // the screen reload.
        server.store.table("pfclass").removeIf(c -> c.get("PFileClassify_ID").equals(2));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        settle();
        // The reload then asks for "-1" instead of the removed category.
        assertEquals("-1", server.last("PublicFile_GetList").p("PFileClassify_ID"));
    }

    /** Taps the view that holds the text (a category of a grid). */
    private static void tapText(View root, String text) {
        for (View t : textViews(root)) {
            if (text.contentEquals(((TextView) t).getText())) {
                ((View) t.getParent()).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The phone's 期末安排.txt picked for the shared area, its category 教学资料 chosen; gives the upload screen. */
    private UpLoadPublicFileActivity uploadInTeachingMaterials() throws IOException {
        localFile("Documents", "期末安排.txt", "第一周 复习");
        // Uses the shared files screen as the starting point for the picker.
        UpLoadPublicFileActivity up = pickAndUpload(openFiles(), UpLoadPublicFileActivity.class);
        View v = up.getWindow().getDecorView();
        await(() -> texts(v).contains("教学资料"));
        tapText(v, "教学资料");
        return up;
    }

    /** From a files screen: "上传", the phone's 期末安排.txt picked, 确定; gives the upload screen. */
    private static <T extends Activity> T pickAndUpload(Activity a, Class<T> upload) {
        // `img_upload` opens the picker. The file page must list exactly one file, 期末安排.txt, which
        // each caller writes beforehand.
        click(a.getWindow().getDecorView(), R.id.img_upload);
        SelectFileActivity pick = started(a, SelectFileActivity.class);
        ListView page = filePage(pick);
        await(() -> page.getAdapter() != null && page.getAdapter().getCount() == 1);
        tapItem(page, "期末安排.txt");
        // The counter confirms the one pick before 确定 is pressed.
        assertEquals("已选择1个文件", text(pick.getWindow().getDecorView(), R.id.tv_count));
        click(pick.getWindow().getDecorView(), R.id.tv_sure);
        return started(pick, upload);
    }

    /**
     * Collects the root and all its descendants that are TextViews, depth first, parents before
     * children, in child order.
     */
    private static List<View> textViews(View root) {
        List<View> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(textViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
