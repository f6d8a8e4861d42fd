/*
 * Builds or recycles the list row for a sent video message from message_video_send, reusing a
 * recycled row only when its tagged holder has the same view type. Each bind toggles the resend
 * icon on the SEND_FAILED state and runs the base helpers. It also sets the local user's name,
 * wires the resend click and loads the header from MyConfig.HEAD_URL.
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

/**
 * 发出的视频消息
 */
public class VideoSendMsgUtil extends BaseVideoMsgUtil {

    private VideoMsgViewHolder mViewHolder;

    public VideoSendMsgUtil(MessageBean msg, View convertView,
                            LayoutInflater inflater, ViewGroup container, boolean isAllRead,
                            boolean isShowTime, Activity act) {
        // The Activity is kept by the base class; getConvertView does not use its act parameter.
        super(msg, convertView, inflater, container, isAllRead, isShowTime, act);
    }

    @Override
    public View getConvertView(Activity act) {

        if (mConvertView == null) {
            initConvertView();
        } else {
            // A holder of another view type cannot be cast to VideoMsgViewHolder, so a fresh row
            // is inflated instead.
            if (((BaseViewHolder) mConvertView.getTag()).mType != getViewType()) {
                initConvertView();
            } else {
                mViewHolder = (VideoMsgViewHolder) mConvertView.getTag();
            }
        }
        //当前是否重新发送
        mViewHolder.mSendAgainIv.setVisibility(mMessageBean.getIsSend() == MessageFlag.SEND_FAILED ? View.VISIBLE
                : View.GONE);
        discussVisible(mViewHolder, mMessageBean);
        mViewHolder.mNameTv.setText(MyConfig.USER_NAME);
        handleData(mViewHolder, mMessageBean);
        setShowDateTv(mViewHolder, mMessageBean);
        setSendAgainClick(mViewHolder, mMessageBean);
        mHeadPicUtil.setMessageDetailHeader(MyConfig.HEAD_URL,
                mViewHolder.mUserIv);
        return mConvertView;
    }

    /**
     * 初始化视图
     */
    private void initConvertView() {
        mConvertView = mInflater.inflate(
                R.layout.message_video_send, mContainer, false);
        mViewHolder = new VideoMsgViewHolder(getViewType());
        // Only the sent layout provides the status and resend views; they are set before
        // handleView, and getConvertView relies on the resend view being non-null.
        mViewHolder.mStatsTv = (TextView) mConvertView
                .findViewById(R.id.tv_message_state);
        mViewHolder.mSendAgainIv = (ImageView) mConvertView
                .findViewById(R.id.iv_send_again);
        handleView(mViewHolder, mConvertView);
        mConvertView.setTag(mViewHolder);
    }
}
