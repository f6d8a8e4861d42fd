/*
 * Single callback delivering a task list with its count and return string.
 */
package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.TaskListBean;

import java.util.List;

public interface StuffSubmitListView {

    void getTaskList(List<TaskListBean> dataList, int size, String ret);
}
