/*
 * Holds one local contact for the local contact list: a start string, a call-mode flag, name,
 * number and photo. Instances sort ascending by the start string alone, and LocalContactAdapter
 * relies on that order to place its letter headers.
 */
package com.jaltelor.imc.contact.model;

import android.graphics.Bitmap;

/**
 * bean用于显示本地联系人
 */

public class ContactBean implements Comparable {
    public String mStart; //电话条目开头的字母
    public String mFlag; //通话方式
    public String mName; //名字
    public String mNumber; //电话号码
    public Bitmap mPhoto; //头像

    public String getStart() {
        return mStart;
    }

    public void setStart(String start) {
        mStart = start;
    }

    public String getFlag() {
        return mFlag;
    }

    public void setFlag(String flag) {
        mFlag = flag;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public Bitmap getPhoto() {
        return mPhoto;
    }

    public void setPhoto(Bitmap photo) {
        mPhoto = photo;
    }

    //正序排序
    //ascii码：‘a’>‘A’>‘#’
    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException for any other type, and a null start on either side
        // throws NullPointerException. The comparison runs by character code, so equal starts
        // compare as 0.
        ContactBean bean = (ContactBean) another;
        return getStart().compareTo(bean.getStart());
    }
}
