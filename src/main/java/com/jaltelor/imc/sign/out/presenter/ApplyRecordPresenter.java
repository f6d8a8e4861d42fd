package com.jaltelor.imc.sign.out.presenter;

/**
 * Covers the current user's apply records: paged list, status change and single detail.
 */
public interface ApplyRecordPresenter {

     /**
      * 获得待审核记录列表
      * @param currentPage 当前页码
      * @param pageSize 一页大小
      * */
     void getAuditListRecord(int currentPage, int pageSize);

     /**
      * 更新申请记录状态
      * @param applyId  申请id
      * @param status 要更改成的状态
      */
     void update(int applyId, int status, String auditRemark);

     /**
      * 获得申请记录明细
      * @param applyId 申请id
      */
     void getApplyDetail(int applyId);
}
