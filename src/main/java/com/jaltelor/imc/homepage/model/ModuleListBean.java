/*
 * Read-only content row shared by two list replies. It has getters only and no setters, so the
 * field names must keep the spelling of the reply keys, and every value stays a raw string.
 */
package com.jaltelor.imc.homepage.model;

/**
 * A content row of a module's list (Get_Json_SubjectContentSearchListByID) or of the news "more"
 * list (List_GetList).
 */
public class ModuleListBean {
    private String Contents_ID;
    private String ContentTitle;
    private String SubjectName;
    private String SubmitDate;
    private String PicUrl;

    public String getContents_ID() {
        return Contents_ID;
    }

    public String getContentTitle() {
        return ContentTitle;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public String getPicUrl() {
        return PicUrl;
    }
}
