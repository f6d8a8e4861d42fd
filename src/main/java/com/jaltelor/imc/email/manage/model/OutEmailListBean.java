/*
 * Row model of the outer account list, filled through setters. selected has only a getter in this
 * class, so it keeps its default of false here.
 */
package com.jaltelor.imc.email.manage.model;

/**
 * One outer mail account in the account list: id (OuterMailAddr_ID), name (OuterMailName) and
 * account (OuterMailAddr).
 */
public class OutEmailListBean {
    private int id;
    private String name;
    private String account;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isSelected() {
        return selected;
    }
}
