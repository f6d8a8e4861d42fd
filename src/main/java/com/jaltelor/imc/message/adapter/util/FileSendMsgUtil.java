/*
 * Builds or reuses the row view for a sent file message, showing the user's own name and avatar,
 * the send status, and a resend icon for failed sends.
 */
package com.jaltelor.imc.message.adapter.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.utils.MyConfig;

public class FileSendMsgUtil extends BaseFileMsgUtil {
	private FileMessageViewHolder mViewHolder;

	public FileSendMsgUtil(MessageBean mMessageBean, View mConvertView, LayoutInflater mInflater, ViewGroup mContainer, boolean mIsInDiscuss, boolean mIsShowDateTv,
			Activity activity) {
		super(mMessageBean, mConvertView, mInflater, mContainer, mIsInDiscuss, mIsShowDateTv, activity);
	}
	
	/**
	 * Reuses the given row only when its tag holder has this util's view type; otherwise it
	 * inflates the send layout.
	 */
	public View getConvertView(Activity activity){
		if(mConvertView==null){
			initConvertView();
		}else if(((BaseViewHolder)mConvertView.getTag()).mType!=getViewType()){
			initConvertView();
		}else{
			mViewHolder=(FileMessageViewHolder) mConvertView.getTag();
		}
		// The resend icon shows only when the send flag equals SEND_FAILED, and it is hidden again
		// on rows reused for other messages.
		mViewHolder.mSendAgainIv.setVisibility(mMessageBean.getIsSend()==MessageFlag.SEND_FAILED?View.VISIBLE:View.GONE);
		discussVisible(mViewHolder, mMessageBean);
		mViewHolder.mNameTv.setText(MyConfig.USER_NAME);
		handleData(mViewHolder, mMessageBean);
		setShowDateTv(mViewHolder, mMessageBean);
		setSendAgainClick(mViewHolder, mMessageBean);
		// The avatar of a sent row comes from the configured head URL.
		mHeadPicUtil.setMessageDetailHeader(MyConfig.HEAD_URL, mViewHolder.mUserIv);
		return mConvertView;
	}
	
	private void initConvertView() {
		mConvertView=mInflater.inflate(R.layout.message_file_send, mContainer, false);
		mViewHolder=new FileMessageViewHolder(getViewType());
		handleView(mViewHolder, mConvertView);
		// The status and resend views exist only in the send layout, so they are looked up here
		// after the shared views. The tag is set last, so a reused row carries a fully filled
		// holder.
		mViewHolder.mStatsTv=(TextView) mConvertView.findViewById(R.id.tv_message_state);
		mViewHolder.mSendAgainIv=(ImageView) mConvertView.findViewById(R.id.iv_send_again);
		mConvertView.setTag(mViewHolder);
	}

}
