/*
 * Receives the UserBean parsed from a profile reply.
 */
package com.jaltelor.imc.main.view;

import com.jaltelor.imc.main.model.UserBean;

public interface UserInfoView {
    void getResponse(UserBean bean);
}
