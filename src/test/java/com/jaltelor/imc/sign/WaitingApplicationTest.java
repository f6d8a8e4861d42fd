/*
 * Drives an outing application from the server through to its approval. The row goes into the
 * server's apply table with Status 0 and approver 1, a system message about it is sent, and the
 * notification it raises leads through NotificationHandleActivity to the detail screen. The detail
 * screen must load the row by its id (Apply_GetSingle2) and show it, and passing it through the
 * dialog must send Apply_UpdateStatus2 with Status 3. The final checks read the same map that was
 * added to the table, so they expect the server to change the stored row in place.
 */
package com.jaltelor.imc.sign;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageTestBase;
import com.jaltelor.imc.message.activity.NotificationHandleActivity;
import com.jaltelor.imc.sign.audit.WaitFotMeToAuditApplyDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An outing application waiting for me (the approver 张三), opened from its notification, and passed. */
public class WaitingApplicationTest extends MessageTestBase {

    @Test
    public void theNotificationOpensTheApplicationAndTheApproverPassesIt() throws Exception {
        loginToMain();
        int id = server.store.nextId();
        Map<String, Object> apply = Store.row("Apply_ID", id, "User_ID", 2, "UserName", "李四",
                "SubmitDate", "2030/1/1 8:00:00", "OutUser_ID", 0, "OutUnit_ID", 0, "OutUnitName", "示例公司",
                "Address", "人民路1号", "Contacts", "赵六", "Reason_ID", 1, "ReasonName", "走访", "Content", "送材料",
                "ApplyDate", "2030/1/2 9:00:00", "ReturnDate", "2030/1/2 11:00:00", "Approver_ID", 1,
                "ApproverName", "张三", "Status", 0, "ApproverContent", "");
        server.store.table("apply").add(apply);
        // The text Apply_ID=<id> ties the message to the row; a check below confirms that the
        // detail screen's request carries that id.
        systemMessage(9409, "外出申请", "李四的外出申请待您审批", "Apply_ID=" + id, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until a posted notification's tap intent targets NotificationHandleActivity;
        // tapped() is then called again and gives the same intent.
        await(() -> tapped(manager) != null);
        // Building the handler from that intent plays the user's tap on the notification.
        NotificationHandleActivity handler = Robolectric.buildActivity(NotificationHandleActivity.class, tapped(manager)).setup().get();
        Intent open = nextStarted(handler, WaitFotMeToAuditApplyDetailActivity.class);
        WaitFotMeToAuditApplyDetailActivity detail = Robolectric.buildActivity(WaitFotMeToAuditApplyDetailActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        // The name appears only once the screen's request has been answered, so the checks below
        // see loaded data.
        await(() -> text(root, R.id.tv_name).equals("李四"));
        // Request parameters are strings, so the int id is compared as text.
        assertEquals(String.valueOf(id), server.last("Apply_GetSingle2").p("Apply_ID"));
        assertEquals("示例公司", text(root, R.id.tv_unit));
        assertEquals("送材料", text(root, R.id.tv_content));
        // ApplyDate 9:00 to ReturnDate 11:00 on the same day gives the two hours shown.
        assertEquals("共（2小时）", text(root, R.id.tv_time));

        // Pass, with a word for the applicant.
        SignTestBase.click(root, R.id.tv_edit);
        // The detail screen shows its dialog under the tag dialogFragment.
        View dialog = SignTestBase.dialog(detail, "dialogFragment");
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("同意，注意安全");
        SignTestBase.click(dialog, R.id.tv_sure);
        await(detail::isFinishing);
        // The request carries Status as the string 3. The stored row then holds the int 3 and the
        // text typed in the dialog.
        assertEquals("3", server.last("Apply_UpdateStatus2").p("Status"));
        assertEquals(3, apply.get("Status"));
        assertEquals("同意，注意安全", apply.get("ApproverContent"));
    }

    /** What tapping the notification that leads to NotificationHandleActivity starts, if it is shown. */
    private static Intent tapped(NotificationManager manager) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Notifications without a content intent are skipped; for the others, the shadow gives
            // the intent that the PendingIntent wraps.
            Intent i = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (i != null && i.getComponent() != null
                    && NotificationHandleActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
