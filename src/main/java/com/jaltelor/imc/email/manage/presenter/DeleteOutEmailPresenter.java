/*
 * Contract for deleting an outer mailbox by its ID, carrying the list position through to the
 * reply.
 */
package com.jaltelor.imc.email.manage.presenter;

public interface DeleteOutEmailPresenter {
	void sendRequest(int id,int position);
	void handleResponse(String response,int position);
}
