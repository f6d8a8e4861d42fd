/*
 * Declares loading new messages by page size, plus read calls that take a comment id or a memo id.
 */
package com.jaltelor.imc.sign.record.presenter;

public interface SignNewMsgPresenter {

    void getNewMsg(int pageSize);

    void readMsg(String commentId);

    void readMsgMemo(String MemoId);



}
