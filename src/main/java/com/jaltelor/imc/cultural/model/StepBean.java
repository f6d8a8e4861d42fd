/*
 * Adds step-count data to DepartMonthBean: the record id, counts, follow and like flags, and the
 * number of likes. Every field here is a primitive int, so any value left unset reads as 0.
 */
package com.jaltelor.imc.cultural.model;

import com.jaltelor.imc.sign.record.model.DepartMonthBean;

public class StepBean extends DepartMonthBean {

    private int StepsNumbers_ID;
    private int Counts;
    /**
     * Stored as int flags rather than booleans, the same way as in CulturalBean.GoodBean.
     */
    private int IsFollow;
    private int IsGood;
    /**
     * Kept apart from IsGood: the flag records this user's own like, and this field holds the
     * total count.
     */
    private int GoodNumbers;
    private int StepsNumbers;

    public int getStepsNumbers_ID() {
        return StepsNumbers_ID;
    }

    public void setStepsNumbers_ID(int StepsNumbers_ID) {
        this.StepsNumbers_ID = StepsNumbers_ID;
    }

    public int getCounts() {
        return Counts;
    }

    public void setCounts(int Counts) {
        this.Counts = Counts;
    }

    public int getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(int IsFollow) {
        this.IsFollow = IsFollow;
    }

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int IsGood) {
        this.IsGood = IsGood;
    }

    public int getGoodNumbers() {
        return GoodNumbers;
    }

    public void setGoodNumbers(int GoodNumbers) {
        this.GoodNumbers = GoodNumbers;
    }

    public int getStepsNumbers() {
        return StepsNumbers;
    }

    public void setStepsNumbers(int StepsNumbers) {
        this.StepsNumbers = StepsNumbers;
    }

}
