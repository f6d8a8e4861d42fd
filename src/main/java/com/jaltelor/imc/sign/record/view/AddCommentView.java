/*
 * Callbacks through which the comment screen receives its department list and the result of adding
 * a comment.
 */
package com.jaltelor.imc.sign.record.view;

import com.jaltelor.imc.sign.record.model.SignDepartBean;

import java.util.List;

public interface AddCommentView {
    void getDepartList(List<SignDepartBean> departBeanList);
    void addCommentSuccess(boolean isSuccess);
}
