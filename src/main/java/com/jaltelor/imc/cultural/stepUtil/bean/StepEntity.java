/*
 * Holds one day's step total as read from or written to the local step table; both values stay
 * strings.
 */
package com.jaltelor.imc.cultural.stepUtil.bean;

/**
 * 某一天的步数
 */
public class StepEntity {
    private String curDate;
    private String steps;

    public StepEntity(String curDate, String steps) {
        this.curDate = curDate;
        this.steps = steps;
    }

    public String getCurDate() {
        return curDate;
    }

    public String getSteps() {
        return steps;
    }
}
