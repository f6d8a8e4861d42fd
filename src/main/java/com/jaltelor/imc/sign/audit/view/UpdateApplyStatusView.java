package com.jaltelor.imc.sign.audit.view;

/**
 * Callback reporting whether a status update succeeded, with the state string.
 */
public interface UpdateApplyStatusView {
    void updateSuccess(boolean isSuccess,String state);
}
