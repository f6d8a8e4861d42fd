package com.jaltelor.imc.sign.footprint.presenter;

import com.jaltelor.imc.sign.footprint.model.FootPrintBean;

/**
 * Operations behind the footprint screen. The argument order differs between getFootPrintList and
 * getFootTop, so check each call.
 */
public interface FootPrintPresenter {
    void getFootPrintList(int getCounts, int getTime);

    
    void getFootTop(int ByUserID,int getTime,int getCounts);//根据用户id查询足迹
    
    void jaltelorOrComment(String Content,int getSignOut_ID,String Longitude,int Latitude,int MSGReply_ID, final FootPrintBean bean);

    void deleteSignReply(int MSGLeaveword_ID, int SignOut_ID);
}
