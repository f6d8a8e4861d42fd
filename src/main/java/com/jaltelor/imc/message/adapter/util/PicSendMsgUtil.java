/*
 * Builds or recycles the list row for a sent picture message, inflating message_pic_send when
 * there is no recycled row or its holder has another view type. Unlike the received row, it shows
 * the local user's name and header from MyConfig. It also shows a resend icon only for failed
 * sends and wires a resend click on every bind.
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
 * 发出的图片消息
 */
public class PicSendMsgUtil extends BasePicMsgUtil {
    private PictureMessageViewHolder mViewHolder;

    public PicSendMsgUtil(MessageBean msg, View convertView,
                          LayoutInflater inflater, ViewGroup container, boolean isAllRead,
                          boolean isShowTime, boolean isLastPic) {
        super(msg, convertView, inflater, container, isAllRead, isShowTime);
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
        // The icon shows only when the send state equals SEND_FAILED and is hidden for every other
        // state, so a recycled row never keeps the icon from an earlier message.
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

    private void initConvertView() {
        mConvertView = mInflater.inflate(
                R.layout.message_pic_send, mContainer, false);
        mViewHolder = new PictureMessageViewHolder(getViewType());
        handleView(mViewHolder, mConvertView); // 初始化ViewHolder
        // Only the sent layout has these two views, and they are looked up after handleView;
        // without them getConvertView would throw when it sets the resend icon's visibility.
        mViewHolder.mStatsTv = (TextView) mConvertView
                .findViewById(R.id.tv_message_state);
        mViewHolder.mSendAgainIv = (ImageView) mConvertView
                .findViewById(R.id.iv_send_again);
        mConvertView.setTag(mViewHolder);
    }
}
