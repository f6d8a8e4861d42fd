/*
 * Tests sending a file through the chat's "+" panel. pickFileIn opens the chat with user 2 and
 * taps through to the file picker, keeping the chat and the picker's intent in fields. pick then
 * hands a path back as if the picker had returned it. A small text file must reach the server as a
 * Message_SendFile request with its content intact, and a 20 MB file must be refused before any
 * request is made.
 */
package com.jaltelor.imc.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.publicfile.SelectFileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sending a file from the chat's "+" panel. */
public class FileMessageTest extends MessageTestBase {

    private MessageDetailActivity chat;
    private Intent picker;

    /** Opens the chat with 李四, then "+" and "文件", which opens the file picker (another part's screen). */
    private void pickFileIn(MainActivity main) throws Exception {
        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "发我教案", "ClientMessage_ID", "1", "ClientCode", "c2");
        ListView list = listOf(chatList(main));
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        chat = Robolectric.buildActivity(MessageDetailActivity.class, nextStarted(main, MessageDetailActivity.class)).setup().get();
        // The read permission is granted ahead of the taps, so the chat can go straight to the
        // picker without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.iv_add).performClick();
        chat.findViewById(R.id.btn_file).performClick();
        picker = nextStarted(chat, SelectFileActivity.class);
    }

    private void pick(File file) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(file.getAbsolutePath());
        // The result is matched to the picker intent the chat started and carries the chosen
        // absolute paths as a list under the key url.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("url", urls));
    }

    @Test
    public void aPickedFileIsSentToThePerson() throws Exception {
        pickFileIn(loginToMain());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "教案.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一课 春".getBytes(StandardCharsets.UTF_8));
        }
        pick(file);

        await(() -> server.last("Message_SendFile") != null);
        assertEquals("教案.txt", server.last("Message_SendFile").p("FileName"));
        // MsgType 2 marks a plain file; the media tests expect other values for pictures, voice
        // and video.
        assertEquals("2", server.last("Message_SendFile").p("MsgType"));
        assertEquals("2", server.last("Message_SendFile").p("Other_ID"));
        // Base64Data is decoded and compared with what was written, so the whole file content must
        // arrive unchanged.
        assertEquals("第一课 春", new String(Base64.decode(server.last("Message_SendFile").p("Base64Data"), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void aFileOf20MegabytesIsRefused() throws Exception {
        pickFileIn(loginToMain());
        File big = new File(RuntimeEnvironment.getApplication().getFilesDir(), "录像.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength makes a file of 20 × 1024 × 1024 = 20,971,520 bytes without writing any
            // data, which is enough to reach the size limit.
            f.setLength(20L * 1024 * 1024);
        }
        pick(big);

        assertEquals("文件太大...", StartFlow.lastToast());
        big.delete();
        // A send would run in the background, so the test pauses before checking that no
        // Message_SendFile was recorded. Without the pause, a late request could go unseen.
        Thread.sleep(300);
        assertEquals(null, server.last("Message_SendFile"));
    }
}
