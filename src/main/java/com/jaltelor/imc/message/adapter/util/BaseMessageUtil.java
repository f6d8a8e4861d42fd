/*
 * Common base for the helpers that build one chat message row: it holds the message, the recycled
 * view, the inflater and container, shared singletons, and the display flags fixed at
 * construction. Subclasses implement getConvertView and call the helpers here to set nickname and
 * top-icon visibility, the date header, the resend click and the view type. The static popWindow
 * shows a forward popup beside a pressed view and starts person selection for the message. Resend
 * and delete listeners are stored through setters and read by subclasses.
 */
package com.jaltelor.imc.message.adapter.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.activity.BaseMessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageSelectPersonActivity;
import com.jaltelor.imc.message.adapter.presenter.OnSendAgainListener;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.LogUtils;

/**
 * 抽出公共部分
 */

public abstract class BaseMessageUtil {

    /**
     * The message this helper binds; click handlers created by subclasses read this field when
     * they fire.
     */
    protected MessageBean mMessageBean;
    protected View mConvertView;
    protected LayoutInflater mInflater;
    protected ViewGroup mContainer;
    protected HeadPicUtil mHeadPicUtil;
    protected AppContext mAppContext;
    protected boolean mIsDiscuss;
    protected boolean mShowDateTv;
    protected OnMessageDeleteListener mOnMessageDeleteListener;
    protected OnSendAgainListener mOnSendAgainListener;
    protected MessageSqlLiteDao mDao;


    /**
     * Listeners are not set here; setOnSendAgainListener and setOnMessageDeleteListener must be
     * called before the handlers that use them fire.
     */
    public BaseMessageUtil(MessageBean messageBean, View convertView, LayoutInflater inflater, ViewGroup container, boolean isDiscuss, boolean showDateTv) {
        this.mMessageBean = messageBean;
        this.mConvertView = convertView;
        this.mInflater = inflater;
        this.mContainer = container;
        mAppContext = AppContext.getInstance();
        mHeadPicUtil = HeadPicUtil.getInstance();
        mIsDiscuss = isDiscuss;
        mShowDateTv = showDateTv;
        mDao = MessageSqlLiteDao.getInstance();
    }

    /**
     * 判断讨论组发送方的昵称显示
     * 群主的置顶按钮显示
     *
     * @param viewHolder
     * @param messageBean
     */
    protected void discussVisible(BaseViewHolder viewHolder, MessageBean messageBean) {
        //是否是讨论组
        if (mIsDiscuss) {
            // In a discussion the name shows only for messages from others, where otherId2 is not
            // 0; INVISIBLE keeps the name's space in the layout, unlike GONE.
            if (messageBean.getOtherId2() == 0) {//发送方为用户本身
                viewHolder.mNameTv.setVisibility(View.INVISIBLE);
            } else {//若为他人消息 显示名字
                viewHolder.mNameTv.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.mNameTv.setVisibility(View.INVISIBLE);
        }


        // The top icon exists only in some layouts, hence the null check; it is visible in
        // discussions and removed from the layout otherwise.
        if (viewHolder.mTopIv != null)
            viewHolder.mTopIv.setVisibility(mIsDiscuss == true ? View.VISIBLE : View.GONE);
    }

    protected int getViewType() {
        //设接收为偶数 发送为奇数

        int sendOrReceive = mMessageBean.getSendOrReceive();
        int type = mMessageBean.getMsgType();

        // Packs type and direction into one value: msgType 3 gives 6 or 7; pairs stay distinct
        // only while getSendOrReceive() returns 0 or 1.
        return type * 2 + sendOrReceive;
    }

    protected void setShowDateTv(BaseViewHolder viewHolder, MessageBean messageBean) {
        if (mShowDateTv) {
            viewHolder.mDateAndTimeTv.setVisibility(View.VISIBLE);
            // Only rows flagged at construction show a date header; its text is
            // DataTransform.compare applied to the send date.
            String formatDate = DataTransform.compare(messageBean.getSendDate());
            viewHolder.mDateAndTimeTv.setText(formatDate);
        } else {
            viewHolder.mDateAndTimeTv.setVisibility(View.GONE);
        }
    }

    /**
     * 需要点击重发
     */
    protected void setSendAgainClick(BaseViewHolder viewHolder, final MessageBean messageBean) {
        // mOnSendAgainListener is dereferenced without a check, so it must be set before the
        // resend icon can be tapped.
        viewHolder.mSendAgainIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSendAgainListener.onSendAgain(messageBean);
            }
        });
    }

    public abstract View getConvertView(Activity activity);

    /**
     * Sends address as plain text through ACTION_SEND; the result returns to the Activity's
     * onActivityResult under requestCode.
     */
    protected void showLocationShare(int requestCode, String address, Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, address);
        intent.setType("text/plain");
        activity.startActivityForResult(intent, requestCode);
    }


    public void setOnSendAgainListener(OnSendAgainListener onSendAgainListener) {
        this.mOnSendAgainListener = onSendAgainListener;
    }

    /**
     * 长按弹出转发窗口
     *
     * @param parent
     * @param mActivity
     * @param messageBean
     */
    @SuppressWarnings("deprecation")
    public static void popWindow(final View parent, final Activity mActivity, final MessageBean messageBean, final OnMessageDeleteListener onMessageDeleteListener) {//popwindow

        final View customView = LayoutInflater.from(mActivity).inflate(R.layout.pop_window_transmit_file, null);
        TextView sendView = (TextView) customView.findViewById(R.id.tv_send);


        WindowManager wm = mActivity.getWindowManager();

        final Window window = mActivity.getWindow();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        final int width = outMetrics.widthPixels;
        final int height = outMetrics.heightPixels;

        // Width is 4/7 of the screen, e.g. 617 px on a 1080 px display; the true flag makes the
        // popup focusable so it takes key and touch input.
        final PopupWindow popWindow = new PopupWindow(customView, width * 4 / 7, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWindow.setBackgroundDrawable(new BitmapDrawable());//解决按手机回退键 pop隐藏
        popWindow.setOutsideTouchable(true);


        // Dims the whole Activity window to 80% opacity while the popup is open; the dismiss
        // listener below restores 1.0.
        WindowManager.LayoutParams params1 = window.getAttributes();
        params1.alpha = 0.8f;
        window.setAttributes(params1);
        //添加pop窗口关闭事件
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1f;
                window.setAttributes(params);
            }
        });
        // Posting defers positioning until the anchor has been laid out, so getLocationOnScreen
        // returns real coordinates.
        parent.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                parent.getLocationOnScreen(location);

                int x = location[0];
                int y = location[1];

                // The horizontal position ignores the anchor and uses a fixed share of the screen
                // width chosen by message direction.
                if (messageBean.getSendOrReceive() == MessageFlag.RECEIVE) {//接收方 则显示右边
                    x = width * 3 / 5;
                } else {
                    x = width / 6;
                }

                // Clamps y into a band: on an 1800 px tall screen, y below 200 becomes 200 and y
                // above 1400 becomes 1400, keeping the popup away from the top and bottom edges.
                if (y < height / 9) {
                    y = height / 9;
                } else if (height - y < height / 9 * 2) {
                    y = height - height / 9 * 2;
                }
                LogUtils.e("转发弹窗-----------处理过后的X=" + x);
                LogUtils.e("转发弹窗-----------处理过后的Y=" + y);
                View contentView = LayoutInflater.from(mActivity).inflate(R.layout.activity_message_more, null);
                popWindow.showAsDropDown(contentView, x, y);
            }
        });


        // Forwarding passes the serialized message under "bean" inside the "extra" bundle, then
        // closes the popup.
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MessageSelectPersonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", messageBean);
                intent.putExtra("extra", bundle);
                // The request code identifies the forward result in onActivityResult.
                mActivity.startActivityForResult(intent, BaseMessageDetailActivity.ADD_SINGLE_CODE);
                popWindow.dismiss();
            }
        });


    }

    /**
     * 点击删除
     */
    public interface OnMessageDeleteListener {
        /**
         * Receives the message to delete; an implementation is stored by
         * setOnMessageDeleteListener.
         */
        public void onDelete(MessageBean messageBean);
    }


    public void setOnMessageDeleteListener(OnMessageDeleteListener onMessageDeleteListener) {
        this.mOnMessageDeleteListener = onMessageDeleteListener;
    }


}
