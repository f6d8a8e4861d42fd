/*
 * Tests the offline sign path. A sign taken with no server call is kept on the device through
 * MyConfig, then listed and deleted there. Later it is uploaded as one Sign_AddGetAll2 request
 * once a unit and a reason have been chosen. openOfflineSign() and signOffline() drive the screens
 * in order, from the sign tab to the offline screen to the record list, and each test checks
 * toasts, the stored list and the server's tables. HostGeocoder replaces the platform geocoder
 * where a place name is needed; its static answer is shared by every Geocoder the app creates.
 */
package com.jaltelor.imc.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.TakePicActivity;
import com.jaltelor.imc.sign.sign.OfflineSignActivity;
import com.jaltelor.imc.sign.sign.OfflineSignListActivity;
import com.jaltelor.imc.sign.sign.AddUnitActivity;
import com.jaltelor.imc.sign.sign.SignSelUnitActivity;
import com.jaltelor.imc.sign.sign.UploadOfflineActivity;
import com.jaltelor.imc.sign.sign.model.OfflineSign;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline signing: sign without the server, review and delete the stored records, upload the chosen ones. */
public class OfflineSignTest extends SignTestBase {

    private OfflineSignActivity openOfflineSign(SignActivity a) {
        // The offline entry sits on the sign tab's fragment, so the sign screen must already be
        // showing that tab.
        View tab = fragment(a, com.jaltelor.imc.sign.sign.SignFragment.class).getView();
        click(tab, R.id.tv_off_line);
        return started(a, OfflineSignActivity.class);
    }

    /** Signs offline at the current location and returns the list screen that opens. */
    private OfflineSignListActivity signOffline(OfflineSignActivity off) {
        // The sign button is tapped only once the address line has text, so the stored record
        // carries a location.
        await(() -> !text(off.getWindow().getDecorView(), R.id.tv_address).isEmpty());
        click(off.getWindow().getDecorView(), R.id.tv_sign);
        return started(off, OfflineSignListActivity.class);
    }

    @Test
    public void signOfflineKeepsTheRecordOnTheDevice() {
        SignActivity a = openSign();
        OfflineSignActivity off = openOfflineSign(a);
        View root = off.getWindow().getDecorView();
        // Nothing stored yet: the record list cannot be opened.
        click(root, R.id.tv_count);
        assertEquals("请添加离线记录后查看", toast());

        OfflineSignListActivity list = signOffline(off);
        assertEquals("离线签到记录已添加到本地，请在网络恢复后及时上传。", toast());
        // The record is read back from the device's storage rather than from a screen, which
        // proves it was saved.
        List<OfflineSign> stored = MyConfig.readSignList();
        assertEquals(1, stored.size());
        assertEquals("30.66", stored.get(0).getLoc()[0]);
        assertEquals("待上传记录(1)", text(root, R.id.tv_count));
        LinearLayout rows = list.findViewById(R.id.ll_container);
        await(() -> rows.getChildCount() == 1);
        // No request reached the server for it.
        assertNull(server.last("Sign_Add3"));
        assertNull(server.last("Sign_AddGetAll2"));
    }

    @Test
    public void deleteAStoredRecordAfterConfirming() {
        SignActivity a = openSign();
        OfflineSignListActivity list = signOffline(openOfflineSign(a));
        LinearLayout rows = list.findViewById(R.id.ll_container);
        await(() -> rows.getChildCount() == 1);
        // A long press asks for confirmation; the row and the stored record are removed only after
        // the sure button is tapped.
        rows.getChildAt(0).performLongClick();
        click(dialog(list, "dialogFragment"), R.id.tv_sure);
        assertEquals("成功删除！", toast());
        assertEquals(0, rows.getChildCount());
        List<OfflineSign> stored = MyConfig.readSignList();
        // After the only record is deleted, the stored list may be absent or empty; either passes.
        assertTrue(stored == null || stored.isEmpty());
    }

    /**
     * The host's geocoder: Robolectric's own keeps its answer per instance, and the app makes a new Geocoder for
     * each lookup, so this one answers every instance with the places that the test sets.
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Shared by every instance and kept as the last test that assigned it left it. It starts
         * empty, so a lookup then yields no places.
         */
        static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns at most maxResults places. With one place and maxResults 1 this is
            // subList(0, 1); with an empty answer it is an empty list.
            return answer.subList(0, Math.min(maxResults, answer.size()));
        }
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void uploadTheChosenRecords() throws Exception {
        // Back online, the device's geocoder names the place of the record and of its photo.
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, "四川省成都市武侯区人民南路四段");
        place.setLocality("成都市");
        place.setSubLocality("武侯区");
        place.setThoroughfare("人民南路");
        // Set before the screen opens, so the first lookup already gets the place.
        HostGeocoder.answer = Collections.singletonList(place);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        SignActivity a = openSign();
        OfflineSignActivity off = openOfflineSign(a);
        // The sign photo is taken with the camera screen before signing.
        RecyclerView pics = off.findViewById(R.id.pic_recyclerView);
        // Position 0 of the photo strip opens the camera screen.
        item(pics, 0).performClick();
        Activity camera = started(off, TakePicActivity.class);
        File shot = new File(off.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A small 64 by 48 JPEG is written to the cache, so there is a real file for the app
            // to stamp and to make a thumbnail from.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's answer is delivered as RESULT_OK to the intent that started it, with the
        // file's path under fileName.
        shadowOf(off).receiveResult(camera.getIntent(), Activity.RESULT_OK, new Intent().putExtra("fileName", shot.getPath()));
        // The strip then holds two items and the first one shows its delete mark, which shows the
        // photo was taken into the record.
        await(() -> pics.getAdapter().getItemCount() == 2 && item(pics, 0).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        OfflineSignListActivity list = signOffline(off);
        LinearLayout rows = list.findViewById(R.id.ll_container);
        // The row shows the geocoder's address line for the record.
        await(() -> rows.getChildCount() == 1 && texts(rows).contains("四川省成都市武侯区人民南路四段"));
        // The photo is then stamped with the place, and its thumbnail made and kept with the record.
        await(() -> MyConfig.readSignList().get(0).getPicBeanList().get(0).getThumbnailPath() != null);
        View root = list.getWindow().getDecorView();
        // Nothing chosen: nothing to upload.
        click(root, R.id.tv_upload);
        // An upload with no record checked only shows a toast.
        assertEquals("离线签到记录选择出错，请重选！", toast());

        ((ToggleButton) rows.getChildAt(0).findViewById(R.id.check_select_record)).setChecked(true);
        click(root, R.id.tv_upload);
        UploadOfflineActivity up = started(list, UploadOfflineActivity.class);
        View upRoot = up.getWindow().getDecorView();
        // One checked record gives a count of one on the upload screen.
        assertEquals("共上传1条记录", text(upRoot, R.id.tv_record_count));
        // The record's row names its weekday (Monday-first labels of the sign tab).
        String weekday = com.jaltelor.imc.sign.sign.SignFragment.mWeeks[
                (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7];
        // Calendar counts Sunday as 1 and Monday as 2, so (day + 5) % 7 maps Monday to 0 and
        // Sunday to (1 + 5) % 7 = 6, indexing the Monday-first mWeeks labels.
        assertTrue(texts(up.findViewById(R.id.record_ll)).get(0).contains(weekday));
        click(upRoot, R.id.tv_submit);
        // Submitting before a unit is chosen is refused with a toast.
        assertEquals("请选择外出单位", toast());

        // The unit is added in the upload screen's own picker (选择 → 新增).
        click(upRoot, R.id.rl_sel_unit);
        // The picker's add button leads to a form for a new unit, whose four fields are filled and
        // saved.
        SignSelUnitActivity sel = started(up, SignSelUnitActivity.class);
        click(sel.getWindow().getDecorView(), R.id.tv_add);
        AddUnitActivity add = started(sel, AddUnitActivity.class);
        ((EditText) add.findViewById(R.id.edt_unit_name)).setText("新单位");
        ((EditText) add.findViewById(R.id.edt_unit_address)).setText("建设路8号");
        ((EditText) add.findViewById(R.id.edt_person)).setText("孙八");
        ((EditText) add.findViewById(R.id.edt_person_phone)).setText("028-12345678");
        click(add.getWindow().getDecorView(), R.id.tv_sure);
        await(add::isFinishing);
        // Each finished screen's result is passed back in turn: the form's to the picker, then the
        // picker's to the upload screen, which then names the unit.
        result(sel, add);
        result(up, sel);
        assertEquals("新单位", text(upRoot, R.id.tv_unit));

        LinearLayout reasons = up.findViewById(R.id.reason_ll);
        // The reason section is built from the server's reason list; choosing the first reason of
        // the first row is what sends Reason_ID "1".
        await(() -> reasons.getChildCount() > 0);
        RecyclerView reasonList = reasons.getChildAt(0).findViewById(R.id.item_role_recyclerView);
        item(reasonList, 0).performClick();
        ((EditText) up.findViewById(R.id.edt_memo)).setText("网络恢复后补传");
        click(upRoot, R.id.tv_submit);
        await(() -> server.last("Sign_AddGetAll2") != null);
        await(up::isFinishing);
        assertEquals("1", server.last("Sign_AddGetAll2").p("Reason_ID"));
        assertEquals("网络恢复后补传", server.last("Sign_AddGetAll2").p("Content"));
        // The upload carries the record's address and its photo with the thumbnail.
        assertEquals("四川省成都市武侯区人民南路四段", server.last("Sign_AddGetAll2").p("Address"));
        // Both the full photo and its thumbnail are sent as Base64 data.
        assertFalse(server.last("Sign_AddGetAll2").p("Base64Data").isEmpty());
        assertFalse(server.last("Sign_AddGetAll2").p("Base64DataMin").isEmpty());
        assertEquals("0", server.last("Sign_AddGetAll2").p("FileAddress"));
        // The upload is stored on the visit that came with the added unit, and the record leaves the device.
        assertEquals(1, server.store.table("outuser").size());
        assertEquals(server.store.table("outuser").get(0).get("OutUser_ID"), server.store.table("sign").get(0).get("OutUser_ID"));
        assertEquals(1, server.store.table("sign").size());
        assertEquals(1, server.store.table("memo").size());
        assertEquals(1, server.store.table("signpic").size());
        List<OfflineSign> stored = MyConfig.readSignList();
        // Once uploaded, the record is gone from the device's list.
        assertTrue(stored == null || stored.isEmpty());
    }

    @Test
    public void locationIsTakenAfterTurningOnGpsInTheSettings() {
        SignActivity a = openSign();
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // With both location providers off, opening the offline screen asks through a dialog to
        // turn location on. Confirming it starts the system location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        OfflineSignActivity off = openOfflineSign(a);
        click(dialog(off, "dialogFragment"), R.id.tv_sure);
        Intent settings = shadowOf(off).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The user turns GPS on there and comes back; the settings screen returns no result.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A cancelled result with no data still makes the screen look for a location again, now
        // that GPS is on.
        shadowOf(off).receiveResult(settings, Activity.RESULT_CANCELED, null);
        await(() -> !text(off.getWindow().getDecorView(), R.id.tv_address).isEmpty());
        // The address line ends up as the reported coordinate pair.
        assertEquals("30.66,104.06", text(off.getWindow().getDecorView(), R.id.tv_address));
    }

    @Test
    public void uploadShowsTheReasonsWhenAPositionHasNone() {
        // A role without reasons comes first in the server's reason list.
        server.on("Reason_GetList3", r -> StubServer.ok("Position", java.util.Arrays.asList(
                Store.row("Role_ID", 9, "RoleName", "实习", "Reason", Collections.emptyList()),
                Store.row("Role_ID", 1, "RoleName", "员工", "Reason",
                        Collections.singletonList(Store.row("Reason_ID", 1, "ReasonName", "拜访客户"))))));
        // The reason answer is replaced, so a role with an empty Reason list comes before a role
        // with a single reason.
        OfflineSignListActivity list = signOffline(openOfflineSign(openSign()));
        LinearLayout rows = list.findViewById(R.id.ll_container);
        await(() -> rows.getChildCount() == 1);
        ((ToggleButton) rows.getChildAt(0).findViewById(R.id.check_select_record)).setChecked(true);
        click(list.getWindow().getDecorView(), R.id.tv_upload);
        UploadOfflineActivity up = started(list, UploadOfflineActivity.class);
        LinearLayout reasons = up.findViewById(R.id.reason_ll);
        // The wait ends only when exactly one reason row is shown.
        await(() -> reasons.getChildCount() == 1);
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void aMissingPhotoDoesNotStopStampingTheOthers() throws Exception {
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, "四川省成都市武侯区人民南路四段");
        HostGeocoder.answer = Collections.singletonList(place);
        SignActivity a = openSign();
        // A stored record whose sign photo file is gone and whose second photo is still there.
        File shot = new File(a.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The record's time is now, in the app's date-time format, and both photos share that time
        // and the record's location.
        String at = MyDateFormat.getDateTimeFormat().format(new Date());
        String[] loc = {"30.66", "104.06"};
        OfflineSign record = new OfflineSign();
        record.setLoc(loc);
        record.setChooseDate(at);
        String gone = new File(a.getCacheDir(), "gone.jpg").getPath();
        // The first photo points at a file that was never written, the second at the real JPEG;
        // the boolean argument is true only for the first.
        record.setPicBeanList(Arrays.asList(new OfflineSign.PicBean(gone, at, loc, true),
                new OfflineSign.PicBean(shot.getPath(), at, loc, false)));
        // The record is written straight to the device's list, so no signing through the screens
        // is needed.
        MyConfig.saveSignList(new ArrayList<>(Collections.singletonList(record)));
        OfflineSignActivity off = openOfflineSign(a);
        // The count line opens the record list now that one record is stored.
        click(off.getWindow().getDecorView(), R.id.tv_count);
        started(off, OfflineSignListActivity.class);
        // The wait succeeds only if the second photo still gets a thumbnail after the first
        // photo's file was not found.
        await(() -> MyConfig.readSignList().get(0).getPicBeanList().get(1).getThumbnailPath() != null);
    }
}
