/*
 * Plain data holder for one project record, with one getter and setter per field; the field names
 * match the JSON keys the list presenters read. The add and edit presenters read the name, IsOrg,
 * Level, Content and InvolveIDs from it, and edit also reads Case_ID.
 */
package com.jaltelor.imc.project.model;

public class ProjectBean {

    /**
     * Only EditProjectPresenterImpl sends this; the add request leaves it out, so it need not be
     * set when adding.
     */
    private String Case_ID;
    private String CaseName;
    private int IsFiled;
    /**
     * Sent as a decimal string by appending "", so 1 becomes "1"; Level below is sent the same
     * way.
     */
    private int IsOrg;
    private int CreateUser_ID;
    private String CreateUserName;
    private String CreateDate;
    private String Content;
    private int Level;
    /**
     * ProjectDetailActivity expects as many "、"-separated names as InvolveIDs has entries.
     */
    private String InvolveName;
    /**
     * Comma-separated IDs, sent as they are by both the add and edit requests.
     */
    private String InvolveIDs;
    /**
     * In the filed list's maps this key may be missing when the server sends null; IsCreate is
     * handled the same way.
     */
    private int IsApply;
    private String LevelName;
    private String IsOrgName;
    private int IsCreate;

    public String getCase_ID() {
        return Case_ID;
    }

    public void setCase_ID(String Case_ID) {
        this.Case_ID = Case_ID;
    }

    public String getCaseName() {
        return CaseName;
    }

    public void setCaseName(String CaseName) {
        this.CaseName = CaseName;
    }

    public int getIsFiled() {
        return IsFiled;
    }

    public void setIsFiled(int IsFiled) {
        this.IsFiled = IsFiled;
    }

    public int getIsOrg() {
        return IsOrg;
    }

    public void setIsOrg(int IsOrg) {
        this.IsOrg = IsOrg;
    }

    public int getCreateUser_ID() {
        return CreateUser_ID;
    }

    public void setCreateUser_ID(int CreateUser_ID) {
        this.CreateUser_ID = CreateUser_ID;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String CreateUserName) {
        this.CreateUserName = CreateUserName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public String getInvolveName() {
        return InvolveName;
    }

    public void setInvolveName(String InvolveName) {
        this.InvolveName = InvolveName;
    }

    public String getInvolveIDs() {
        return InvolveIDs;
    }

    public void setInvolveIDs(String InvolveIDs) {
        this.InvolveIDs = InvolveIDs;
    }

    public int getIsApply() {
        return IsApply;
    }

    public void setIsApply(int IsApply) {
        this.IsApply = IsApply;
    }

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String LevelName) {
        this.LevelName = LevelName;
    }

    public String getIsOrgName() {
        return IsOrgName;
    }

    public void setIsOrgName(String IsOrgName) {
        this.IsOrgName = IsOrgName;
    }

    public int getIsCreate() {
        return IsCreate;
    }

    public void setIsCreate(int IsCreate) {
        this.IsCreate = IsCreate;
    }
}
