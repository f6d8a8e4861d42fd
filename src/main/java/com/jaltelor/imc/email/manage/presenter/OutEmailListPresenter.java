/*
 * Contract for loading the user's outer mailbox list and parsing the reply.
 */
package com.jaltelor.imc.email.manage.presenter;

public interface OutEmailListPresenter {
	void sendRequest();

	void handleResponse(String response);
}
