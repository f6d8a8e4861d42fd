/*
 * Callbacks to send a message or insert a chosen emoji string.
 */
package com.jaltelor.imc.message.view;

public interface SendExpression {

    void sendMsg();

    void selectEMoji(String content);

}
