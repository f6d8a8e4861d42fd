/*
 * Groups sign reasons under one role: a role id and name plus a list of Reason entries, each with
 * a name, an id and a selection flag. getReason creates the list on first use, so callers can add
 * to it without checking for null.
 */
package com.jaltelor.imc.sign.sign.model;

import java.util.ArrayList;
import java.util.List;

public class SignReasonNewBean {

    private int Role_ID;
    private String RoleName;
    private List<Reason> Reason;

    public int getRole_ID() {
        return Role_ID;
    }

    public void setRole_ID(int role_ID) {
        Role_ID = role_ID;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    /**
     * When Reason is null, an empty ArrayList is stored in the field before it is returned, so
     * later calls return the same list and items added to it are kept; after setReason(null), the
     * next call creates a new empty list.
     */
    public List<SignReasonNewBean.Reason> getReason() {
        if (Reason == null){
            Reason = new ArrayList<>();
        }
        return Reason;
    }

    public void setReason(List<SignReasonNewBean.Reason> reason) {
        Reason = reason;
    }

    /**
     * A non-static inner class, so each Reason holds a reference to its SignReasonNewBean; outside
     * the outer class it must be created as outer.new Reason().
     */
    public class Reason {
        String ReasonName;
        int Reason_ID;
        boolean mIsSelected;

        public boolean isSelected() {
            return mIsSelected;
        }

        public void setSelected(boolean selected) {
            mIsSelected = selected;
        }

        public String getReasonName() {
            return ReasonName;
        }

        public void setReasonName(String reasonName) {
            ReasonName = reasonName;
        }

        public int getReason_ID() {
            return Reason_ID;
        }

        public void setReason_ID(int reason_ID) {
            Reason_ID = reason_ID;
        }
    }
}
