/*
 * Holds one node of a fetched contact tree, and the same type serves as a top-level department, a
 * sub-department and a person, with children kept in list. The presenters set only the name on
 * department nodes and fill the user fields on person nodes. The flag carries a sub-department
 * title on the first person of each sub-department, and the selected state drives the left list's
 * colours.
 */
package com.jaltelor.imc.contact.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人实体
 */

public class NetContactBean {
    String mId;
    String mNo;
    String mName;
    String mPost;
    String mPhone;
    String mTelPhone;
    String mEmail;
    String mFlag;
    String mRemark1;
    String mRemark2;
    String mRemark3;
    String mOrderID;
    String mParentName;


    public String getParentName() {
        return mParentName;
    }

    public void setParentName(String parentName) {
        mParentName = parentName;
    }

    /**
     * Read by NetContactLeftAdapter to pick grey background with black text or blue with white;
     * the setter changes only this bean, so moving a selection means clearing the old one as well.
     */
    boolean mSelected;
    /**
     * Children of this node: sub-departments under a top department, people under a
     * sub-department. It starts empty rather than null so the presenters can add to it without a
     * check.
     */
    public List<NetContactBean> list = new ArrayList<>();

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Returns the live list, not a copy; UnitContactPresenterImpl.handle builds the tree by adding
     * to it directly.
     */
    public List<NetContactBean> getList() {
        return list;
    }

    public void setList(List<NetContactBean> list) {
        // Stores the given reference, so later changes the caller makes to that list show up in
        // this bean.
        this.list = list;
    }

    /**
     * In the shown presenters this is set only on the first person of each sub-department, to that
     * sub-department's name. NetContactRightAdapter shows it as a section title when it is
     * non-empty.
     */
    public String getFlag() {
        return mFlag;
    }

    public void setFlag(String flag) {
        mFlag = flag;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getNo() {
        return mNo;
    }

    public void setNo(String no) {
        mNo = no;
    }

    public String getPost() {
        return mPost;
    }

    public void setPost(String post) {
        mPost = post;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getTelPhone() {
        return mTelPhone;
    }

    public void setTelPhone(String telPhone) {
        mTelPhone = telPhone;
    }

    public String getRemark1() {
        return mRemark1;
    }

    public void setRemark1(String remark1) {
        mRemark1 = remark1;
    }

    public String getRemark2() {
        return mRemark2;
    }

    public void setRemark2(String remark2) {
        mRemark2 = remark2;
    }

    public String getRemark3() {
        return mRemark3;
    }

    public void setRemark3(String remark3) {
        mRemark3 = remark3;
    }

    public String getOrderID() {
        return mOrderID;
    }

    public void setOrderID(String orderID) {
        mOrderID = orderID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
