/*
 * Holds one like given to a step-count entry: who gave it, when, and which StepsNumbers_ID it
 * belongs to. Unlike CulturalBean it does not implement Serializable, so it cannot be passed
 * through Java serialization.
 */
package com.jaltelor.imc.cultural.model;

public class MyGoodBean {
    /**
     * StepsGood_ID : 1
     * GoodUser_ID : 1
     * GoodUserName : textstring
     * GoodDate : textstring
     * StepsNumbers_ID : 1
     */

    private int StepsGood_ID;
    private int GoodUser_ID;
    private String GoodUserName;
    private String GoodDate;
    /**
     * Holds the same StepsNumbers_ID value that StepBean and StepWeekBean carry, which ties this
     * like to one step record.
     */
    private int StepsNumbers_ID;

    public int getStepsGood_ID() {
        return StepsGood_ID;
    }

    public void setStepsGood_ID(int StepsGood_ID) {
        this.StepsGood_ID = StepsGood_ID;
    }

    public int getGoodUser_ID() {
        return GoodUser_ID;
    }

    public void setGoodUser_ID(int GoodUser_ID) {
        this.GoodUser_ID = GoodUser_ID;
    }

    public String getGoodUserName() {
        return GoodUserName;
    }

    public void setGoodUserName(String GoodUserName) {
        this.GoodUserName = GoodUserName;
    }

    public String getGoodDate() {
        return GoodDate;
    }

    public void setGoodDate(String GoodDate) {
        this.GoodDate = GoodDate;
    }

    public int getStepsNumbers_ID() {
        return StepsNumbers_ID;
    }

    public void setStepsNumbers_ID(int StepsNumbers_ID) {
        this.StepsNumbers_ID = StepsNumbers_ID;
    }
}
