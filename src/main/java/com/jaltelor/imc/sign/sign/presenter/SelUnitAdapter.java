/*
 * Fills the name and address of each unit row as plain text, on top of the shared row logic in
 * BaseSelUnitAdapter.
 */
package com.jaltelor.imc.sign.sign.presenter;

import com.jaltelor.imc.sign.sign.model.UnitBean;

import java.util.List;

public class SelUnitAdapter extends BaseSelUnitAdapter {

    public SelUnitAdapter(List<UnitBean> dataList) {
        super(dataList);
    }

    @Override
    protected void setTextInfo(ViewHolder viewHolder, UnitBean unitBean) {
        viewHolder.mNameTv.setText(unitBean.getOutUnitName());
        viewHolder.mAddressTv.setText(unitBean.getAddress());
    }
}
