/*
 * Builds or recycles the list row for a received picture message. getConvertView reuses the
 * passed-in row only when its tagged holder has the same view type. Otherwise initConvertView
 * inflates message_pic_receive and tags the row with a new holder. The base helpers then fill the
 * holder from the message, in a fixed order. The sender's name comes from the message and the
 * avatar from the bitmap handed to the constructor.
 */
package com.jaltelor.imc.message.adapter.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.MessageBean;

/**
 * 收到的图片消息
 */
public class PicReceiveMsgUtil extends BasePicMsgUtil {
    private PictureMessageViewHolder mViewHolder;
    /**
     * Avatar supplied by the caller; it may be null, and then the avatar view is not touched on
     * bind.
     */
    private Bitmap mUserHead;

    public PicReceiveMsgUtil(MessageBean msg, View convertView,
                             LayoutInflater inflater, ViewGroup container, boolean isAllRead,
                             boolean isShowTime, Bitmap userHead, boolean isLastPic) {
        super(msg, convertView, inflater, container, isAllRead, isShowTime);
        this.mUserHead = userHead;
        // isLastPic is a base-class field, so it can only be set once super has returned.
        this.isLastPic = isLastPic;
    }

    @Override
    public View getConvertView(Activity act) {
        activity = act;
        if (mConvertView == null) {
            initConvertView();
        } else {
            if (((BaseViewHolder) mConvertView.getTag()).mType != getViewType()) {
                initConvertView();
            } else {
                mViewHolder = (PictureMessageViewHolder) mConvertView.getTag();
            }
        }
        discussVisible(mViewHolder, mMessageBean);
        mViewHolder.mNameTv.setText(mMessageBean.getOtherName());
        handleData(mViewHolder, mMessageBean);
        setShowDateTv(mViewHolder, mMessageBean);
        if (mUserHead != null)
            mViewHolder.mUserIv.setImageBitmap(mUserHead);
        return mConvertView;
    }

    private void initConvertView() {
        mConvertView = mInflater.inflate(
                R.layout.message_pic_receive, mContainer, false);
        mViewHolder = new PictureMessageViewHolder(getViewType());
        handleView(mViewHolder, mConvertView); // 初始化ViewHolder
        mConvertView.setTag(mViewHolder);
    }
}
