/*
 * Highlights a search key inside each unit's name and address by wrapping every match in an HTML
 * font tag and rendering the result with Html.fromHtml.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.text.Html;

import com.jaltelor.imc.sign.sign.model.UnitBean;

import java.util.List;

public class SearchUnitAdapter extends BaseSelUnitAdapter {
    private String mKey;

    public SearchUnitAdapter(List<UnitBean> unitBeen) {
        super(unitBeen);
    }

    /**
     * Must be set before rows bind, since String.replace rejects a null key.
     */
    public void setKey(String key) {
        mKey = key;
    }

    @Override
    protected void setTextInfo(ViewHolder viewHolder, UnitBean unitBean) {
        viewHolder.mNameTv.setText(Html.fromHtml(htmlFormat(unitBean.getOutUnitName(), mKey)));
        viewHolder.mAddressTv.setText(Html.fromHtml(htmlFormat(unitBean.getAddress(), mKey)));
    }

    protected String htmlFormat(String text, String key) {
        return text.replace(key, "<font color =\"#f83229\">" + key + "</font>");
    }
}
