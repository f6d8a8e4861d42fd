/*
 * Presenter contract with a single call that loads the other-device list.
 */
package com.jaltelor.imc.main.presenter;

public interface UnBindOtherDevicePresenter {
    void getBindDevice();
}
