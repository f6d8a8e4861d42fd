/*
 * Reminder record for the full and history lists. It adds an event name, an event date, an added
 * date and a reminded flag to the fields inherited from RemindBean. HandleRemindPresenterImpl
 * fills one from a detail response. The add and edit presenters read the event name and date from
 * it, along with the inherited content, time span, repeat and address.
 */
package com.jaltelor.imc.remind.model;

public class AllRemindBean extends RemindBean {

    String mBellEventAddr;
    String mBellEventCont;
    String mBellEventName;
    String mAddDate;
    /**
     * AllRemindAdapter parses this with the pattern yyyy/MM/dd HH:mm:ss and compares it between
     * rows, so it must keep that shape.
     */
    String mBellEventDate;

    boolean mHasReminded;

    public String getmBellEventAddr() {
        return mBellEventAddr;
    }

    public void setmBellEventAddr(String mBellEventAddr) {
        this.mBellEventAddr = mBellEventAddr;
    }

    public String getmBellEventCont() {
        return mBellEventCont;
    }

    public void setmBellEventCont(String mBellEventCont) {
        this.mBellEventCont = mBellEventCont;
    }

    public String getBellEventName() {
        return mBellEventName;
    }

    public void setBellEventName(String bellEventName) {
        mBellEventName = bellEventName;
    }

    public String getAddDate() {
        return mAddDate;
    }

    public void setAddDate(String addDate) {
        mAddDate = addDate;
    }

    public String getBellEventDate() {
        return mBellEventDate;
    }

    public void setBellEventDate(String bellEventDate) {
        mBellEventDate = bellEventDate;
    }

    public boolean isHasReminded() {
        return mHasReminded;
    }

    public void setHasReminded(boolean hasReminded) {
        mHasReminded = hasReminded;
    }
}
