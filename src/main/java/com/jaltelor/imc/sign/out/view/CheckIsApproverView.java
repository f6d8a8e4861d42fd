/*
 * Receives the result of the sign-in apply approval permission check.
 */
package com.jaltelor.imc.sign.out.view;

/**
 * 是否有签到申请审批权限检测 v层接口
 */

public interface CheckIsApproverView {

    void getIsApprover(int isApprover);

}
