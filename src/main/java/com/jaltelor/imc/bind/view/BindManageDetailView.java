/*
 * Callbacks delivering a bind record, a not-bound signal, or the user's info to a detail screen.
 */
package com.jaltelor.imc.bind.view;

import com.jaltelor.imc.bind.model.BindBean;
import com.jaltelor.imc.main.model.UserBean;

public interface BindManageDetailView {
    void getResponse(BindBean data);

    void notBind();

    void getUserInfoResponse(UserBean userBean);
}
