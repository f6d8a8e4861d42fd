/*
 * Drives the culture-circle publish screen from the feed to the server and back. The photo helper
 * writes real JPEG files into the app's files directory, and pick replays the tap, the dialog and
 * the chooser round trip a user would make. Each test checks the last Dynamics_Add request the
 * fake server recorded, or that none was recorded. The first test then reloads the feed to see the
 * new post at the top.
 */
package com.jaltelor.imc.cultural;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailyTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a post, with photos, to the culture circle. */
public class PublishTest extends DailyTestBase {

    /**
     * Writes a 40x30 bitmap as a JPEG at quality 90 under the given name in the app's files
     * directory. The name matters because the request lists picked files by name, as
     * "a1.jpg,a2.jpg".
     */
    private static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Try-with-resources closes the stream, so the file is complete before the screen reads
        // it.
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Taps the add tile, chooses "select a picture" and hands the picked file back. */
    private static void pick(AddDynamicActivity a, File file) {
        RecyclerView grid = a.findViewById(R.id.ls_img);
        // The add tile is always the grid's last item, so each pick is made through it and the new
        // photo lands before it.
        item(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.rec_pic_item).performClick();
        click(dialog(a, "dialogFragment"), R.id.tv_select_pic);
        // The chooser intent is taken from the started queue so that receiveResult answers the
        // very request the screen made.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Lets the main looper run the result handling before the caller looks at the grid.
        await(() -> true);
    }

    private AddDynamicActivity openPublish(CulturalActivity feed) {
        click(feed.getWindow().getDecorView(), R.id.tv_release);
        return started(feed, AddDynamicActivity.class);
    }

    @Test
    public void publishTextWithTwoPhotosAndSeeItAtTheTopOfTheFeed() throws Exception {
        CulturalActivity feed = openFromMain(CulturalActivity.class);
        AddDynamicActivity a = openPublish(feed);
        pick(a, photo("a1.jpg"));
        pick(a, photo("a2.jpg"));
        // Two picked photos plus the add tile give three items.
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.ls_img)).getAdapter().getItemCount());
        ((EditText) a.findViewById(R.id.et_dd_meg)).setText("篮球赛周五下午开始");
        click(a.getWindow().getDecorView(), R.id.first);
        click(a.getWindow().getDecorView(), R.id.tv_confirm);
        // The screen finishes only when the posting has ended, so after this the toast and the
        // recorded request can be read.
        await(a::isFinishing);
        assertEquals("发送成功！", toast());
        Req add = server.last("Dynamics_Add");
        assertEquals("篮球赛周五下午开始", add.p("Content"));
        assertEquals("1", add.p("IsOpen"));
        assertEquals("-1", add.p("Organization_ID"));
        assertEquals("a1.jpg,a2.jpg", add.p("PicUrl"));
        // Two photos give two comma-separated Base64 parts, one for each name in PicUrl.
        assertEquals(2, add.p("Base64Data").split(",").length);

        // The feed loads its list on resume, so calling onResume by hand makes it fetch the list
        // that now holds the new post.
        feed.onResume();
        ListView list = feed.findViewById(R.id.lv_main);
        // The feed had no posts before, so the new one must be its only row.
        await(() -> rows(list) == 1 && text(row(list, 0), R.id.content).equals("篮球赛周五下午开始"));
        assertEquals("张三", text(row(list, 0), R.id.musername));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_recl).getVisibility());
    }

    @Test
    public void anEmptyPostIsNotSentAndTextAloneSendsNoPicture() {
        AddDynamicActivity a = openPublish(openFromMain(CulturalActivity.class));
        // The content box is still empty at this tap.
        click(a.getWindow().getDecorView(), R.id.tv_confirm);
        assertEquals("写点啥吧", toast());
        assertFalse(a.isFinishing());
        // A null here shows the empty check stops the post before any request is sent.
        assertNull(server.last("Dynamics_Add"));

        ((EditText) a.findViewById(R.id.et_dd_meg)).setText("只有文字");
        click(a.getWindow().getDecorView(), R.id.tv_confirm);
        await(a::isFinishing);
        // Without a picked picture, the add tile's file is not sent as one.
        assertEquals("", server.last("Dynamics_Add").p("PicUrl"));
    }

    @Test
    public void anUnreadableReplyEndsThePostingAsFailed() {
        // The reply is HTML rather than the reply the screen expects, so reading it fails and the
        // failure toast is shown.
        server.on("Dynamics_Add", r -> "<html>Server Error</html>");
        AddDynamicActivity a = openPublish(openFromMain(CulturalActivity.class));
        ((EditText) a.findViewById(R.id.et_dd_meg)).setText("测试");
        click(a.getWindow().getDecorView(), R.id.tv_confirm);
        await(a::isFinishing);
        assertEquals("发送失败！", toast());
    }
}
