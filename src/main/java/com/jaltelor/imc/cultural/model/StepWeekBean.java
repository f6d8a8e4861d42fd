/*
 * Holds one entry of a weekly step list: record id, step count, submit date and like count. Its
 * StepsNumbers_ID matches the id used by StepBean and MyGoodBean.
 */
package com.jaltelor.imc.cultural.model;

public class StepWeekBean {

    /**
     * StepsNumbers_ID : 1
     * StepsNumbers : 1
     * SubmitDate : textstring
     * GoodNumbers : 1
     */

    private int StepsNumbers_ID;
    private int StepsNumbers;
    /**
     * Kept as a string and never parsed here, so date handling is left to the code that reads it.
     */
    private String SubmitDate;
    private int GoodNumbers;

    public int getStepsNumbers_ID() {
        return StepsNumbers_ID;
    }

    public void setStepsNumbers_ID(int StepsNumbers_ID) {
        this.StepsNumbers_ID = StepsNumbers_ID;
    }

    public int getStepsNumbers() {
        return StepsNumbers;
    }

    public void setStepsNumbers(int StepsNumbers) {
        this.StepsNumbers = StepsNumbers;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String SubmitDate) {
        this.SubmitDate = SubmitDate;
    }

    public int getGoodNumbers() {
        return GoodNumbers;
    }

    public void setGoodNumbers(int GoodNumbers) {
        this.GoodNumbers = GoodNumbers;
    }
}
