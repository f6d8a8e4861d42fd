/*
 * Plain data holder that NewSystemListActivity fills for each notice category and passes to
 * SystemBaseMessageAdapter. The remind id is kept so that a click on the row can open that
 * category's message list.
 */
package com.jaltelor.imc.message.model;

/**
 * One system message category row: icon, title, date of the latest message, unread count and the
 * latest content (never null).
 */
public class SystemBaseBean {
    private int mIcon;
    private String mTitle;
    private String mDate;
    private int mUn_read;
    private String mContent = "";
    private int mRemindId;

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public int getUn_read() {
        return mUn_read;
    }

    public void setUn_read(int un_read) {
        mUn_read = un_read;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        // A null content becomes an empty string, so getContent never returns null.
        mContent = content == null ? "" : content;
    }

    public int getRemindId() {
        return mRemindId;
    }

    public void setRemindId(int remindId) {
        mRemindId = remindId;
    }
}
