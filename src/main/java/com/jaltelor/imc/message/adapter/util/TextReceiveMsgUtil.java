/*
 * Builds or recycles the list row for a received text message, inflating message_text_receive when
 * there is no recycled row or its holder has another view type. The emoji list goes to the base
 * class. getConvertView stores the Activity, then runs the base helpers, using handData for the
 * message body. It takes the sender name from the message and sets the avatar only if a bitmap was
 * given.
 */
package com.jaltelor.imc.message.adapter.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.Emoji;
import com.jaltelor.imc.message.model.MessageBean;

import java.util.List;

/**
 * 收到的文本消息
 */
public class TextReceiveMsgUtil extends BaseTextMsgUtil {
    private TextMsgViewHolder mViewHolder;
    private Bitmap mUserHead;

    public TextReceiveMsgUtil(MessageBean msg, View convertView,
                              LayoutInflater inflater, ViewGroup container, boolean isAllRead,
                              boolean isShowTime, List<Emoji> emoji, Bitmap userHead) {
        super(msg, convertView, inflater, container, isAllRead, isShowTime, emoji);
        this.mUserHead = userHead;
    }

    @Override
    public View getConvertView(Activity act) {
        activity = act;
        if (mConvertView == null) {
            initConvertView();
        } else {
            // The tag must hold a BaseViewHolder; comparing its type keeps a row inflated for
            // another message kind from being cast to TextMsgViewHolder.
            if (((BaseViewHolder) mConvertView.getTag()).mType != getViewType()) {
                initConvertView();
            } else {
                mViewHolder = (TextMsgViewHolder) mConvertView.getTag();
            }
        }
        discussVisible(mViewHolder, mMessageBean);
        mViewHolder.mNameTv.setText(mMessageBean.getOtherName());
        handData(mViewHolder, mMessageBean);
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
                R.layout.message_text_receive, mContainer, false);
        mViewHolder = new TextMsgViewHolder(getViewType());
        handleView(mViewHolder, mConvertView); // 初始化ViewHolder
        mConvertView.setTag(mViewHolder);
    }

}
