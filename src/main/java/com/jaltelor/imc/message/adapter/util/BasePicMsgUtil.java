/*
 * Shared binding for picture message rows: handleView caches the views in a
 * PictureMessageViewHolder, and handleData sets the read-status label, sizes the image to a third
 * of the window width and loads it with Universal Image Loader. When isLastPic is set, the start,
 * failure and completion of loading each post a Message with what PIC_COMPLETED on the default
 * EventBus. Taps go to an optional OnImageClickListener and long presses open the forward popup
 * from BaseMessageUtil.
 */
package com.jaltelor.imc.message.adapter.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePicMsgUtil extends BaseMessageUtil {

    /**
     * Pic加载 标志 最后一张图滚动至底部
     */
    public static final int PIC_COMPLETED = 0X0010;
    /**
     * Set by subclasses for the last picture row; only then does handleData attach the listener
     * that posts PIC_COMPLETED.
     */
    protected boolean isLastPic;
    private OnImageClickListener mOnImageClickListener;
    public BasePicMsgUtil(MessageBean messageBean, View convertView, LayoutInflater inflater, ViewGroup container, boolean isDiscuss, boolean showDateTv) {
        super(messageBean, convertView, inflater, container, isDiscuss, showDateTv);
    }

    /**
     * Not assigned in this class; a subclass must set it before a long press, since popWindow uses
     * it to inflate and position the popup.
     */
    protected Activity activity;

    //复用
    protected void handleView(PictureMessageViewHolder viewHolder, View view) {
        viewHolder.mDateAndTimeTv = (TextView) view.findViewById(R.id.tv_dateAndTime);
        viewHolder.mTopIv = (ImageView) view.findViewById(R.id.iv_top);
        viewHolder.mNameTv = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.mUserIv = (ImageView) view.findViewById(R.id.iv_user);
        viewHolder.mPicIv = (ImageView) view.findViewById(R.id.iv_pic);
    }

    //复用显示数据
    protected void handleData(final PictureMessageViewHolder viewHolder, final MessageBean messageBean) {

        // Same status rules as file rows: the label shows only for positive otherId and
        // getIsSend() with an assigned mStatsTv, and other isRead values leave it unchanged.
        if (messageBean.getOtherId() > 0 && viewHolder.mStatsTv != null
                && messageBean.getIsSend() > 0) {
            if (viewHolder.mStatsTv.getVisibility() == View.GONE) {
                viewHolder.mStatsTv.setVisibility(View.VISIBLE);
            }

            switch (messageBean.getIsRead()) {
                case MessageFlag.UNREAD:
                    viewHolder.mStatsTv.setText("未读");
                    viewHolder.mStatsTv.setTextColor(mAppContext.getResources().getColor(R.color.blue_white));
                    break;
                case MessageFlag.ARRIVED:
                    viewHolder.mStatsTv.setText("已送达");
                    viewHolder.mStatsTv.setTextColor(mAppContext.getResources().getColor(R.color.blue_white));
                    break;
                case MessageFlag.IS_READ:
                    viewHolder.mStatsTv.setText("已读");
                    viewHolder.mStatsTv.setTextColor(mAppContext.getResources().getColor(R.color.text_999));
                    break;
                case -2://多人 隐藏状态显示
                    viewHolder.mStatsTv.setVisibility(View.GONE);
                    break;
            }

        } else {//收
            if (viewHolder.mStatsTv != null)
                viewHolder.mStatsTv.setVisibility(View.GONE);
        }

        int width = MyConfig.getWindowWidth(mAppContext);
        // Recycled views may carry another row's size, so width and height are reset on each bind;
        // a 1080 px window gives an image 360 px wide and at most 5400 px tall.
        ViewGroup.LayoutParams params = viewHolder.mPicIv.getLayoutParams();//每次都需要重新设置
        params.width = width / 3;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.mPicIv.setLayoutParams(params);
        viewHolder.mPicIv.setMaxWidth(width / 3);
        viewHolder.mPicIv.setMaxHeight(width * 5);

        if (isLastPic) {
            // Cancellation does not post, so a cancelled load of the last picture sends no
            // PIC_COMPLETED.
            ImageLoader.getInstance().displayImage(messageBean.getUrl(), viewHolder.mPicIv, mOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    rollingBottom();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    LogUtils.e("消息聊天页图片加载--------------加载失败  messageId=" + messageBean.getMessageId());
                    rollingBottom();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    rollingBottom();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // Both paths use mOptions, built per instance below, which caches in memory and on
            // disk, shows placeholders while loading and on failure, and decodes to RGB_565 at 2
            // bytes per pixel instead of 4.
            ImageLoader.getInstance().displayImage(messageBean.getUrl(), viewHolder.mPicIv, mOptions);
        }
        viewHolder.mPicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; it receives the image URL and the message direction.
                if(mOnImageClickListener != null){
                    mOnImageClickListener.onClick(messageBean.getUrl(), messageBean.getSendOrReceive());
                }
            }
        });
        viewHolder.mPicIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Uses mMessageBean, the bean this util was constructed with, rather than the
                // messageBean argument.
                popWindow(viewHolder.mPicIv, activity, mMessageBean, mOnMessageDeleteListener);
                return true;
            }
        });
    }


    private void rollingBottom() {
        // The android.os.Message serves here only as an EventBus event carrying what =
        // PIC_COMPLETED; it is posted to EventBus, not to a Handler.
        Message message = new Message();
        message.what = PIC_COMPLETED;
        EventBus.getDefault().post(message);
    }


    public void setOnImageClickListener(OnImageClickListener onImageClickListener){
        mOnImageClickListener = onImageClickListener;
    }

    public interface OnImageClickListener {

        public void onClick(String url,int sendOrReceive);
    }
    /*
    每种不同的样式不同
     */
    protected static class PictureMessageViewHolder extends BaseViewHolder {

        /**
         * Only the picture view is added; the other views come from BaseViewHolder.
         */
        public ImageView mPicIv;

        public PictureMessageViewHolder(int viewType) {
            super(viewType);
        }
    }

    /**
     * 初始化option
     */
    protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)// 缓存至内存
            .cacheOnDisk(true)// 缓存至sd卡
            .showImageOnLoading(R.drawable.loading)
            .showImageOnFail(R.drawable.pic_picture_failed)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer()).build();

}
