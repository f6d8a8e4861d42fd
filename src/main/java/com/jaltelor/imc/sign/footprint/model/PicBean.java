/*
 * Picture record that can be passed between Android components through a Parcel. CREATOR rebuilds
 * instances with the protected Parcel constructor, which must read the fields in the same order
 * that writeToParcel writes them: the int id first, then the URL string.
 */
package com.jaltelor.imc.sign.footprint.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PicBean implements Parcelable {

    private int SignPic_ID;
    private String SignPicUrl;


    /**
     * The only constructor, so instances come from CREATOR or a subclass.
     */
    protected PicBean(Parcel in) {
        SignPic_ID = in.readInt();
        SignPicUrl = in.readString();
    }

    public static final Creator<PicBean> CREATOR = new Creator<PicBean>() {
        @Override
        public PicBean createFromParcel(Parcel in) {
            return new PicBean(in);
        }

        @Override
        public PicBean[] newArray(int size) {
            return new PicBean[size];
        }
    };

    public int getSignPic_ID() {
        return SignPic_ID;
    }

    public void setSignPic_ID(int SignPic_ID) {
        this.SignPic_ID = SignPic_ID;
    }

    public String getSignPicUrl() {
        return SignPicUrl;
    }

    public void setSignPicUrl(String SignPicUrl) {
        this.SignPicUrl = SignPicUrl;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing the order or the types here requires the same change in the Parcel constructor,
        // or the fields will be read mismatched.
        dest.writeInt(SignPic_ID);
        dest.writeString(SignPicUrl);
    }
}
