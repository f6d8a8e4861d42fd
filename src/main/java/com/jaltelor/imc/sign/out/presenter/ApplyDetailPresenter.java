/*
 * Contract for loading one apply record's detail, given its apply id.
 */
package com.jaltelor.imc.sign.out.presenter;

public interface ApplyDetailPresenter {
    /**
     * 获得申请的详情
     */
    void getApplyDetail(int applyId);
}
