/*
 * Holds a name, a numeric state, a text state and a look time, and moves them between Android
 * components as a Parcelable through the static CREATOR and the protected Parcel constructor.
 */
package com.jaltelor.imc.notice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeReadStateBean implements Parcelable {
    private String Name;
    private int StateID;
    private String State;
    private String LookTime;

    /**
     * Reads string, int, string, string, the exact order writeToParcel writes; both methods must
     * change together or the fields will be misread.
     */
    protected NoticeReadStateBean(Parcel in) {
        this.Name = in.readString();
        this.StateID = in.readInt();
        this.State = in.readString();
        this.LookTime = in.readString();
    }

    public String getLookTime() {
        return LookTime;
    }

    public void setLookTime(String lookTime) {
        LookTime = lookTime;
    }


    /**
     * Android finds this field by the name CREATOR; newArray only returns an array of nulls of the
     * requested size.
     */
    public static final Creator<NoticeReadStateBean> CREATOR = new Creator<NoticeReadStateBean>() {
        @Override
        public NoticeReadStateBean createFromParcel(Parcel in) {
            return new NoticeReadStateBean(in);
        }

        @Override
        public NoticeReadStateBean[] newArray(int size) {
            return new NoticeReadStateBean[size];
        }
    };

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getStateID() {
        return StateID;
    }

    public void setStateID(int stateID) {
        StateID = stateID;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Name);
        dest.writeInt(this.StateID);
        dest.writeString(this.State);
        dest.writeString(this.LookTime);
    }
}
