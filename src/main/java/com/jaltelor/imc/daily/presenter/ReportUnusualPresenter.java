/*
 * Contract for looking up a record's approver and posting an unusual report.
 */
package com.jaltelor.imc.daily.presenter;

public interface ReportUnusualPresenter {
    void getUnusualApprove(String atteGroupId);
    void sendPostUnusual(String atteGroupId,String content);
}
