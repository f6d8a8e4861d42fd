/*
 * Holds one ranked entry: RankIndex, UserID, UserName and an ExtraMin double. Unlike DailyWeek it
 * is not Serializable, and the rank is stored as given rather than derived from ExtraMin.
 */
package com.jaltelor.imc.daily.model;

public class DiligenceBean {
    private  int RankIndex;
    private int UserID;
    private String UserName;
    private double ExtraMin;

    public int getRankIndex() {
        return RankIndex;
    }

    public void setRankIndex(int rankIndex) {
        RankIndex = rankIndex;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public double getExtraMin() {
        return ExtraMin;
    }

    public void setExtraMin(double extraMin) {
        ExtraMin = extraMin;
    }
}
