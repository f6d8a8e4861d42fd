/*
 * Robolectric tests of the sign screen: the role-dependent bottom bar and the sign tab. The sign
 * tab covers the sign-in, location and leave sequence, the checks that block signing, the offline
 * fallback, the week strip, reasons, memos and photos. Each test seeds units, visits and sign rows
 * into the server store, opens SignActivity, and waits on view text or the latest request of a
 * given name before asserting. The test location places the user at HERE unless it is cleared.
 */
package com.jaltelor.imc.sign;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.SignFragment;
import com.jaltelor.imc.sign.sign.SignSelUnitActivity;

import org.junit.Test;

import java.util.Calendar;
import java.util.Map;

import server.Req;
import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screen and its first tab: the role's tabs, signing at an outside unit, reasons, memos, photos. */
public class SignInTest extends SignTestBase {

    /**
     * The sign tab is the activity's first fragment. Both the fragment and its view are awaited
     * because they appear asynchronously.
     */
    private View signTab(SignActivity a) {
        await(() -> a.getSupportFragmentManager().getFragments().size() > 0
                && a.getSupportFragmentManager().getFragments().get(0).getView() != null);
        return a.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void approverSeesFiveTabsAndStaffThree() {
        SignActivity a = openSign();
        LinearLayout bottom = a.findViewById(R.id.ll_bottom);
        await(() -> bottom.getChildCount() > 0);
        assertEquals("[签到, 审批, 外出申请, 点评, 足迹圈]", texts(bottom).toString());
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof SignFragment);

        // The roles are stored with the approver id as a number or as text, so the id is compared
        // through String.valueOf. Dropping user 1's approver rows makes the next opening show the
        // staff bar.
        server.store.table("signapprover").removeIf(r -> "1".equals(String.valueOf(r.get("Approver_ID"))));
        a.finish();
        SignActivity staff = openSign();
        LinearLayout staffBottom = staff.findViewById(R.id.ll_bottom);
        await(() -> staffBottom.getChildCount() > 0);
        assertEquals("[签到, 外出申请, 足迹圈]", texts(staffBottom).toString());
    }

    @Test
    public void unreadableRoleReplyClosesTheScreen() {
        // A reply that is HTML rather than the expected data counts as a server error, and the
        // screen closes.
        server.on("Approver_GetSingle", r -> "<html>error</html>");
        SignActivity a = openSign();
        await(a::isFinishing);
        assertEquals("服务器异常！", toast());
    }

    @Test
    public void signInAtTodaysUnit() {
        Map<String, Object> unit = unit("示例公司", "人民路1号", "1");
        Map<String, Object> visit = visit(unit, "1", today());
        SignActivity a = openSign();
        View tab = signTab(a);
        await(() -> text(tab, R.id.tv_unit).equals("示例公司"));
        // The location fix is resolved asynchronously and must be shown before signing, or the
        // sign button refuses.
        await(() -> text(tab, R.id.tv_location).contains("人民南路"));

        click(tab, R.id.ll_sign);
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("Sign_Add3") != null);
        Req sign = server.last("Sign_Add3");
        assertEquals(String.valueOf(visit.get("OutUser_ID")), sign.p("OutUser_ID"));
        // Type "0" is the first sign-in of the visit. The later sign types are 1 for the location
        // sign and 2 for leaving.
        assertEquals("0", sign.p("Type"));
        assertTrue(sign.p("Address").contains("人民南路"));
        assertEquals("四川省成都市武侯区人民南路", sign.p("AddressNew"));
        // The unit's sign info comes back with the sign-in, and the next action is offered.
        LinearLayout addresses = tab.findViewById(R.id.ll_address);
        // The sign-in's reply carries the unit's sign info, shown as one address row.
        await(() -> addresses.getVisibility() == View.VISIBLE && addresses.getChildCount() == 1);
        assertTrue(texts(addresses).get(0).contains("人民南路"));
    }

    /** Signs again where the last of the shown signs was, confirming the dialog that the sign button opens. */
    private Req signAgain(SignActivity a, View tab, int shown, String confirm) {
        LinearLayout addresses = tab.findViewById(R.id.ll_address);
        // Before each further sign, the previous one must be listed (shown rows) and the location
        // fix must be in. Otherwise the button could refuse or offer the wrong action.
        await(() -> addresses.getVisibility() == View.VISIBLE && addresses.getChildCount() == shown);
        await(() -> text(tab, R.id.tv_location).equals(HERE));
        click(tab, R.id.ll_sign);
        View dialog = dialog(a, "dialogFragment");
        assertEquals(confirm, text(dialog, R.id.tv_content));
        click(dialog, R.id.tv_sure);
        // The wait is on the store's row count rather than on the request. This means the previous
        // sign's request also matches server.last and cannot end the wait too early.
        await(() -> server.store.table("sign").size() == shown + 1);
        return server.last("Sign_Add3");
    }

    /** Where the test location puts the user. */
    private static final String HERE = "四川省成都市武侯区人民南路";

    @Test
    public void aLocationSignThenLeavingTheUnit() {
        unit("示例公司", "人民路1号", "1");
        Map<String, Object> first = visit(unit("别的单位", "建设路8号", "1"), "1", today());
        SignActivity a = openSign();
        View tab = signTab(a);
        await(() -> text(tab, R.id.tv_unit).equals("别的单位"));
        // The first visit's sign info has come (its photo slots).
        RecyclerView pics = tab.findViewById(R.id.picRecyclerView);
        // Two photo slots show that the first visit's sign info has loaded before the new unit is
        // added.
        await(() -> pics.getAdapter().getItemCount() == 2);
        // A unit added from the sign tab after the day's first visit, its reason chosen, and the sign-in there,
        // each step once the app has the answer to the one before: the day's visits no longer mark the first
        // one (the new contact is registered), then the sign button turns active (the reason is accepted).
        pickFirstUnit(a, tab, SignSelUnitActivity.class);
        await(() -> text(tab, R.id.tv_unit).equals("示例公司"));
        RecyclerView visits = tab.findViewById(R.id.recycler_unit);
        // The new visit must be registered before a reason is chosen. The first visit's bottom
        // line disappearing shows the list of visits has been rebuilt.
        await(() -> item(visits, 0).findViewById(R.id.line_bottom).getVisibility() != View.VISIBLE);
        chooseReason(tab);
        ImageView active = tab.findViewById(R.id.img_take_photo);
        // The sign button's drawable changes to pic_sign_take_on only once the reason is accepted,
        // so it serves as the ready signal.
        await(() -> shadowOf(active.getDrawable()).getCreatedFromResId() == R.drawable.pic_sign_take_on);
        await(() -> text(tab, R.id.tv_location).equals(HERE));
        click(tab, R.id.ll_sign);
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> server.store.table("sign").size() == 1);
        String visit = server.last("Sign_Add3").p("OutUser_ID");
        // The sign-in goes to the newly registered visit, not to the first one of the day.
        assertNotEquals(String.valueOf(first.get("OutUser_ID")), visit);
        // After the sign-in, the sign button signs the location.
        Req sign = signAgain(a, tab, 1, "确定签到？");
        assertEquals("1", sign.p("Type"));
        assertEquals(visit, sign.p("OutUser_ID"));
        // After the location sign, it leaves the unit.
        sign = signAgain(a, tab, 2, "确定离开？");
        assertEquals("2", sign.p("Type"));
        assertEquals(visit, sign.p("OutUser_ID"));
    }

    @Test
    public void aRefusedSignInOffersOfflineSigning() {
        visit(unit("示例公司", "人民路1号", "1"), "1", today());
        // Every Sign_Add3 is answered with a failure, so the sign-in never stores a row.
        server.on("Sign_Add3", r -> StubServer.fail("系统维护中"));
        SignActivity a = openSign();
        View tab = signTab(a);
        await(() -> text(tab, R.id.tv_unit).equals("示例公司"));
        await(() -> text(tab, R.id.tv_location).contains("人民南路"));
        click(tab, R.id.ll_sign);
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("Sign_Add3") != null);
        // The sign-in failed: the offer to sign offline opens the offline screen.
        await(() -> a.getSupportFragmentManager().findFragmentByTag("dialogFragment") instanceof com.jaltelor.imc.util.dialog.SignToOfflineFragment);
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        started(a, com.jaltelor.imc.sign.sign.OfflineSignActivity.class);
        assertTrue(server.store.table("sign").isEmpty());
    }

    @Test
    public void signingNeedsAFixAndAUnit() {
        // No unit today: the sign button asks for one.
        SignActivity a = openSign();
        View tab = signTab(a);
        await(() -> text(tab, R.id.tv_unit).equals("请选择"));
        click(tab, R.id.ll_sign);
        assertEquals("请选择外出单位及外出事由", toast());
        assertEquals(null, server.last("Sign_Add3"));
    }

    @Test
    public void failedLocationFixIsShownAndBlocksSigning() {
        // With the test location cleared, no fix comes back, and the tab shows the instruction to
        // turn on location.
        com.baidu.location.LocationClient.clearTestLocation();
        visit(unit("示例公司", "人民路1号", "1"), "1", today());
        SignActivity a = openSign();
        View tab = signTab(a);
        await(() -> text(tab, R.id.tv_location).equals("请打开手机定位开关或检查网络！"));
        await(() -> text(tab, R.id.tv_unit).equals("示例公司"));
        click(tab, R.id.ll_sign);
        assertEquals("请检查定位！", toast());
        assertEquals(null, server.last("Sign_Add3"));
    }

    @Test
    public void weekStripShowsDoneFlagsAndRefusesFutureDays() {
        Calendar c = Calendar.getInstance();
        // Calendar counts Sunday as 1 through Saturday as 7. Adding 5 modulo 7 maps Monday (2) to
        // 0 and Sunday (1) to 6.
        int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 .. Sunday 6
        SignActivity a = openSign();
        View tab = signTab(a);
        RecyclerView week = tab.findViewById(R.id.ll_week);
        await(() -> week.getAdapter() != null && week.getAdapter().getItemCount() == 7);
        await(() -> server.last("OutUserIsFinish") != null);
        // The done flags are asked for Monday through today. On a Wednesday (today = 2), three
        // dates are sent, comma-separated.
        assertEquals(today + 1, server.last("OutUserIsFinish").p("ChooseDate").split(",").length);
        // On Sunday there is no later day in the strip, so the future-day check is skipped.
        if (today < 6) {
            item(week, today + 1).findViewById(R.id.week_item_ll).performClick();
            await(() -> true);
            assertEquals("日期未达", toast());
            // Today stays chosen: the sign button still asks for today's unit, not "日期已过".
            await(() -> text(tab, R.id.tv_unit).equals("请选择"));
            click(tab, R.id.ll_sign);
            assertEquals("请选择外出单位及外出事由", toast());
        }
    }

    /** Taps the second reason of the tab and waits for the app to have the answer. */
    private void chooseReason(View tab) {
        LinearLayout reasons = tab.findViewById(R.id.reason_ll);
        // The reasons come from the server as one row holding a list. Item 1 is the second reason,
        // which is sent as Reason_ID "2".
        await(() -> reasons.getChildCount() == 1);
        RecyclerView list = reasons.getChildAt(0).findViewById(R.id.item_role_recyclerView);
        item(list, 1).performClick();
        await(() -> server.last("OutUser_UpdateReason") != null);
        // The request has been sent by now, but settle() lets its reply be handled before the
        // caller goes on.
        settle();
    }

    @Test
    public void chooseTheOutingReason() {
        Map<String, Object> visit = visit(unit("示例公司", "人民路1号", "1"), "1", today());
        SignActivity a = openSign();
        View tab = signTab(a);
        await(() -> text(tab, R.id.tv_unit).equals("示例公司"));
        chooseReason(tab);
        assertEquals("2", server.last("OutUser_UpdateReason").p("Reason_ID"));
        assertEquals(String.valueOf(visit.get("OutUser_ID")), server.last("OutUser_UpdateReason").p("OutUser_ID"));
        // The store holds the reason as an integer, while the request sends it as text.
        assertEquals(2, server.store.find("outuser", "OutUser_ID", visit.get("OutUser_ID")).get("Reason_ID"));
    }

    @Test
    public void addAMemoAfterSigningIn() {
        Map<String, Object> visit = visit(unit("示例公司", "人民路1号", "1"), "1", today());
        signed(visit, 0, today() + " 09:00:00");
        SignActivity a = openSign();
        View tab = signTab(a);
        // The day's sign-in is shown before writing.
        LinearLayout addresses = tab.findViewById(R.id.ll_address);
        await(() -> addresses.getVisibility() == View.VISIBLE && addresses.getChildCount() == 1);
        ((EditText) tab.findViewById(R.id.edt_memo)).setText("带了资料");
        click(tab, R.id.tv_submit_memo);
        await(() -> server.last("Memo_Add3") != null);
        assertEquals("带了资料", server.last("Memo_Add3").p("Content"));
        // The memo is written on the current day's screen, so IsToday is sent as "1".
        assertEquals("1", server.last("Memo_Add3").p("IsToday"));
        LinearLayout memos = tab.findViewById(R.id.ll_add_memo);
        await(() -> texts(memos).contains("带了资料"));
        assertEquals(1, server.store.table("memo").size());
    }

    @Test
    public void takeTheSignPhotoAfterSigningIn() throws Exception {
        Map<String, Object> visit = visit(unit("示例公司", "人民路1号", "1"), "1", today());
        signed(visit, 0, today() + " 09:00:00");
        SignActivity a = openSign();
        View tab = signTab(a);
        LinearLayout addresses = tab.findViewById(R.id.ll_address);
        await(() -> addresses.getVisibility() == View.VISIBLE && addresses.getChildCount() == 1);
        await(() -> text(tab, R.id.tv_location).contains("人民南路"));
        RecyclerView pics = tab.findViewById(R.id.picRecyclerView);
        await(() -> pics.getAdapter().getItemCount() == 2);
        // The empty first slot takes the sign photo with the camera screen.
        item(pics, 0).performClick();
        Activity camera = started(a, com.jaltelor.imc.activity.TakePicActivity.class);
        java.io.File shot = new java.io.File(a.getCacheDir(), "shot.jpg");
        // A square photo with fine detail: even at JPEG quality 0 it is over 100 KB.
        int[] px = new java.util.Random(1).ints(1600 * 1600, 0xff000000, 0xffffffff).toArray();
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(px, 1600, 1600, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.content.Intent taken = new android.content.Intent().putExtra("fileName", shot.getPath());
        // The camera screen's result is delivered to SignActivity by hand, with the file path in
        // the "fileName" extra that the app reads.
        org.robolectric.Shadows.shadowOf(a).receiveResult(camera.getIntent(), Activity.RESULT_OK, taken);
        await(() -> server.last("PicNO1_Add2") != null);
        Req up = server.last("PicNO1_Add2");
        assertEquals(String.valueOf(visit.get("OutUser_ID")), up.p("OutUser_ID"));
        // The empty first slot is the sign photo. It is uploaded with Address "0", while the photo
        // seeded in deleteAPhotoAfterConfirming uses "1".
        assertEquals("0", up.p("Address"));
        assertTrue(up.p("Base64Data").length() > 0);
        await(() -> server.store.table("signpic").size() == 1);
        // The capture itself is removed once the watermarked copy is made.
        assertTrue(!shot.exists());
    }

    @Test
    public void deleteAPhotoAfterConfirming() {
        Map<String, Object> visit = visit(unit("示例公司", "人民路1号", "1"), "1", today());
        signed(visit, 0, today() + " 09:00:00");
        // One stored photo for the visit with Pic_ID 77. Its id is what the delete request must
        // carry.
        server.store.table("signpic").add(Store.row("Pic_ID", 77, "OutUser_ID", visit.get("OutUser_ID"),
                "Address", "1", "PicUrl", Store.UNIT_URL + "SignPic/p.jpg", "PicUrlMin", "", "Date", today() + " 09:05:00"));
        SignActivity a = openSign();
        View tab = signTab(a);
        RecyclerView pics = tab.findViewById(R.id.picRecyclerView);
        await(() -> pics.getAdapter().getItemCount() == 2);
        // A photo opens full screen.
        item(pics, 1).performClick();
        Activity full = started(a, com.jaltelor.imc.picture.CheckSignPictureActivity.class);
        // Tapping slot 1 opens the full-screen viewer at position 1, the same index as the slot.
        assertEquals(1, full.getIntent().getIntExtra("position", -1));
        item(pics, 1).findViewById(R.id.iv_delete).performClick();
        click(dialog(a, "dialogFragment"), R.id.tv_sure);
        await(() -> server.last("Pic_Delete") != null);
        // The delete is sent only after the dialog is confirmed. The stored row is then removed,
        // leaving the table empty.
        assertEquals("77", server.last("Pic_Delete").p("Pic_ID"));
        assertTrue(server.store.table("signpic").isEmpty());
    }
}
