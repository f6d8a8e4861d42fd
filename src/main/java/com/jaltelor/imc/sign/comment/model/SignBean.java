/*
 * Holds a sign-in address and a date as two plain strings, with a getter and a setter for each.
 */
package com.jaltelor.imc.sign.comment.model;

public class SignBean {
    private String Address;
    private String Date;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
