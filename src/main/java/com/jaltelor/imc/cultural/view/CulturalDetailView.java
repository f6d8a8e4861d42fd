/*
 * Callbacks delivering a loaded CulturalBean, a typed jaltelorOrComment result, and success flags
 * for two deletions.
 */
package com.jaltelor.imc.cultural.view;

import com.jaltelor.imc.cultural.model.CulturalBean;

public interface CulturalDetailView {

    void getCulturalDetail(CulturalBean culturalBean);

    void jaltelorOrComment(int type, CulturalBean bean);

    void delDynamicsDetail(boolean isSuccess);

    void delReplyView(boolean isSuccess);

}
