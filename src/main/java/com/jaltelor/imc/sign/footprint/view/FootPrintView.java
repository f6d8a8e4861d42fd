package com.jaltelor.imc.sign.footprint.view;

import com.jaltelor.imc.sign.footprint.model.FootPrintBean;
import com.jaltelor.imc.sign.footprint.model.FootTopBean;

import java.util.List;

/**
 * 足迹首页
 */

public interface FootPrintView {

    /**
     * The background picture url and the unread count and sender arrive with the list.
     */
    void getFootPrintList(List<FootPrintBean> list,String headBgUrl,int noReadCount,int noReadUserId);

    /**
     * The user's own rank arrives apart from the list.
     */
    void getFootTop(int ownRank, List<FootTopBean> list);

    void jaltelorOrComment(int isGood, FootPrintBean bean);

    void deleteSignReplyView(boolean success);
}
