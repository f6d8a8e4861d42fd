/*
 * Callbacks reporting an add outcome: success, or failure with a message.
 */
package com.jaltelor.imc.email.manage.view;

public interface AddOutEmailView {

    void getAddSuccessResponse();

    void getAddFailedResponse(String msg);

}
