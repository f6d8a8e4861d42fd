/*
 * Contract for saving reminder settings on one schedule entry.
 */
package com.jaltelor.imc.schedule.presenter;

import com.jaltelor.imc.schedule.model.ScheduleBean;

public interface EditRemindPresenter {
    void addRemind(ScheduleBean scheduleBean);
}
