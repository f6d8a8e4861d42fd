/*
 * Callbacks for acting on a single EmailListBean: requests to show delete, move or remark dialogs,
 * and notices once a move, delete or remark succeeds. A remark success also carries the chosen
 * CaseBean.
 */
package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.email.model.EmailDetailBean;
import com.jaltelor.imc.email.model.EmailListBean;

public interface EmailHandleView {

    void getTransmitEmailInfoSucceed(EmailDetailBean emailDetailBean);

    void getDeleteDialogFragment(EmailListBean emailListBean);

    void getMoveDialogFragment(EmailListBean emailListBean);

    void moveEmailSucceed(EmailListBean emailListBean);

    void deleteEmailSucceed(EmailListBean emailListBean);

    void transmit(EmailListBean emailListBean);

    void remarkEmailSucceed(EmailListBean emailListBean, CaseBean caseBean);

    void getRemarkDialogFragment(EmailListBean emailListBean);
}
