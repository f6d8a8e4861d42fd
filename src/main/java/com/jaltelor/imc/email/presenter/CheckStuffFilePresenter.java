/*
 * Declares the actions a view can ask for: list a task's submitters and their files, forward,
 * remind and delete.
 */
package com.jaltelor.imc.email.presenter;

public interface CheckStuffFilePresenter {
    void getDocInfoDetail(int docTaskID, String keyword, int pageIndex, int pageSize, int sStatus);

    void getDocFileList(int docUserId, int position);

    void forwardTask(int docUserId, String userIds, String userNames);

    void toRemind(int docTaskID, String docTaskName);

    void delTaskSubmitted(int docTaskID, int position);

}
