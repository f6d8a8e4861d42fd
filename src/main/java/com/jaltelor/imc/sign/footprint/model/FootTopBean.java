/*
 * Data holder for one row of a ranking, with rank, user and two footprint counts. It only stores
 * and returns values through getters and setters.
 */
package com.jaltelor.imc.sign.footprint.model;

public class FootTopBean {

    private int PH;                 //名次
    private int User_ID;            //UserID
    private String UserName;
    /**
     * The counts are Strings, so sorting them as text puts "10" before "9". Parse them before
     * comparing numerically.
     */
    private String OutUserCount;    //人员脚印数量
    private String OutUnitCount;    //单位脚印数量
    /**
     * Independent of PH: nothing here ties the row id to the rank.
     */
    private int RowID;

    public int getPH() {
        return PH;
    }

    public void setPH(int PH) {
        this.PH = PH;
    }

    public int getUser_ID() {
        return User_ID;

    }

    public void setUser_ID(int User_ID) {
        this.User_ID = User_ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getOutUserCount() {
        return OutUserCount;
    }

    public void setOutUserCount(String OutUserCount) {
        this.OutUserCount = OutUserCount;
    }

    public String getOutUnitCount() {
        return OutUnitCount;
    }

    public void setOutUnitCount(String OutUnitCount) {
        this.OutUnitCount = OutUnitCount;
    }

    public int getRowID() {
        return RowID;
    }

    public void setRowID(int RowID) {
        this.RowID = RowID;
    }


}
