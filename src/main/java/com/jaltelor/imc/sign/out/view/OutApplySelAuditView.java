/*
 * Receives the list of auditors to choose from for an outing apply.
 */
package com.jaltelor.imc.sign.out.view;

import com.jaltelor.imc.sign.audit.model.AuditBean;

import java.util.List;

/**
 * 外出申请 选择审核人v层接口
 */

public interface OutApplySelAuditView {

    void getAuditList(List<AuditBean> list);

}
