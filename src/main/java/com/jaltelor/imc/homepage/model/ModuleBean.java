/*
 * Read-only module tile that can be passed between screens as a Parcelable. Its fields have
 * getters only and are set just by the Parcel constructor or by filling the fields directly, so
 * their names follow the reply's keys.
 */
package com.jaltelor.imc.homepage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A module tile of the unit portal, one row of Module_GetList. A Subjects_ID above 0 opens the
 * module's content list, otherwise its page (ModuleUrl).
 */
public class ModuleBean implements Parcelable {
    private String Title;
    private String PicUrl;
    private int Subjects_ID;
    private String ModuleUrl;

    public String getTitle() {
        return Title;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public int getSubjects_ID() {
        return Subjects_ID;
    }

    public String getModuleUrl() {
        return ModuleUrl;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: Title, PicUrl, Subjects_ID,
     * ModuleUrl. Adding or reordering a field means changing both methods together, or values land
     * in the wrong fields.
     */
    protected ModuleBean(Parcel in) {
        Title = in.readString();
        PicUrl = in.readString();
        Subjects_ID = in.readInt();
        ModuleUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(PicUrl);
        dest.writeInt(Subjects_ID);
        dest.writeString(ModuleUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModuleBean> CREATOR = new Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel in) {
            return new ModuleBean(in);
        }

        @Override
        public ModuleBean[] newArray(int size) {
            return new ModuleBean[size];
        }
    };
}
