/*
 * Builds or recycles the list row for a received video message. When there is no recycled row, or
 * its tagged holder has a different view type, message_video_receive is inflated and tagged with a
 * new VideoMsgViewHolder. Otherwise that holder is reused. The base helpers then fill it, the name
 * comes from the message, and the avatar is set only when a bitmap was supplied.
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
 * 收到的视频消息
 */
public class VideoReceiveMsgUtil extends BaseVideoMsgUtil {

    private VideoMsgViewHolder mViewHolder;
    /**
     * A null value means the avatar view is not touched on bind.
     */
    private Bitmap mUserHead;

    public VideoReceiveMsgUtil(MessageBean msg, View convertView,
                               LayoutInflater inflater, ViewGroup container, boolean isAllRead,
                               boolean isShowTime, Activity act, Bitmap userHead) {
        // The Activity goes to the base class here; getConvertView does not use its own act
        // argument.
        super(msg, convertView, inflater, container, isAllRead, isShowTime, act);
        this.mUserHead = userHead;
    }

    @Override
    public View getConvertView(Activity act) {
        if (mConvertView == null) {
            initConvertView();
        } else {
            if (((BaseViewHolder) mConvertView.getTag()).mType != getViewType()) {
                initConvertView();
            } else {
                mViewHolder = (VideoMsgViewHolder) mConvertView.getTag();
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

    /**
     * 初始化视图
     */
    private void initConvertView() {
        mConvertView = mInflater.inflate(
                R.layout.message_video_receive, mContainer, false);
        mViewHolder = new VideoMsgViewHolder(getViewType());
        handleView(mViewHolder, mConvertView); // 初始化ViewHolder
        mConvertView.setTag(mViewHolder);
    }
}
