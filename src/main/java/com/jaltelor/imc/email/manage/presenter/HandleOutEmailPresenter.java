/*
 * Contract for deriving a mailbox type from an address and then fetching that type's server
 * settings.
 */
package com.jaltelor.imc.email.manage.presenter;

public interface HandleOutEmailPresenter {
	void sendOutEmailConfigRequest(String emailType);

	void handleOutEmailConfigResponse(String response);

	void getEmailType(String emailAddress);
}
