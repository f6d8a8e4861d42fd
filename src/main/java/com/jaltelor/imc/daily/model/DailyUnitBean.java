/*
 * Represents a selectable unit with an ID and a Name that can be passed between Android components
 * through a Parcel. It also has a selection flag that is kept only in memory.
 */
package com.jaltelor.imc.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyUnitBean implements Parcelable {
    private int ID;
    private String Name;
    private boolean IsSelect;//标记是否选择

    public DailyUnitBean(int ID, String name) {
        this.ID = ID;
        Name = name;
    }

    public DailyUnitBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes, ID then Name; changing one order without
     * the other mixes the fields up.
     */
    protected DailyUnitBean(Parcel in) {
        ID = in.readInt();
        Name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // IsSelect is not written here, so a copy rebuilt through CREATOR always starts
        // unselected.
        dest.writeInt(ID);
        dest.writeString(Name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable framework looks up this static CREATOR to rebuild single instances and
     * arrays.
     */
    public static final Creator<DailyUnitBean> CREATOR = new Creator<DailyUnitBean>() {
        @Override
        public DailyUnitBean createFromParcel(Parcel in) {
            return new DailyUnitBean(in);
        }

        @Override
        public DailyUnitBean[] newArray(int size) {
            return new DailyUnitBean[size];
        }
    };

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isSelect() {
        return IsSelect;
    }

    public void setSelect(boolean select) {
        IsSelect = select;
    }
}
