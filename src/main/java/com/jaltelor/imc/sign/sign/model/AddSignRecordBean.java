/*
 * Serializable holder for a sign or leave submission: address and district text, the OutUserId it
 * applies to, and an int morning flag. Being Serializable lets it be put into an Intent or Bundle.
 */
package com.jaltelor.imc.sign.sign.model;

import java.io.Serializable;

/**
 * 新增签到（签到、离开）时提交的内容
 */
public class AddSignRecordBean implements Serializable {
    private String Address;
    private String District;
    private int OutUserId;
    /**
     * IsMorning is an int rather than a boolean, and the values it takes are decided by whoever
     * sets it.
     */
    private int IsMorning;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public int getOutUserId() {
        return OutUserId;
    }

    public void setOutUserId(int outUserId) {
        OutUserId = outUserId;
    }

    public int getIsMorning() {
        return IsMorning;
    }

    public void setIsMorning(int isMorning) {
        IsMorning = isMorning;
    }
}
