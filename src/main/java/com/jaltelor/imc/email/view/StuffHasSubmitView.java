/*
 * Callbacks giving the view a task list with count, a cancel outcome, and one task's files for a
 * list position.
 */
package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.TaskFileBean;
import com.jaltelor.imc.email.model.TaskListBean;

import java.util.List;

public interface StuffHasSubmitView {

    void getTaskList(List<TaskListBean> dataList, int size, String ret);

    void cancelDocTask(boolean flag,String ret);

    void getUserFileList(TaskFileBean taskFileBean, String ret,int position);
}
