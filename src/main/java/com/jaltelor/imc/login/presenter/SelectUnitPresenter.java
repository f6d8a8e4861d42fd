/*
 * Presenter contract for choosing a unit: load all areas, hot areas, one area's units, or units
 * matching a keyword.
 */
package com.jaltelor.imc.login.presenter;

import com.jaltelor.imc.login.model.AreaBean;

public interface SelectUnitPresenter {


    //    获取所有区县
    public void getAllArea();

    //    获取本区县的所有学校单位
    public void getUnit(final AreaBean areaBean, String keyWords);


    //    获取热门区县
    public void getHotArea();

    //搜索
    public void searchUnit(String keyWords);
}
