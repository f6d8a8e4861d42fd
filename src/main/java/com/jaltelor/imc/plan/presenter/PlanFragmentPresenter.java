package com.jaltelor.imc.plan.presenter;

import com.jaltelor.imc.plan.model.PlanBean;

/**
 * @描述 PlanFragment的业务处理P层
 */

public interface PlanFragmentPresenter {

    //获取末结束列表
    void getUnFinishedPlan(int page, int pageSize);

    //获取已结束列表
    void getFinishedPlan(int page, int pageSize);

    //获取我发送列表
    void getMySendPlan(int page, int pageSize);

    //获取我收到列表
    void getMyRevPlan(int page, int pageSize);

    //定义一个方法用来删除计划，需要传入一个Bean和这个Bean在List中的位置
    void deletePlan(PlanBean bean, int position);

    //定义一个方法用来撤回计划
    void sendRecall(int planId, int position);
}
