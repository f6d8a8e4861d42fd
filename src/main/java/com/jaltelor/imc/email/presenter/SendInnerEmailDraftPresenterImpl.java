/*
 * Reuses SendInnerEmailPresenterImpl unchanged: the constructor only forwards the view, so every
 * send and response path is inherited.
 */
package com.jaltelor.imc.email.presenter;

import com.jaltelor.imc.email.view.SendInnerEmailView;

public class SendInnerEmailDraftPresenterImpl extends SendInnerEmailPresenterImpl {

    public SendInnerEmailDraftPresenterImpl(SendInnerEmailView sendInnerEmailView) {
        super(sendInnerEmailView);
    }

}
