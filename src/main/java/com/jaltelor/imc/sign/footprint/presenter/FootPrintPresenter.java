/*
 * Declares the footprint screen's calls: paged list loading, a lookup by year and month,
 * submitting content with an isGood flag, and deleting a reply by its ID.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import com.jaltelor.imc.sign.footprint.model.FootPrintBean;

/**
 * Operations behind the footprint screen.
 */
public interface FootPrintPresenter {
    void getFootPrintList(int pageIndex, int pageSize);

    
    void getFootTop(int year,int month,int pageSize);//根据用户id查询足迹
    
    void jaltelorOrComment(String content,int objectId,String objectName,int isGood,int outUserId, final FootPrintBean bean);

    void deleteSignReply(int signReplyId, int outUserId);
}
