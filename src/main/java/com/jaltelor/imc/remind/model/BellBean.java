/*
 * Parcelable alarm description that HandleLocalRemind places into Intents, either as an extra for
 * AlarmService when scheduling or field by field when rebuilding the broadcast to cancel. The
 * Parcel constructor and writeToParcel must keep the same field order, because a Parcel is read
 * back strictly in sequence.
 */
package com.jaltelor.imc.remind.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BellBean implements Parcelable {

    /**
     * Used as the PendingIntent request code, so this is the value that ties a scheduled alarm to
     * a later cancel.
     */
    int mBellId;
    int mIsRepeat;   //重复提醒
    String mBellDate; // 提醒时间
    String mBellName; // 名称
    String mBellContent; // 备注
    int mLogType;
    int mBellLogId; // 提醒来源id

    public BellBean() {

    }

    /**
     * Reads int, int, three strings, int, int. Reordering these without the same change in
     * writeToParcel shifts every later value into the wrong field.
     */
    protected BellBean(Parcel in) {
        mBellId = in.readInt();
        mIsRepeat = in.readInt();
        mBellDate = in.readString();
        mBellName = in.readString();
        mBellContent = in.readString();
        mLogType = in.readInt();
        mBellLogId = in.readInt();
    }

    /**
     * Lets the system rebuild the bean from an Intent extra on the receiving side.
     */
    public static final Creator<BellBean> CREATOR = new Creator<BellBean>() {
        @Override
        public BellBean createFromParcel(Parcel in) {
            return new BellBean(in);
        }

        @Override
        public BellBean[] newArray(int size) {
            return new BellBean[size];
        }
    };

    public int getBellId() {
        return mBellId;
    }

    public void setBellId(int bellId) {
        mBellId = bellId;
    }

    public int getIsRepeat() {
        return mIsRepeat;
    }

    public void setIsRepeat(int isRepeat) {
        mIsRepeat = isRepeat;
    }

    public String getBellDate() {
        return mBellDate;
    }

    public void setBellDate(String bellDate) {
        mBellDate = bellDate;
    }

    public String getBellName() {
        return mBellName;
    }

    public void setBellName(String bellName) {
        mBellName = bellName;
    }

    public int getLogType() {
        return mLogType;
    }

    public void setLogType(int logType) {
        mLogType = logType;
    }

    public String getBellContent() {
        return mBellContent;
    }

    public void setBellContent(String bellContent) {
        mBellContent = bellContent;
    }

    public int getBellLogId() {
        return mBellLogId;
    }

    public void setBellLogId(int bellLogId) {
        mBellLogId = bellLogId;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBellId);
        dest.writeInt(mIsRepeat);
        dest.writeString(mBellDate);
        dest.writeString(mBellName);
        dest.writeString(mBellContent);
        dest.writeInt(mLogType);
        dest.writeInt(mBellLogId);
    }
}
