/*
 * Contract for loading the department list and posting a comment about a user;
 * AddCommentPresenterImpl implements it.
 */
package com.jaltelor.imc.sign.record.presenter;

public interface AddCommentPresenter {
    void getDepart();
    void addComment(String content,int objectUserId,String objectUserName,int outUserId);
}
