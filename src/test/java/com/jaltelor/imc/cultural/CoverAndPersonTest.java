/*
 * Tests two culture-circle screens opened from the main screen: setting the cover picture from the
 * album, and one person's list of posts. The cover test writes a real JPEG, returns its path as
 * the album result through Robolectric's receiveResult, and then checks the upload request and
 * that the feed fetches the cover again. The person test seeds posts by two users and checks that
 * the person page asks for one user and shows only that user's post.
 */
package com.jaltelor.imc.cultural;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.daily.DailyTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.Req;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the culture circle's cover picture, and a person's page. */
public class CoverAndPersonTest extends DailyTestBase {

    @Test
    public void changeTheCoverFromTheAlbum() throws Exception {
        // A 60×40 JPEG is written to the app's files directory so that the picked path names a
        // real, readable image.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CulturalActivity feed = openFromMain(CulturalActivity.class);
        CulturalTest.header(feed).findViewById(R.id.img_main_mtopimg).performClick();
        // Tapping the cover opens a dialog (tag "dsad"); its switch button leads to the screen
        // that chooses the picture source.
        click(dialog(feed, "dsad"), R.id.tv_switch);
        SwitchPicTypeActivity type = started(feed, SwitchPicTypeActivity.class);
        click(type.getWindow().getDecorView(), R.id.tv_pic_album);
        Intent album = shadowOf(type).getNextStartedActivity();
        assertEquals(SelectPictureActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The result comes back as RESULT_OK with the path list under SelectPictureActivity's
        // extra key.
        shadowOf(type).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE, picked));
        await(type::isFinishing);
        assertEquals("封面设置成功", toast());
        Req save = server.last("CoverPhoto_Save");
        // The upload sends the bare file name as PicUrl and the image as Base64; more than 100
        // characters shows that real image data was encoded.
        assertEquals("cover.jpg", save.p("PicUrl"));
        assertTrue(save.p("Base64Data").length() > 100);

        // The feed asks again on return and gets the new cover.
        com.jaltelor.imc.util.utils.MyConfig.BACK_PICURL = null;
        // BACK_PICURL is cleared just before, so the await can only pass if onResume fetched the
        // cover again.
        feed.onResume();
        await(() -> "cover.jpg".equals(com.jaltelor.imc.util.utils.MyConfig.BACK_PICURL));
    }

    @Test
    public void aPersonsPageListsOnlyTheirPosts() {
        server.store.table("dynamics").add(Store.row("Dynamics_ID", server.store.nextId(), "Content", "李四的动态",
                "SubmitDate", "2026/12/14 9:00:00", "User_ID", 2, "UserName", "李四", "Organization_ID", "-1", "PicUrl", ""));
        server.store.table("dynamics").add(Store.row("Dynamics_ID", server.store.nextId(), "Content", "张三的动态",
                "SubmitDate", "2026/12/14 10:00:00", "User_ID", 1, "UserName", "张三", "Organization_ID", "-1", "PicUrl", ""));
        CulturalActivity feed = openFromMain(CulturalActivity.class);
        ListView list = feed.findViewById(R.id.lv_main);
        await(() -> rows(list) == 2);
        // Feed order is not assumed: the row whose user name matches decides which index is
        // tapped.
        int lisi = text(row(list, 0), R.id.musername).equals("李四") ? 0 : 1;
        click(row(list, lisi), R.id.img_avatar);
        PersonCulturalActivity person = started(feed, PersonCulturalActivity.class);
        // The person page requests posts by ObjectUser_ID, here user 2, and shows only that user's
        // one post.
        assertEquals("2", server.last("Dynamics_GetListByUserID").p("ObjectUser_ID"));
        ListView posts = person.findViewById(R.id.recl_my_home);
        await(() -> rows(posts) == 1);
        assertTrue(texts(row(posts, 0)).contains("李四的动态"));
    }
}
