/*
 * Adds follow state, a picture URL, a follow date and text to the department data inherited from
 * SignDepartBean. The only constructor is protected and takes a Parcel, so outside code must
 * create instances through a subclass or through code in this package.
 */
package com.jaltelor.imc.cultural.model;

import android.os.Parcel;

import com.jaltelor.imc.sign.record.model.SignDepartBean;

public class OrganizationBean extends SignDepartBean {

    private int IsFollow;
    private String PicUrl;
    private String FollowDate;
    private String Content;

    /**
     * Passes the whole Parcel to SignDepartBean. The four fields declared here stay at 0 or null
     * until their setters are called.
     */
    protected OrganizationBean(Parcel in) {
        super(in);
    }

    public int getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(int IsFollow) {
        this.IsFollow = IsFollow;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }

    public String getFollowDate() {
        return FollowDate;
    }

    public void setFollowDate(String FollowDate) {
        this.FollowDate = FollowDate;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
}
