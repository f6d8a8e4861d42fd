package com.jaltelor.imc.sign.audit.view;

/**
 * Callback reporting whether a status update succeeded, with a message.
 */
public interface UpdateApplyStatusView {
    void updateSuccess(boolean isSuccess,String msg);
}
