/*
 * Contract for loading one page of the user's task list.
 */
package com.jaltelor.imc.email.presenter;

public interface StuffSubmitListPresenter {
    void getUserTaskList(int pageIndex, int pageSize, int sStatus);
}
