package com.jaltelor.imc.plan.presenter;

import android.widget.ProgressBar;

/**
 * @描述 计划详情新请求Presenter
 */

public interface PlanDetailNewPresenter {
    //新请求
    void sendRequest();
    //处理请求结果
    void handleResponse(String response);
    //确认计划
    void confirmPlan(boolean isApproved,int timeStamp,String remark);
    //待发送-发送
    void sendPlan();
    //待发送-拒绝
    void rejectPlan();
    //待发送-撤回
    void sendRecall();
    //已发送-完成
    void sendFinish(boolean isFinished);
    //添加共享提醒
    void addRemind(int planId,String timeSpans,String bellTime);
    //检查附件
    void checkAttach(int attachId,String attachName,ProgressBar progressBar);
}
