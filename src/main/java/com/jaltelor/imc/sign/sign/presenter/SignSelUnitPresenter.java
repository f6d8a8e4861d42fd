/*
 * One operation is declared, taking a position and a where value.
 */
package com.jaltelor.imc.sign.sign.presenter;

public interface SignSelUnitPresenter {
    /**
     * 传入position获取单位信息
     */
    void getUnitInfo(int position, int where);
}
