package com.jaltelor.imc.sign.footprint.view;

import com.jaltelor.imc.sign.footprint.model.FootPrintBean;
import com.jaltelor.imc.sign.footprint.model.FootTopBean;

import java.util.List;

/**
 * 足迹首页
 */

public interface FootPrintView {

    /**
     * Page and size arrive with the list, so the view knows which request the list answers.
     */
    void getFootPrintList(List<FootPrintBean> list,String deviceNumber,int page,int size);

    /**
     * The total arrives apart from the list and need not equal its size.
     */
    void getFootTop(int total, List<FootTopBean> list);

    void jaltelorOrComment(int position, FootPrintBean bean);

    void deleteSignReplyView(boolean success);
}
