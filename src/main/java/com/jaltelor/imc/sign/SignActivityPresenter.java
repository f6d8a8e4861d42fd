/*
 * Starts the check of whether the current user is an approver.
 */
package com.jaltelor.imc.sign;

public interface SignActivityPresenter {

     void isAuditSendQuestion();

}
