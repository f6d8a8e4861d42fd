package com.jaltelor.imc.sign.record.view;

import com.jaltelor.imc.sign.record.model.SignDayRecordBean;

import java.util.List;

public interface SignRecordView {
    /**
     * Delivers the day records together with the count of unread messages.
     */
    void getSignRecordByWeek(int noReadCount, List<SignDayRecordBean> beanList);
}
