/*
 * Serializable folder entry that can travel in Bundles. Fields are set only by the four-argument
 * constructor and read through getters. The no-argument constructor leaves the id and count at 0
 * and the strings null. The presenter gives inner folders an empty address.
 */
package com.jaltelor.imc.email.model;

import java.io.Serializable;

/**
 * One mail folder: an inner folder (id = ReceiveClassify_ID) or an outer account
 * (id = OuterMailAddr_ID, address = its mail address). unReadNum is the folder's unread count.
 */
public class EmailClassifyBean implements Serializable {
    private int id;
    private String name;
    private String address;
    private int unReadNum;

    public EmailClassifyBean() {
    }

    public EmailClassifyBean(int id, String name, String address, int unReadNum) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.unReadNum = unReadNum;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getUnReadNum() {
        return unReadNum;
    }
}
