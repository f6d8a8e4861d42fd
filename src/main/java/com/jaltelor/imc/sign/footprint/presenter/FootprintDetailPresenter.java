/*
 * Declares detail loading, like or comment posting, and reply deletion for one footprint.
 */
package com.jaltelor.imc.sign.footprint.presenter;

public interface FootprintDetailPresenter {
    void getFootprintDetail(int footprintId);

    void jaltelorOrComment(String content, int objectId, String objectName, int isGood, int outUserId);

    void deleteSignReply(int signReplyId, int outUserId);
}
