/*
 * Operations that a unit add or edit screen asks of its presenter, each taking the form data.
 */
package com.jaltelor.imc.sign.sign.presenter;

import com.jaltelor.imc.sign.sign.model.AddUnitBean;

public interface SignAddUnitPresenter {
    void addUnit(AddUnitBean addUnitBean);

    void addSignRecordContact(AddUnitBean addUnitBean);

    void getUnitDetail(AddUnitBean addUnitBean);
}
