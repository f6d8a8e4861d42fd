package com.jaltelor.imc.sign.out.view;

import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;

import java.util.List;

/**
 * 申请搜索 v层接口
 */

public interface SearchApplyView {

    /**
     * 获取已审核的申请
     * @param list 申请列表
     */
    void getAuditedList(List list);

    /**
     * 获取我初审的
     * @param list  申请列表
     */
    void getMyAuditedList(List<ApplyAuditBean> list);
}
