/*
 * Callbacks a login screen receives for login success or failure, account binding state and a
 * newer app version.
 */
package com.jaltelor.imc.login.view;

import com.jaltelor.imc.homepage.model.VersionBean;

public interface LoginView {
    void loginSucceed(String account, String pwd);
    void loginFailed(String loginError);
    void isBind(int isbinding);
    void findNewVersion(VersionBean bean);
}
