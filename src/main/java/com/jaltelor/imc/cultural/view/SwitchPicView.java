/*
 * Declares one callback reporting whether a cover photo save succeeded, with a message.
 */
package com.jaltelor.imc.cultural.view;

public interface SwitchPicView {

    void coverPhoto_Save(boolean isSuccess, String message);
}
