package com.jaltelor.imc.sign.record.view;

import com.jaltelor.imc.sign.record.model.SignDayRecordBean;

import java.util.List;

public interface SignRecordView {
    /**
     * Delivers the day records together with the position they belong to.
     */
    void getSignRecordByWeek(int position, List<SignDayRecordBean> beanList);
}
