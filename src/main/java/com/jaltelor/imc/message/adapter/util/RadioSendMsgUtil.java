/*
 * Builds or recycles the list row for a sent voice message and overrides handleData. The override
 * shows the delivery label, the duration text and a button width based on the duration.
 * getConvertView picks or inflates the holder, sets the resend icon, runs the shared helpers and
 * loads the user's header from MyConfig. The nested listener reuses the base voice click listener
 * with its own three frame drawables.
 */
package com.jaltelor.imc.message.adapter.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.utils.MyConfig;

/**
 * 发出的语音消息
 */
public class RadioSendMsgUtil extends BaseRadioMsgUtil {
    private RadioMsgViewHolder mViewHolder;

    public RadioSendMsgUtil(MessageBean msg, View convertView,
                            LayoutInflater inflater, ViewGroup container, boolean isAllRead,
                            boolean isShowTime, Activity act) {
        super(msg, convertView, inflater, container, isAllRead, isShowTime, act);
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
                R.layout.message_radio_send, mContainer, false);
        mViewHolder = new RadioMsgViewHolder(getViewType());
        // The status and resend views exist only in the sent layout and are set before handleView;
        // both getConvertView and handleData read them.
        mViewHolder.mStatsTv = (TextView) mConvertView
                .findViewById(R.id.tv_message_state);
        mViewHolder.mSendAgainIv = (ImageView) mConvertView
                .findViewById(R.id.iv_send_again);
        handleView(mViewHolder, mConvertView); // 初始化ViewHolder
        mConvertView.setTag(mViewHolder);
    }

    /**
     * 处理已读未读状态
     */
    @Override
    protected void handleData(RadioMsgViewHolder viewHolder, MessageBean msg) {
        // 点对点聊天时设置消息发送状态
        if (msg.getOtherId() > 0 && viewHolder.mStatsTv != null && msg.getIsSend() > 0) {
            // This replaces the base handleData without calling it. The label is shown only for
            // peer chats with a positive send state. A recycled row may have hidden it, so it is
            // made visible first and the read state then decides. A read state that matches no
            // case leaves the label visible with its earlier text.
            if (viewHolder.mStatsTv.getVisibility() == View.GONE)
                viewHolder.mStatsTv.setVisibility(View.VISIBLE);
            switch (msg.getIsRead()) {
                case -2:
                    // A read state of -2 hides the label again, overriding the step above.
                    viewHolder.mStatsTv.setVisibility(View.GONE);
                    break;
                case MessageFlag.UNREAD:// 消息未读
                    viewHolder.mStatsTv.setText("未读");
                    viewHolder.mStatsTv.setTextColor(mAppContext
                            .getResources().getColor(R.color.blue_white));
                    break;
                case MessageFlag.ARRIVED:// 消息送达
                    viewHolder.mStatsTv.setText("已送达");
                    viewHolder.mStatsTv.setTextColor(mAppContext
                            .getResources().getColor(R.color.blue_white));
                    break;
                case MessageFlag.IS_READ:// 消息已读
                    viewHolder.mStatsTv.setText("已读");
                    viewHolder.mStatsTv.setTextColor(mAppContext
                            .getResources().getColor(R.color.text_999));
                    break;

            }
        } else {
            // The null check covers holders whose status view was never found.
            if (viewHolder.mStatsTv != null)
                viewHolder.mStatsTv.setVisibility(View.GONE);
        }
        // The duration is shown with a trailing double quote, so 12 reads as 12".
        int time = msg.getTime();
        viewHolder.mTimeTv.setText(time + "\"");
        // The width comes from getRadioWidth(time), while the height stays at the dp_40 dimension
        // read through MyConfig.CONTEXT.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                getRadioWidth(time), (int) MyConfig.CONTEXT.getResources()
                .getDimension(R.dimen.dp_40));
        viewHolder.mRadioBtn.setLayoutParams(params);
        // A new listener is attached on every bind, so a recycled button acts on the message now
        // bound.
        viewHolder.mRadioBtn.setOnClickListener(new MyOnSendRadioClickListener(
                msg, viewHolder.mRadioBtn));
    }

    /**
     * 发出的音频监听器
     *
     */
    class MyOnSendRadioClickListener extends MyOnRadioClickListener {
        /**
         * Three frame drawables, in the order yw3, yw2, yw1, which are handed to the base
         * listener's pics field.
         */
        public int[] mPicsSend = new int[]{R.drawable.yw3, R.drawable.yw2,
                R.drawable.yw1};

        public MyOnSendRadioClickListener(MessageBean message,
                                          ImageButton imgBtn) {
            super(message, imgBtn);
            // Field initialisers run once super(...) returns, so the array is already built when
            // it is assigned here.
            super.pics = mPicsSend;
        }

    }
}
