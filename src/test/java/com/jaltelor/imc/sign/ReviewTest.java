/*
 * Robolectric tests of the approver's review tab, the fourth bottom button. One test seeds a
 * colleague's sign-in and writes a comment on it. That comment stays a local draft until "send
 * all" posts it, and the test checks the request and the stored row. The other test walks the
 * tab's day navigation back and forward and checks that it returns to today.
 */
package com.jaltelor.imc.sign;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.comment.RecordCommentFragment;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The approver's review tab: a department's day, a draft comment on a sign-in, then sending the drafts. */
public class ReviewTest extends SignTestBase {

    @Test
    public void commentOnAColleaguesSignInAndSendTheDrafts() {
        // The visit belongs to user "2", a colleague. Its sign-in at 9:00 makes the unit appear in
        // the department's day.
        Map<String, Object> v = visit(unit("示例公司", "人民路1号", "2"), "2", today());
        signed(v, 0, today() + " 09:00:00");
        SignActivity a = openSign();
        new OutsideUnitTest.Bar(a).tab(3).performClick();
        View review = fragment(a, RecordCommentFragment.class).getView();
        ListView day = review.findViewById(R.id.listView);
        await(() -> texts(day).contains("示例公司"));
        // The day list is loaded per organization. The test checks the id sent, as the seeded
        // user's organization is not otherwise shown here.
        assertEquals("10", server.last("Comment_GetListByOrgDayDetail5").p("Organization_ID"));

        // The add-comment button belongs to the unit's row, so the view is found through the text
        // and then its sign_unit_ll ancestor.
        View unitRow = SignRecordTest.ancestor(SignRecordTest.findText(day, "示例公司"), R.id.sign_unit_ll);
        unitRow.findViewById(R.id.add_comment_img).performClick();
        View dialog = dialog(a, "dialogFragment");
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("路上注意安全");
        click(dialog, R.id.tv_submit);
        // Only a draft so far: nothing went to the server.
        await(() -> texts(day).contains("路上注意安全") || texts(day).toString().contains("路上注意安全"));
        assertNull(server.last("Comment_Add2"));

        click(review, R.id.tv_send_all);
        await(() -> server.last("Comment_Add2") != null);
        assertEquals("路上注意安全", server.last("Comment_Add2").p("Content"));
        // The comment is addressed to the colleague who signed, user "2", through that visit's
        // OutUser_ID.
        assertEquals("2", server.last("Comment_Add2").p("CommentObject_ID"));
        assertEquals(String.valueOf(v.get("OutUser_ID")), server.last("Comment_Add2").p("OutUser_ID"));
        assertEquals(1, server.store.table("comment").size());
    }

    @Test
    public void stepsBackOverAMonthLeadForwardToTodayAgain() {
        SignActivity a = openSign();
        new OutsideUnitTest.Bar(a).tab(3).performClick();
        View review = fragment(a, RecordCommentFragment.class).getView();
        String today = text(review, R.id.tv_date);
        // Forty steps back cover more than a month, which tests crossing month boundaries.
        for (int i = 0; i < 40; i++) {
            click(review, R.id.iv_pre);
        }
        // Stepping forward stops once iv_next is disabled, which happens at today. The 40-step
        // bound ends the loop even if the button never disables.
        for (int i = 0; i < 40 && review.findViewById(R.id.iv_next).isEnabled(); i++) {
            click(review, R.id.iv_next);
        }
        assertEquals(today, text(review, R.id.tv_date));
    }
}
