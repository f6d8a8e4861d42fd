/*
 * Callbacks for the message-handling screen: a plan detail with its audit status, task info, each
 * with a message string, and a batch-read result.
 */
package com.jaltelor.imc.message.view;

import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.plan.model.MyPlanDetailBean;

/**
 * 消息处理页面
 */

public interface NotificationHandleView {

    void getPlanDetailResponse(MyPlanDetailBean bean, int planAuditStatus ,String msg);

   void getTaskInfo(TaskListBean resultBean, String msg);

    void batchReadSuccess(boolean isSuccess,String errorMessage);

}
