/*
 * Callbacks for a notice list screen: a plan detail with its audit status, task info, each with a
 * message string, plus success-or-error results for login and batch reading.
 */
package com.jaltelor.imc.message.view;

import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.plan.model.MyPlanDetailBean;

public interface NoticeMessageListView {
    void getPlanDetailResponse(MyPlanDetailBean bean, int planAuditStatus ,String msg);

    void getTaskInfo(TaskListBean resultBean, String msg);

    void loginByCheckStrSuccess(boolean isSuccess,String strError);

    void batchReadSuccess(boolean isSuccess,String errorMessage);

}
