package com.jaltelor.imc.sign.record.view;

import com.jaltelor.imc.sign.record.model.UnitAllContactBean;

import java.util.List;

/**
 * Each result carries a message, and delUnit also returns the list position of the unit it deleted.
 */
public interface UnitManageView {
    void getResponse(List<UnitAllContactBean> responseEntityList, String message);
    void delOutUser_ID(boolean delResult, String message);
    void delUnit(boolean delResult, String message, int position);
}
