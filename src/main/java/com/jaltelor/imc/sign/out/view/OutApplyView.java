package com.jaltelor.imc.sign.out.view;

import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;

import java.util.List;

/**
 * 外出申请v层接口
 */

public interface OutApplyView {

    void getReasonList(List<SignReasonNewBean> list);

    /**
     * One call reports success, the new apply id and the reply's EID.
     */
    void addOutApplySuccess(boolean isSuccess,int applyId,int eid);

}
