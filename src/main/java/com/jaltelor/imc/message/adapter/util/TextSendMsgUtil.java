/*
 * Builds or recycles the list row for a sent text message from message_text_send, reusing a row
 * only when its tagged holder has the same view type. After picking the holder, it toggles the
 * resend icon for failed sends. It then runs the base helpers with handData for the body, shows
 * the local user's name and loads the header from MyConfig.HEAD_URL. Unlike the received variant,
 * it does not store the Activity argument.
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
import com.jaltelor.imc.message.model.Emoji;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

/**
 * 发出的文本消息
 */
public class TextSendMsgUtil extends BaseTextMsgUtil {
    private TextMsgViewHolder mViewHolder;

    public TextSendMsgUtil(MessageBean msg, View convertView,
                           LayoutInflater inflater, ViewGroup container, boolean isAllRead,
                           boolean isShowTime, List<Emoji> emoji) {
        super(msg, convertView, inflater, container, isAllRead, isShowTime, emoji);
    }

    @Override
    public View getConvertView(Activity act) {
        if (mConvertView == null) {
            initConvertView();
        } else {
            if (((BaseViewHolder) mConvertView.getTag()).mType != getViewType()) {
                initConvertView();
            } else {
                mViewHolder = (TextMsgViewHolder) mConvertView.getTag();
            }
        }
        // This must run on every bind, because a recycled row may still show the icon from an
        // earlier failed message.
        mViewHolder.mSendAgainIv.setVisibility(mMessageBean.getIsSend() == MessageFlag.SEND_FAILED ? View.VISIBLE
                : View.GONE);
        discussVisible(mViewHolder, mMessageBean);
        mViewHolder.mNameTv.setText(MyConfig.USER_NAME);
        handData(mViewHolder, mMessageBean);
        setShowDateTv(mViewHolder, mMessageBean);
        setSendAgainClick(mViewHolder, mMessageBean);
        mHeadPicUtil.setMessageDetailHeader(MyConfig.HEAD_URL, mViewHolder.mUserIv);
        return mConvertView;
    }

    /**
     * 初始化视图
     */
    private void initConvertView() {
        mConvertView = mInflater.inflate(
                R.layout.message_text_send, mContainer, false);
        mViewHolder = new TextMsgViewHolder(getViewType());
        // The resend and status views are found before handleView and exist only in the sent
        // layout; getConvertView reads the resend view on each bind.
        mViewHolder.mSendAgainIv = (ImageView) mConvertView
                .findViewById(R.id.iv_send_again);
        mViewHolder.mStatsTv = (TextView) mConvertView
                .findViewById(R.id.tv_message_state);
        handleView(mViewHolder, mConvertView); // 初始化ViewHolder
        mConvertView.setTag(mViewHolder);
    }


}
