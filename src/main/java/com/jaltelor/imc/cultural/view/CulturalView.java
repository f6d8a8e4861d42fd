package com.jaltelor.imc.cultural.view;

import com.jaltelor.imc.cultural.model.CulturalBean;

import java.util.List;

/**
 * getCulturalUserInfo passes picUrl and unReadCount with each list; attemptFailed carries no payload.
 */
public interface CulturalView {

    void getCulturalUserInfo(List<CulturalBean> mList, String picUrl, int unReadCount);

    void getOrgDynamicInfoView(List<CulturalBean> mList, String picUrl);

    void jaltelorOrComment(int type, CulturalBean bean);

    void delDynamics(boolean isSuccess, int position);

    void delReplyView(boolean isSuccess);

    void attemptFailed();

}
