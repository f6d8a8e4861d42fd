/*
 * Robolectric tests of picking, previewing and showing pictures. Before each test, phoneHasPhotos
 * writes three small PNGs into external storage's DCIM folder. It also registers MediaProvider
 * under the media-store authority, so the app's image query returns exactly those paths in c, b, a
 * order. The photos list keeps the same order, so tests can index it. The first test drives a web
 * page's album request through the picker, its preview and its result back into the page's
 * JavaScript. The others open the native photo preview and a viewer of server images directly.
 */
package com.jaltelor.imc.picture;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.more.AndroidHtml;
import com.jaltelor.imc.more.WebBridgeTest;
import com.jaltelor.imc.more.WebPageTest;
import com.jaltelor.imc.more.WebViewActivity;
import com.jaltelor.imc.more.WebViewNewActivity;
import com.jaltelor.imc.photo.PhotoPreviewActivity;
import com.jaltelor.imc.photo.intent.PhotoPreviewIntent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PicturePickTest extends AppTest {

    /** The phone's media store: the images a test puts there. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Shared static cursor, set by phoneHasPhotos before the provider is created; every query
         * hands back this same instance, whatever URI, projection or selection it is given.
         */
        static MatrixCursor images;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Rewinds to before the first row because one cursor serves every query; without this,
            // a second query would start past the last row and find no images.
            images.moveToPosition(-1);
            return images;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG, which matches the only files phoneHasPhotos writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing here: they report null or zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Absolute paths of the written images, in cursor row order: index 0 is c.png and index 2 is
     * a.png.
     */
    private final ArrayList<String> photos = new ArrayList<>();

    @Before
    public void phoneHasPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so the picker and the copying of pictures can
        // read and write external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        // A single DATA path column is all the provider returns, whatever projection the caller
        // asks for.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String name : Arrays.asList("c.png", "b.png", "a.png")) {
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A 40x30 bitmap compressed to PNG at quality 100 gives each file real image
                // content that the app can decode.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(f.getAbsolutePath());
            cursor.addRow(new Object[]{f.getAbsolutePath()});
        }
        MediaProvider.images = cursor;
        // images is assigned first, so any query the app makes after registration already sees the
        // three rows.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        new File(android.os.Environment.getExternalStorageDirectory(), "IMC/picture").mkdirs();
    }

    private static void tapCheck(GridView grid, int position) {
        // A fresh cell is built for the adapter position, so the click does not depend on the grid
        // having laid out its children in the test.
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.check).performClick();
    }

    @Test
    public void anAppsPagePicksAtMostItsNumberPreviewsThemAndGetsScaledCopies() {
        WebViewActivity page = WebPageTest.dining(loginToMain());
        // The page asks for an album with a limit of "2", a string as the bridge takes it, and
        // starts the picker for a result.
        WebBridgeTest.bridge(page).openAlbumLimit("2");
        Intent start = shadowOf(page).getNextStartedActivityForResult().intent;
        SelectPictureActivity picker = Robolectric.buildActivity(SelectPictureActivity.class, start).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        // One grid cell for each of the three rows that MediaProvider returns.
        assertEquals(3, grid.getAdapter().getCount());

        tapCheck(grid, 0);
        tapCheck(grid, 2);
        // The counter reads 2 after positions 0 and 2 are checked.
        assertEquals("2", ((android.widget.TextView) picker.findViewById(R.id.tv_cont)).getText().toString());
        // A third picture is over the limit.
        tapCheck(grid, 1);
        // The third tap only raises the at-most-2 toast; the selection stays at positions 0 and 2.
        assertEquals("最多选择2张", ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.message_toast)).getText().toString());

        // Preview shows the chosen originals from the first one.
        picker.findViewById(R.id.btn_pre).performClick();
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(CheckPictureActivity.class.getName(), preview.getComponent().getClassName());
        // The preview lists the originals in the order they were checked: photos index 0, then
        // index 2.
        assertEquals(Arrays.asList(photos.get(0), photos.get(2)), preview.getStringArrayListExtra(CheckPictureActivity.KEY_LIST));
        CheckPictureActivity viewer = Robolectric.buildActivity(CheckPictureActivity.class, preview).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Confirming finishes the picker with RESULT_OK. The returned paths are only checked to
        // exist as files, not compared with the originals.
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> result = shadowOf(picker).getResultIntent()
                .getStringArrayListExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE);
        assertEquals(2, result.size());
        for (String path : result) {
            assertTrue(path, new File(path).isFile());
        }
        // The copies go to the page.
        shadowOf(page).receiveResult(start, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The page's JavaScript is waited for rather than read at once; it must begin with a call
        // to upPhoto.
        await(() -> WebBridgeTest.web(page).getLastEvaluatedJavascript() != null);
        assertTrue(WebBridgeTest.web(page).getLastEvaluatedJavascript().startsWith("javascript:upPhoto("));
    }

    @Test
    public void photoPreviewOpensAtTheGivenPictureAndClosesOnTap() {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(RuntimeEnvironment.getApplication());
        intent.setPhotoPaths(photos);
        // All three paths are used and the preview opens at index 1, so the 1-based counter reads
        // 2/3.
        intent.setCurrentItem(1);
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.vp_photos);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((android.widget.TextView) preview.findViewById(R.id.tv_index)).getText().toString());
        // Moving the pager to index 2 updates the counter to 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", ((android.widget.TextView) preview.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void aWebPagesServerPicturesAreFetchedFromTheUnitServer() {
        WebViewNewActivity site = WebPageTest.site(loginToMain());
        ((AndroidHtml) WebPageTest.web(site).getJavascriptInterface("android"))
                .openImageBrowser("{\"imageDatas\":[\"../UpLoad/Sign/p1.jpg\",\"../UpLoad/Sign/p2.jpg\"],\"imageIndex\":1}");
        CheckPictureActivity viewer = Robolectric.buildActivity(CheckPictureActivity.class,
                shadowOf(site).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The relative ../UpLoad/Sign/p2.jpg reaches the server as /UpLoad/Sign/p2.jpg. It is
        // awaited because the viewer loads its pictures asynchronously.
        await(() -> server.last("p2.jpg") != null);
        assertEquals("/UpLoad/Sign/p2.jpg", server.last("p2.jpg").path);
    }
}
