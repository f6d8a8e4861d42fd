/*
 * Holds one remark row that Gson fills by exact field name and that MyPlanDetailBean keeps in its
 * RemarkList. RemarkID is text, so it is compared as a string. A remark without attachments leaves
 * AttachList null rather than empty, so readers check before iterating.
 */
package com.jaltelor.imc.plan.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One remark of a matter: who wrote it, when, its text and its attachments (maps with Attach_ID,
 * AttachUrl and AttachName).
 */
public class RemarkBean implements Serializable {
    private String RemarkID;
    private String Content;
    private String CreateDate;
    private String UserName;
    private List<Map<String, String>> AttachList;

    public String getRemarkID() {
        return RemarkID;
    }

    public void setRemarkID(String remarkID) {
        this.RemarkID = remarkID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this bean.
     */
    public List<Map<String, String>> getAttachList() {
        return AttachList;
    }

    public void setAttachList(List<Map<String, String>> attachList) {
        this.AttachList = attachList;
    }
}
