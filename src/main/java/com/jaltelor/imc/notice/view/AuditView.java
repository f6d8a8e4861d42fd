/*
 * Receives the result flag and message of audit and refusal requests.
 */
package com.jaltelor.imc.notice.view;

public interface AuditView {
	public void getAuditResponse(boolean result,String message);
	public void getRefuseResponse(boolean result,String message);
}
