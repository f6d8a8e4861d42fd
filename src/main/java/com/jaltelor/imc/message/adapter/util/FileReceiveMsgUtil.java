/*
 * Builds or reuses the row view for a received file message and fills it with the other party's
 * name, the file data, the date row and an optional avatar bitmap.
 */
package com.jaltelor.imc.message.adapter.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.MessageBean;

public class FileReceiveMsgUtil extends BaseFileMsgUtil {
	private FileMessageViewHolder mViewHolder;
	private Bitmap mUserHead;
	public FileReceiveMsgUtil(MessageBean mMessageBean, View mConvertView, LayoutInflater mInflater, ViewGroup mContainer, boolean mIsInDiscuss, boolean mIsShowDateTv,
			Activity activity, Bitmap userHead) {
		super(mMessageBean, mConvertView, mInflater, mContainer, mIsInDiscuss, mIsShowDateTv, activity);
		mUserHead=userHead;
	}
	
	/**
	 * A new row is inflated when none is given or when the tag's type differs from getViewType;
	 * otherwise the tag's holder is reused. Any given view must carry a BaseViewHolder tag, and
	 * mViewHolder must be set before the binding calls that follow.
	 */
	public View getConvertView(Activity activity){
		if(mConvertView==null){
			initConvertView();
		}else if(((BaseViewHolder)mConvertView.getTag()).mType!=getViewType()){
			initConvertView();
		}else{
			mViewHolder=(FileMessageViewHolder) mConvertView.getTag();
		}
		discussVisible(mViewHolder, mMessageBean);
		mViewHolder.mNameTv.setText(mMessageBean.getOtherName());
		handleData(mViewHolder, mMessageBean);
		setShowDateTv(mViewHolder, mMessageBean);
		// With no avatar bitmap, the avatar view keeps whatever it already showed.
		if(mUserHead!=null){
			mViewHolder.mUserIv.setImageBitmap(mUserHead);
		}
		return mConvertView;
	}
	
	private void initConvertView() {
		mConvertView=mInflater.inflate(R.layout.message_file_receive, mContainer, false);
		mViewHolder=new FileMessageViewHolder(getViewType());
		handleView(mViewHolder, mConvertView);
		// The tag stores the holder so a later call can reuse this row.
		mConvertView.setTag(mViewHolder);
	}

}
