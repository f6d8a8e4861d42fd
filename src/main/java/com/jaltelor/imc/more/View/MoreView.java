/*
 * Receives the loaded product-type modules and the outcome of a check-string login.
 */
package com.jaltelor.imc.more.View;

import com.jaltelor.imc.more.model.Module;

import java.util.List;

public interface MoreView {

    void getMoreData(List<Module> moduleList);

    void loginByCheckStrSuccess(boolean isLoginSuc, String result, Module.Product product);
}
