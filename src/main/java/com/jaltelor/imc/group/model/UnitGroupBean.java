/*
 * Tree node for a unit in the person picker, holding its ID and name, its children and parent, and
 * the ImageViews that show its selection. setSelect pushes a state down through every child
 * recursively and repaints this node's mSelIvList icons. setStateSingle changes only this node's
 * add icon and then walks upward, clearing ancestors until it reaches one without an add icon.
 * Only the ID and name are written to and read from a Parcel.
 */
package com.jaltelor.imc.group.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.jaltelor.imc.R;

import java.util.ArrayList;
import java.util.List;

public class UnitGroupBean implements Parcelable {

    private int mID;
    private String mName;
    private boolean mCanSelect;

    /**
     * Children of this node; parent links are not set here and are filled in only through
     * setParentObject.
     */
    private List<UnitGroupBean> mList;
    private UnitGroupBean mParentObject;

    private List<ImageView> mSelIvList;
    private boolean mIsSelect;

    private ImageView mAddIv;

    private int mLayer;

    public UnitGroupBean() {
        this.mList = new ArrayList<>();
        mSelIvList = new ArrayList<>();
        mCanSelect = true;
    }

    /**
     * Unlike the no-argument constructor, this one leaves mList and mSelIvList null and mCanSelect
     * false.
     */
    public UnitGroupBean(int ID, String name) {
        this.mID = ID;
        this.mName = name;
    }

    public ImageView getAddIv() {
        return mAddIv;
    }

    public void setAddIv(ImageView addIv) {
        this.mAddIv = addIv;
    }

    public UnitGroupBean getParentObject() {
        return mParentObject;
    }

    public void setParentObject(UnitGroupBean parentObject) {
        this.mParentObject = parentObject;
    }

    public List<ImageView> getSelIvList() {
        return mSelIvList;
    }

    public void setSelIvList(List<ImageView> selIvList) {
        this.mSelIvList = selIvList;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    public void setSelect(boolean select) {
        try {
            // Work is done only when the state actually changes, so subtrees already in the target
            // state are not repainted. For example, a false parent with two false children given
            // true sets both children true and turns its own icons on.
            if (this.mIsSelect != select) {
                // 设置子部门
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(select);
                }
                // 设置对应标志
                for (int i = 0; i < mSelIvList.size(); i++) {
                    ImageView iv = mSelIvList.get(i);
                    if (select) {
                        iv.setImageResource(R.drawable.pic_group_select_on);
                    } else {
                        iv.setImageResource(R.drawable.pic_group_select_off);
                    }
                }
            }
            // The flag is stored even when it was unchanged; if a child or an icon throws first,
            // this line is skipped.
            this.mIsSelect = select;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStateSingle(boolean select) {
        // Without an add icon nothing changes, not even the flag, and the walk up stops at this
        // node.
        if (mAddIv == null) return;
        if (mIsSelect != select) {
            if (select) {
                mAddIv.setImageResource(R.drawable.pic_group_select_on);
            } else {
                mAddIv.setImageResource(R.drawable.pic_group_select_off);
            }
        }
        // Any single change clears the parent's flag and icon, which in turn clears its own
        // parent. For example, selecting a leaf turns its icon on while its parent and grandparent
        // go to off.
        if (mParentObject != null) {
            mParentObject.setStateSingle(false);
        }
        this.mIsSelect = select;
    }

    public int getLayer() {
        return mLayer;
    }

    public void setLayer(int layer) {
        this.mLayer = layer;
    }

    public List<UnitGroupBean> getList() {
        return mList;
    }

    public void setList(List<UnitGroupBean> list) {
        this.mList = list;
    }

    public int getID() {
        return mID;
    }

    public void setID(int ID) {
        this.mID = ID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isCanSelect() {
        return mCanSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.mCanSelect = canSelect;
    }


    /**
     * Restores only the ID and name; both lists stay null and mCanSelect is false.
     */
    protected UnitGroupBean(Parcel in) {
        mID = in.readInt();
        mName = in.readString();
    }

    public static final Creator<UnitGroupBean> CREATOR = new Creator<UnitGroupBean>() {
        @Override
        public UnitGroupBean createFromParcel(Parcel in) {
            return new UnitGroupBean(in);
        }

        @Override
        public UnitGroupBean[] newArray(int size) {
            return new UnitGroupBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, int then string, must match the reads in the Parcel constructor.
        dest.writeInt(mID);
        dest.writeString(mName);
    }
}
