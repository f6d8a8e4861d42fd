package com.jaltelor.imc.cultural.view;

import com.jaltelor.imc.cultural.model.PersonCulturalBean;

import java.util.List;

/**
 * Receives the list together with a total count and the publicType it was requested for.
 */
public interface PersonCulturalView {

    void getPersonCulturalList(List<PersonCulturalBean> mList, int total, String publicType);
}
