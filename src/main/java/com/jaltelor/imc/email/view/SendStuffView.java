/*
 * Single callback reporting whether a submission succeeded, with a message.
 */
package com.jaltelor.imc.email.view;

public interface SendStuffView {
    void submitSuccess(boolean flag, String msg);
}
