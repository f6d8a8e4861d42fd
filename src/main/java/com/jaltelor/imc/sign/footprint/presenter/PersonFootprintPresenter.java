/*
 * Declares loading a footprint list for one outUserId, plus like or comment posting for a bean and
 * reply deletion.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import com.jaltelor.imc.sign.footprint.model.FootPrintBean;

public interface PersonFootprintPresenter {
    void getPersonFootprintList(int outUserId);

    void jaltelorOrComment(String content, int objectId, String objectName, int isGood, int outUserId, FootPrintBean bean);

    void deleteSignReply(int signReplyId, int outUserId);
}
