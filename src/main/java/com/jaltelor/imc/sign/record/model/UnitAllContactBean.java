/*
 * Data holder for a contact person at an outside unit: user and unit ids, name, phone, remark,
 * unit name and address, plus a nested list of Contacts entries with their own ids, phone, remark
 * and chosen date. isSelected is a separate boolean flag kept next to that data and exposed
 * through isSelected and setSelected. Field names are capitalised, and any mapping that works by
 * field name depends on them staying as they are.
 */
package com.jaltelor.imc.sign.record.model;

import java.util.List;

public class UnitAllContactBean {

    private int User_ID;
    private int OutUnit_ID;
    private String UserName;
    private String Phone;
    private String Remark;
    private String OutUnitName;
    private String Address;

    /**
     * Defaults to false until setSelected is called.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Has no initializer, so getContacts returns null until setContacts is called. Inside this
     * class, List<Contacts> refers to the inner class Contacts below, not to this field.
     */
    private List<Contacts> Contacts;

    public int getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(int User_ID) {
        this.User_ID = User_ID;
    }

    public int getOutUnit_ID() {
        return OutUnit_ID;
    }

    public void setOutUnit_ID(int OutUnit_ID) {
        this.OutUnit_ID = OutUnit_ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public List<Contacts> getContacts() {
        return Contacts;
    }

    public void setContacts(List<Contacts> Contacts) {
        this.Contacts = Contacts;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getOutUnitName() {
        return OutUnitName;
    }

    public void setOutUnitName(String OutUnitName) {
        this.OutUnitName = OutUnitName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing UnitAllContactBean and is
     * created from outside as outer.new Contacts().
     */
    public class Contacts {
        private String ChooseDate;
        /**
         * This String field shares the name Contacts with the outer list field and hides it inside
         * this class.
         */
        private String Contacts;
        private int OutUser_ID;
        private String Phone;
        private String Remark;
        private int User_ID;
        private String UserName;

        public int getOutUser_ID() {
            return OutUser_ID;
        }

        public void setOutUser_ID(int outUser_ID) {
            OutUser_ID = outUser_ID;
        }

        public int getUser_ID() {
            return User_ID;
        }

        public void setUser_ID(int user_ID) {
            User_ID = user_ID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getContacts() {
            return Contacts;
        }

        public void setContacts(String Contacts) {
            this.Contacts = Contacts;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getChooseDate() {
            return ChooseDate;
        }

        public void setChooseDate(String chooseDate) {
            ChooseDate = chooseDate;
        }
    }
}
