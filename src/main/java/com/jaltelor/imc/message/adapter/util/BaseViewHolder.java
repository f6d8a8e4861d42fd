/*
 * Holds the view references shared by the message layouts, plus the layout type that decides
 * whether a recycled view can be reused.
 */
package com.jaltelor.imc.message.adapter.util;

import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseViewHolder {
	protected int mType;
	protected TextView mDateAndTimeTv;
	protected TextView mNameTv;
    protected ImageView mTopIv;
    protected ImageView mUserIv;
    protected TextView mStatsTv;
    protected ImageView mSendAgainIv;
	public BaseViewHolder(int mType) {
		super();
		this.mType = mType;
	}
}
