/*
 * Holds one post in a person's cultural-ring list: its id, text, submit date and a single picture
 * URL. It keeps only one PicUrl string, whereas CulturalBean keeps a list of pictures.
 */
package com.jaltelor.imc.cultural.model;

public class PersonCulturalBean {


    /**
     * Dynamics_ID : 1
     * Content : textstring
     * SubmitDate : 1
     * PicUrl : textstring
     */

    private int Dynamics_ID;
    private String Content;
    private String SubmitDate;
    /**
     * A single string, so a post here carries at most one picture link.
     */
    private String PicUrl;

    public int getDynamics_ID() {
        return Dynamics_ID;
    }

    public void setDynamics_ID(int Dynamics_ID) {
        this.Dynamics_ID = Dynamics_ID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String SubmitDate) {
        this.SubmitDate = SubmitDate;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }
}
