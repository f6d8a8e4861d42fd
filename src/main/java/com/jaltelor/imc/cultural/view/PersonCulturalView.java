package com.jaltelor.imc.cultural.view;

import com.jaltelor.imc.cultural.model.PersonCulturalBean;

import java.util.List;

/**
 * Receives the list together with the pageSize it was requested with and the picUrl.
 */
public interface PersonCulturalView {

    void getPersonCulturalList(List<PersonCulturalBean> mList, int pageSize, String picUrl);
}
