package com.jaltelor.imc.daily.presenter;

/**
 * Presenter contract for listing unusual records that need approval and approving one of them.
 */
public interface UnusualApprovePresenter {
    void getUnusualApproveList();

    /**
     * position identifies the record in the list the view holds. remark is sent with the approval.
     */
    void approve(int position,String remark);
}
