/*
 * Callbacks that hand create and edit outcomes (flag, message) and a loaded TaskListBean to the
 * view.
 */
package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.TaskListBean;

public interface BaseCreateStuffFileClassifyView {

    void createSuccess(boolean flag,String msg);

    void editDocTask(boolean flag, String msg);

    void getTaskInfo(TaskListBean taskListBean,String ret);
}
