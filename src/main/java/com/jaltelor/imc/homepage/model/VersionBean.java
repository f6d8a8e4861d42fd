/*
 * Mirrors the version reply in three nested Parcelable levels, VersionBean holding JaltelorBean
 * holding VBean. This lets the whole parsed reply go into a Bundle, as MainActivity.findNewVersion
 * does with putParcelable. Each level writes its child with writeParcelable and reads it back with
 * that child's class loader, and every field has a getter only.
 */
package com.jaltelor.imc.homepage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The whole reply of Version_GetLast: {"Jaltelor":{"V":{"Name","No","Url","Desc","IsForce"}}}.
 */
public class VersionBean implements Parcelable {
    private JaltelorBean Jaltelor;

    public JaltelorBean getJaltelor() {
        return Jaltelor;
    }

    /**
     * Holds only V. writeParcelable and readParcelable carry a null V through unchanged.
     */
    public static class JaltelorBean implements Parcelable {
        private VBean V;

        public VBean getV() {
            return V;
        }

        protected JaltelorBean(Parcel in) {
            // The VBean class loader lets the Parcel find the nested class when rebuilding it;
            // writeToParcel below writes the child with the same flags.
            V = in.readParcelable(VBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(V, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<JaltelorBean> CREATOR = new Creator<JaltelorBean>() {
            @Override
            public JaltelorBean createFromParcel(Parcel in) {
                return new JaltelorBean(in);
            }

            @Override
            public JaltelorBean[] newArray(int size) {
                return new JaltelorBean[size];
            }
        };
    }

    /**
     * One version: its name (compared with the installed versionName), number, download file,
     * description and whether the update is forced ("1").
     */
    public static class VBean implements Parcelable {
        private String Name;
        private String No;
        private String Url;
        private String Desc;
        private String IsForce;

        public String getName() {
            return Name;
        }

        public String getNo() {
            return No;
        }

        public String getUrl() {
            return Url;
        }

        public String getDesc() {
            return Desc;
        }

        public String getIsForce() {
            return IsForce;
        }

        /**
         * Reads the five strings in the order writeToParcel writes them. Adding or reordering a
         * field means changing both lists in the same way.
         */
        protected VBean(Parcel in) {
            Name = in.readString();
            No = in.readString();
            Url = in.readString();
            Desc = in.readString();
            IsForce = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Name);
            dest.writeString(No);
            dest.writeString(Url);
            dest.writeString(Desc);
            dest.writeString(IsForce);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VBean> CREATOR = new Creator<VBean>() {
            @Override
            public VBean createFromParcel(Parcel in) {
                return new VBean(in);
            }

            @Override
            public VBean[] newArray(int size) {
                return new VBean[size];
            }
        };
    }

    protected VersionBean(Parcel in) {
        // Same pattern one level up: the JaltelorBean class loader reads back what writeToParcel
        // wrote.
        Jaltelor = in.readParcelable(JaltelorBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(Jaltelor, flags);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel in) {
            return new VersionBean(in);
        }

        @Override
        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };
}
