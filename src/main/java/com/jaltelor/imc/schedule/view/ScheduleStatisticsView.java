package com.jaltelor.imc.schedule.view;

import com.jaltelor.imc.sign.record.model.SignDepartBean;

import java.util.List;

/**
 * Delivers the department list together with the teacher flag and ecode.
 */
public interface ScheduleStatisticsView {
    /**
     * 获取学校的部门结构
     *
     * @param isTeacher     isTeacher
     * @param signDepartBeans signDepartBeans
     */
    void getOrgList(boolean isTeacher, List<SignDepartBean> signDepartBeans, String ecode);
}
