/*
 * Callbacks reporting how a send went: success, failure with a code and a message, or progress as
 * a percentage.
 */
package com.jaltelor.imc.message.view;

public interface MasMsgView {


    void sendSucceed();

    void sendFail(int code, String e);

    void sendPercent(int percent);

}
