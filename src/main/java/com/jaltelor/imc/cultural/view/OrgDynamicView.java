/*
 * Callbacks delivering an org dynamic list with its picUrl, a typed jaltelorOrCommentOrgView
 * result, and deletion outcomes, one with its list position.
 */
package com.jaltelor.imc.cultural.view;

import com.jaltelor.imc.cultural.model.CulturalBean;

import java.util.List;

public interface OrgDynamicView {

    void getOrgDynamicInfoView(List<CulturalBean> mList, String picUrl);

    void jaltelorOrCommentOrgView(int type, CulturalBean bean);

    void delDynamicsOrgView(boolean isSuccess, int position);

    void delReplyOrgView(boolean isSuccess);

}
