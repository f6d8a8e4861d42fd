/*
 * Builds or recycles the list row for a received voice message. A recycled row is reused only if
 * its tagged holder has the same view type; otherwise message_radio_receive is inflated and tagged
 * with a fresh RadioMsgViewHolder. The row is then filled by the base helpers in order, with the
 * sender name taken from the message. The Activity goes to the base constructor, and
 * getConvertView does not use its own act argument.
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
 * 收到的语音消息
 */
public class RadioReceiveMsgUtil extends BaseRadioMsgUtil {
    private RadioMsgViewHolder mViewHolder;
    private Bitmap mUserHead;

    public RadioReceiveMsgUtil(MessageBean msg, View convertView,
                               LayoutInflater inflater, ViewGroup container, boolean isAllRead,
                               boolean isShowTime, Activity act, Bitmap userHead) {
        super(msg, convertView, inflater, container, isAllRead, isShowTime, act);
        // This may be null, and then the avatar view keeps whatever image it already had.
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
                mViewHolder = (RadioMsgViewHolder) mConvertView.getTag();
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
                R.layout.message_radio_receive, mContainer, false);
        mViewHolder = new RadioMsgViewHolder(getViewType());
        handleView(mViewHolder, mConvertView); // 初始化ViewHolder
        mConvertView.setTag(mViewHolder);
    }
}
