/*
 * Receives the approver check result: 111 means failure, 1 approver, others staff.
 */
package com.jaltelor.imc.sign;

public interface SignActivityView {
    void isAudit(int type);
}
