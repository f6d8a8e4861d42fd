/*
 * Callbacks reporting whether adding a reminder succeeded or failed.
 */
package com.jaltelor.imc.remind.view;

public interface AddRemindView {

    void addSucceed();

    void addFailed();
}
