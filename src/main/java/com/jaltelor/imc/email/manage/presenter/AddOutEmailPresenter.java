/*
 * Contract for adding an outer mailbox: send the request, then handle the server's reply string.
 */
package com.jaltelor.imc.email.manage.presenter;

import com.jaltelor.imc.email.manage.model.EmailConfigBean;

public interface AddOutEmailPresenter {
	void sendRequest(EmailConfigBean emailConfigBean);

	void handleResponse(String response);
}
