package com.jaltelor.imc.sign.record.view;

import com.jaltelor.imc.sign.record.model.NewCommentMsgBean;
import com.jaltelor.imc.sign.record.model.NewMemoMsgBean;

import java.util.List;

/**
 * Delivers new comment and memo lists together in one callback, with the isLoadFinished flag.
 */
public interface SignNewMsgView {
    void getNewMsgList(List<NewCommentMsgBean> commentList,List<NewMemoMsgBean> memoList,boolean isLoadFinished);
    void readSuccess(boolean isSuccess,String errMsg);
}
