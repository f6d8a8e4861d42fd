/*
 * Callbacks delivering a MeetBean detail with its data string, and success-with-message results
 * for two actions.
 */
package com.jaltelor.imc.plan.view;

import com.jaltelor.imc.plan.model.MeetBean;

public interface BaseMeetingConfirmView {
    void getDetail(MeetBean response, String data);
    void isSucceed(boolean b, String msg);
    void isCancelSucceed(boolean success, String msg);
}
