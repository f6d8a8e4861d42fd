/*
 * Exercises picture, video and voice messages in the one-to-one chat. The first three tests open
 * the chat with user 2 as user 1, grant storage, camera and audio permissions and mark external
 * storage as mounted. They then feed the chat a result from the album or camera screen, or touch
 * events on the record button, and check the Message_SendFile request's MsgType, file name and
 * data. The last test logs in as user 3 and checks the other direction: files that user 2 sent are
 * fetched and shown, the picture as a decoded bitmap and the voice by reading its url.
 */
package com.jaltelor.imc.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.ShootActivity;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.message.model.MessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture, video and voice messages in the chat with a person. */
public class MediaMessageTest extends MessageTestBase {

    private MessageDetailActivity chat;

    /**
     * Fills the chat field. Permissions and mounted storage are set after the chat is built but
     * before any panel button is tapped.
     */
    private void openChatWithLisi() throws Exception {
        MainActivity main = loginToMain();
        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "发点东西来", "ClientMessage_ID", "1", "ClientCode", "c2");
        ListView list = listOf(chatList(main));
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        chat = Robolectric.buildActivity(MessageDetailActivity.class, nextStarted(main, MessageDetailActivity.class)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes the bytes to a file in app storage and returns it; an existing file with the same
     * name is overwritten.
     */
    private File file(String name, byte[] data) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    @Test
    public void aPictureFromTheAlbumIsSent() throws Exception {
        openChatWithLisi();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "操场.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 16 × 16 PNG is written, so anything that decodes the picture receives a valid
            // image.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.iv_add).performClick();
        chat.findViewById(R.id.btn_picture).performClick();
        Intent album = nextStarted(chat, SelectPictureActivity.class);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The album returns its choice as a list of paths under intent_selected_picture.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));

        await(() -> server.last("Message_SendFile") != null);
        // MsgType 3 marks a picture; the video and voice tests expect 5 and 4.
        assertEquals("3", server.last("Message_SendFile").p("MsgType"));
        assertEquals("2", server.last("Message_SendFile").p("Other_ID"));
        assertEquals("操场.png", server.last("Message_SendFile").p("FileName"));
        assertTrue(server.last("Message_SendFile").p("Base64Data").length() > 0);
    }

    @Test
    public void aShotVideoIsSent() throws Exception {
        openChatWithLisi();
        File video = file("班会.mp4", "video".getBytes(StandardCharsets.UTF_8));
        chat.findViewById(R.id.iv_add).performClick();
        chat.findViewById(R.id.btn_video).performClick();
        Intent shoot = nextStarted(chat, ShootActivity.class);
        // The camera screen must be asked with features set to 1 for a video.
        assertEquals(1, shoot.getIntExtra("features", 0));
        // The shot comes back as a single path under url, not as a list the way the file picker
        // returns it.
        shadowOf(chat).receiveResult(shoot, Activity.RESULT_OK, new Intent().putExtra("url", video.getAbsolutePath()));

        await(() -> server.last("Message_SendFile") != null);
        assertEquals("5", server.last("Message_SendFile").p("MsgType"));
        assertEquals("班会.mp4", server.last("Message_SendFile").p("FileName"));
    }

    @Test
    public void aHeldRecordingIsSentAsVoiceAndAShortOneIsNot() throws Exception {
        openChatWithLisi();
        chat.findViewById(R.id.iv_radio).performClick();
        android.view.View record = chat.findViewById(R.id.tv_record_radio);

        // Held for less than two seconds: refused.
        touch(record, MotionEvent.ACTION_DOWN);
        // Down followed immediately by up is well under two seconds, so the app must show the
        // toast and send nothing.
        touch(record, MotionEvent.ACTION_UP);
        assertEquals("时间过短", StartFlow.lastToast());

        // Held for two seconds: sent with its length.
        touch(record, MotionEvent.ACTION_DOWN);
        // 2100 ms clears the two-second minimum with some margin, because hold is a real sleep
        // timed against the wall clock.
        hold(2100);
        touch(record, MotionEvent.ACTION_UP);

        await(() -> server.last("Message_SendFile") != null);
        assertEquals("4", server.last("Message_SendFile").p("MsgType"));
        // The file name must end in a pipe followed by the length, which is 2 for this 2.1 s hold;
        // the name part is only matched as record_ something .wav.
        assertTrue(server.last("Message_SendFile").p("FileName"), server.last("Message_SendFile").p("FileName").matches("record_.*\\.wav\\|2"));
        // Exactly one voice message in the server table shows that the short press added none.
        assertEquals(1, count("MsgType", 4));
    }

    @Test
    public void aPictureAndAVoiceFromLisiLoadOnWangwusPhone() throws Exception {
        MainActivity main = startPolling(StartFlow.loginToMain("wangwu", "654321"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 24 × 12 picture, so a width of 24 identifies the loaded bitmap.
        Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] voice = "RIFF 李四的语音".getBytes(StandardCharsets.UTF_8);
        as(2, "Message_SendFile", "Other_ID", "3", "OtherName", "王五", "MsgType", "3", "FileName", "C++笔记.png",
                "Base64Data", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), "ClientMessage_ID", "1", "ClientCode", "c2");
        // The voice file name carries "|3" as its length, in the same pipe form that the recorder
        // test expects.
        as(2, "Message_SendFile", "Other_ID", "3", "OtherName", "王五", "MsgType", "4", "FileName", "record_1.wav|3",
                "Base64Data", Base64.encodeToString(voice, Base64.DEFAULT), "ClientMessage_ID", "2", "ClientCode", "c2");
        ListView list = listOf(chatList(main));
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        chat = Robolectric.buildActivity(MessageDetailActivity.class, nextStarted(main, MessageDetailActivity.class)).setup().get();
        ListView rows = chat.findViewById(R.id.listView);
        int first = rows.getHeaderViewsCount();
        // The adapter count includes header and footer views, so both messages are present once it
        // equals first + 2 + footers. The picture is then at first and the voice at first + 1.
        await(() -> rows.getAdapter().getCount() == first + 2 + rows.getFooterViewsCount());

        // The picture (24 x 12) shows once it has loaded from the unit server.
        ImageView picture = row(rows, first).findViewById(R.id.iv_pic);
        // Loading happens asynchronously, so the test waits until the view holds a BitmapDrawable
        // 24 pixels wide.
        await(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 24);
        // The voice row's player streams the recording from the url that the row plays.
        String url = ((MessageBean) rows.getAdapter().getItem(first + 1)).getUrl().split("\\|")[0];
        // The row's url carries the length after a pipe, so only the part before it is opened. The
        // bytes read must match exactly what user 2 uploaded.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(voice, in.readAllBytes());
        }
    }

    private static void touch(android.view.View v, int action) {
        // Both the down time and the event time are the current uptime, so each call makes one
        // standalone event. The press length comes only from the real sleep in hold between calls.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 100, 0));
    }

    /** The recorder times the press by the wall clock. */
    private static void hold(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    /**
     * Counts rows of the server's message table whose value under key matches, comparing both
     * sides as strings so that stored numbers and strings both match.
     */
    private int count(String key, int value) {
        int n = 0;
        for (java.util.Map<String, Object> m : server.store.table("message")) {
            if (String.valueOf(value).equals(String.valueOf(m.get(key)))) {
                n++;
            }
        }
        return n;
    }
}
