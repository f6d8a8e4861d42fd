/*
 * One operation is declared: search by a keyword string.
 */
package com.jaltelor.imc.sign.sign.presenter;

public interface SignSearchUnitPresenter {

    void search(String keyword);
}
