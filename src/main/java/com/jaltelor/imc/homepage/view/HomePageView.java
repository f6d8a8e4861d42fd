/*
 * Declares the callbacks a home page screen receives: a found new version, module, list and
 * picture data, the bind-login result and an online check.
 */
package com.jaltelor.imc.homepage.view;

import com.jaltelor.imc.homepage.model.ListBean;
import com.jaltelor.imc.homepage.model.ModuleBean;
import com.jaltelor.imc.homepage.model.PicBean;
import com.jaltelor.imc.homepage.model.VersionBean;

import java.util.List;

public interface HomePageView {
    void findNewVersion(VersionBean versionBean);
    void getModuleList(List<ModuleBean> list);

    void getListList(List<ListBean> listBeanArrayList);

    void isBindLoginSucceed(boolean isSuccess);

    void getPicUrl(List<PicBean> list);
    void checkOnline(boolean canConnect);



}
