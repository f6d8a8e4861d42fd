/*
 * Callbacks delivering a week's schedules as a two-dimensional array of lists, plus class times
 * and sections.
 */
package com.jaltelor.imc.schedule.view;

import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.model.SectionBean;
import com.jaltelor.imc.schedule.model.TimeBean;

import java.util.List;

public interface WeekView {

    void getResponse(List<ScheduleBean>[][] scheduleBeen);

    void getClassTimeResponse(List<TimeBean> timeBeans, List<SectionBean> sectionBeans);
}
