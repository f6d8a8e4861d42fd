/*
 * Creates the fragments for two screens: the document to-do and done tabs, and the work-plan and
 * meeting tabs. The caller passes an int type to the factory method for its screen. UNDER_WAY and
 * PLAN share the value 0, and CLOSED and MEET share 1, so a constant only has meaning with its own
 * method. Any unknown type falls back to the first tab's fragment.
 */
package com.jaltelor.imc.email.stuff;

import com.jaltelor.imc.email.stuff.fragement.BaseStuffFragment;
import com.jaltelor.imc.email.stuff.fragement.ClosedStuffFragment;
import com.jaltelor.imc.email.stuff.fragement.StuffUnderWayFragment;
import com.jaltelor.imc.plan.activity.fragment.BasePlanFragment;
import com.jaltelor.imc.plan.activity.fragment.MeetingFragment;
import com.jaltelor.imc.plan.activity.fragment.PlanFragment;

/**
 * 简述：收发通知与工作计划 Fragment 工厂
 */
public class StuffFragmentFactory {

    // 待办Fragment
    public static final int UNDER_WAY = 0;

    // 已办Fragment
    public static final int CLOSED = 1;

    // 我的计划
    public static final int PLAN = 0;

    // 会议通知
    public static final int MEET = 1;

    /**
     * 收发通知 Fragment 工厂
     * @param type 传入的参数类型
     * @return BaseStuffFragment
     */
    public BaseStuffFragment createFragment(int type) {
        // A new fragment is created on each call. For example, createFragment(5) matches no case
        // and returns a StuffUnderWayFragment.
        BaseStuffFragment baseStuffFragment;
        switch (type) {
            case CLOSED:
                // 已办
                baseStuffFragment = new ClosedStuffFragment();
                break;

            case UNDER_WAY:
                // 待办
                baseStuffFragment = new StuffUnderWayFragment();
                break;
            default:
                baseStuffFragment = new StuffUnderWayFragment();
        }
        return baseStuffFragment;
    }

    /**
     * 工作计划 Fragment 工厂
     * @param type 传入的参数类型
     * @return BasePlanFragment
     */
    public BasePlanFragment createPlanFragment(int type) {
        // Same pattern as createFragment. MEET gives a MeetingFragment, and PLAN or any other
        // value gives a PlanFragment.
        BasePlanFragment basePlanFragment;
        switch (type) {
            case MEET:
                // 会议
                basePlanFragment = new MeetingFragment();
                break;

            case PLAN:
                // 我的计划
                basePlanFragment = new PlanFragment();
                break;
            default:
                basePlanFragment = new PlanFragment();
        }
        return basePlanFragment;
    }
}
