/*
 * Serializable group of folders, so the fragment can put lists of groups into Bundles. id and name
 * are fixed at construction. childList starts empty and is returned live, so callers fill it by
 * adding to the returned list, as the presenter does.
 */
package com.jaltelor.imc.email.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of mail folders on the mail home: the inner mail with its folders, or one outer
 * account (id = OuterMailAddr_ID, name = its address), whose childList is empty.
 */
public class EmailBean implements Serializable {
    private int id;
    private String name;
    private List<EmailClassifyBean> childList = new ArrayList<>();

    public EmailBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<EmailClassifyBean> getChildList() {
        return childList;
    }
}
