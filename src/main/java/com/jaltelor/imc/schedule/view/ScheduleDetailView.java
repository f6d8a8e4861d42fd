/*
 * Callbacks for a schedule detail screen: the loaded schedule, and whether deleting it succeeded
 * or failed with a message.
 */
package com.jaltelor.imc.schedule.view;

import com.jaltelor.imc.schedule.model.ScheduleBean;

public interface ScheduleDetailView {

    /**
     * 获取日程响应结果
     *
     * @param scheduleBean 返回出的数据
     */
    void getResponse(ScheduleBean scheduleBean);

    /**
     * 删除日程成功
     */
    void deleteSucceed();

    /**
     * 删除失败
     */
    void deleteFailed(String errMsg);
}
