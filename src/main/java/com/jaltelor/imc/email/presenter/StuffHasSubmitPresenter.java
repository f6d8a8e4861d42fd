/*
 * Contract for listing submitted tasks, recalling documents and loading their files.
 */
package com.jaltelor.imc.email.presenter;

public interface StuffHasSubmitPresenter {
    void getUserTaskList(int pageIndex, int pageSize, int sStatus);
    void sendCancel(String docId);

    void getDocFileList(int docUserId, int position);
}
