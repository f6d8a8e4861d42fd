/*
 * Holds one entry in a user's message list. Each entry links a sign-news id to a post through
 * Dynamics_ID and carries the replier, the reply text, the post text, a status and a picture URL.
 */
package com.jaltelor.imc.cultural.model;

public class UrMessageBean {

    /**
     * SignNews_ID : 1
     * Dynamics_ID : 1
     * ReplyUser_ID : 1
     * ReplyUserName : textstring
     * ReplyContent : textstring
     * Content : textstring
     * Status : 1
     * PicUrl : textstring
     */

    private int SignNews_ID;
    private int Dynamics_ID;
    private int ReplyUser_ID;
    private String ReplyUserName;
    /**
     * Kept apart from Content, so one entry holds both the reply text and the post's own text.
     */
    private String ReplyContent;
    private String Content;
    /**
     * An int status code. This class gives no meaning to its values and only stores and returns
     * them.
     */
    private int Status;
    /**
     * One picture URL per message, in the same single-string form as PersonCulturalBean.
     */
    private String PicUrl;

    public int getSignNews_ID() {
        return SignNews_ID;
    }

    public void setSignNews_ID(int SignNews_ID) {
        this.SignNews_ID = SignNews_ID;
    }

    public int getDynamics_ID() {
        return Dynamics_ID;
    }

    public void setDynamics_ID(int Dynamics_ID) {
        this.Dynamics_ID = Dynamics_ID;
    }

    public int getReplyUser_ID() {
        return ReplyUser_ID;
    }

    public void setReplyUser_ID(int ReplyUser_ID) {
        this.ReplyUser_ID = ReplyUser_ID;
    }

    public String getReplyUserName() {
        return ReplyUserName;
    }

    public void setReplyUserName(String ReplyUserName) {
        this.ReplyUserName = ReplyUserName;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String ReplyContent) {
        this.ReplyContent = ReplyContent;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }
}
