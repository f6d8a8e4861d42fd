/*
 * Single callback telling the screen that saving a reminder setting succeeded.
 */
package com.jaltelor.imc.schedule.view;

public interface EditRemindView {

    /**
     * 设置成功
     */
    void setRemindSuccess();
}
