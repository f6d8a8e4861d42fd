/*
 * Contract for paged keyword searches over current and expired reminds.
 */
package com.jaltelor.imc.remind.presenter;

public interface SearchRemindPresenter {
    void getRemind(int pageIndex, int pageSize, String keyword);

    void getHistoryRemind(int pageIndex, int pageSize, String keyword);
}
