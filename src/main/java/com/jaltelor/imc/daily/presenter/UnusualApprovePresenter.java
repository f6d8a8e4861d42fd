package com.jaltelor.imc.daily.presenter;

/**
 * Presenter contract for listing unusual records that need approval and approving one of them.
 */
public interface UnusualApprovePresenter {
    void getUnusualApproveList();

    /**
     * position identifies the record in the list the view holds; type is PASS_TYPE_CODE or
     * REJECT_TYPE_CODE. remark is sent with the approval.
     */
    void approve(int position,int type,String remark);
}
