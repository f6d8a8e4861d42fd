/*
 * View contract with one callback, getBindUserView, which carries no data.
 */
package com.jaltelor.imc.main.view;

public interface ChangeAccountView {
    void getBindUserView();
}
