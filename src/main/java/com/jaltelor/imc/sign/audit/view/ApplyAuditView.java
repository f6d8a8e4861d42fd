/*
 * Callback interface that receives two ApplyAuditBean lists: entries still awaiting audit and
 * entries already audited.
 */
package com.jaltelor.imc.sign.audit.view;

import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;

import java.util.List;

public interface ApplyAuditView{
    void getToAuditList(List<ApplyAuditBean> toAuditList);
    void getAuditedList(List<ApplyAuditBean> auditedList);

}
