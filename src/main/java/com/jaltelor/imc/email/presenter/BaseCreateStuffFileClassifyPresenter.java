/*
 * Declares the create, edit and load-for-edit operations for file tasks; taskId names the task for
 * edit and lookup, and only edit takes fileLab.
 */
package com.jaltelor.imc.email.presenter;

/**
 * BaseCreateStuffFileClassifyPresenter
 * 创建文件
 * 编辑文件(包括创建文件夹)
 */

public interface BaseCreateStuffFileClassifyPresenter {
    void createStuffRequest(String taskName,String userIds,String userNames,String beginTime,String endTime,String fileName,String base64Data);
    void editStuffRequest(String taskName,String userIds,String userNames,String beginTime,String endTime,String fileName,String base64Data,int taskId,int fileLab);
    void getEditTaskInfo(int taskId);
}
