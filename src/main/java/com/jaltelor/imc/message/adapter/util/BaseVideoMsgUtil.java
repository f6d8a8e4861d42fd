/*
 * Renders a video-message bubble: sizes the preview to a quarter of the screen width, shows the
 * send status of sent messages, loads a preview image and handles taps and long presses. A preview
 * is looked up as a jpg named after the video in an IMC/video/picture folder on external storage;
 * if none is there, it is passed to AsyncLoadImage. A tap opens an existing local file with
 * ReadFile and otherwise downloads through ReadFileFromNetByte with a progress bar. A long press
 * opens the shared message pop-up with the delete listener.
 */
package com.jaltelor.imc.message.adapter.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.network.AsyncLoadImage;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetByte;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import java.io.File;
import java.io.IOException;

public abstract class BaseVideoMsgUtil extends BaseMessageUtil {
	private Activity mActivity;
	private AppContext mAppContext = AppContext.getInstance();
	// 视频预览图的最大宽
	private int mVideoPicMaxWidth = mAppContext.getResources().getDisplayMetrics().widthPixels / 4;
	public BaseVideoMsgUtil(MessageBean mMessageBean, View mConvertView, LayoutInflater mInflater, ViewGroup mContainer,
			boolean mIsInDiscuss, boolean mIsShowDateTv, Activity activity) {
		super(mMessageBean, mConvertView, mInflater, mContainer, mIsInDiscuss, mIsShowDateTv);
		mActivity=activity;
	}
	
	/**
	 * Binds the header and video views and fixes the preview's layout width once per inflated
	 * view, so recycled views keep it.
	 */
	protected void handleView(final VideoMsgViewHolder holder, View view) {
		holder.mDateAndTimeTv = (TextView) view.findViewById(R.id.tv_dateAndTime);
        holder.mNameTv = (TextView) view.findViewById(R.id.tv_name);
        holder.mTopIv = (ImageView) view.findViewById(R.id.iv_top);
        holder.mUserIv = (ImageView) view.findViewById(R.id.iv_user);
        holder.mVideoIv = (ImageView) view.findViewById(R.id.iv_video);
        holder.mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        ViewGroup.LayoutParams lp=holder.mVideoIv.getLayoutParams();
        lp.width=mVideoPicMaxWidth;
        holder.mVideoIv.setLayoutParams(lp);
	}
	
	protected void handleData(final VideoMsgViewHolder viewHolder, final MessageBean mMessageBean) {
		// Shown only for sent messages with a positive other id; -2 hides the label, and values
		// with no case leave the view as it was.
		if (mMessageBean.getOtherId() > 0 && viewHolder.mStatsTv != null && mMessageBean.getIsSend() > 0) {
			// 联系人或群聊
			if (viewHolder.mStatsTv.getVisibility() == View.GONE) {
				viewHolder.mStatsTv.setVisibility(View.VISIBLE);
			}
			switch (mMessageBean.getIsRead()) {
			case -2:
				viewHolder.mStatsTv.setVisibility(View.GONE);
				break;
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

			default:
				break;
			}
		} else if (viewHolder.mStatsTv != null) {
			viewHolder.mStatsTv.setVisibility(View.GONE);
		}
		
		String url=mMessageBean.getUrl();
		// The file name is everything after the last slash, e.g. .../v/abc.mp4 gives abc.mp4; with
		// no slash the whole URL is used.
		String name=url.substring((url.lastIndexOf("/")+1));
		setVideoPic(viewHolder.mVideoIv, url, name);
		// A new listener on each bind ties the tap to the message and progress bar currently
		// shown.
		viewHolder.mVideoIv.setOnClickListener(new MyOnMediaClickListener(mMessageBean,viewHolder.mProgressBar));
		viewHolder.mVideoIv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the tap listener does not also fire.
				BaseMessageUtil.popWindow(viewHolder.mVideoIv, mActivity, BaseVideoMsgUtil.this.mMessageBean, mOnMessageDeleteListener);
				return true;
			}
		});
	}
	
	/**
	 * 设置视频预览图
	 * 
	 * @param iv 对应的视频预览图框
	 * @param url 视频对应的链接
	 * @param picName 视频预览图的名字
	 */
	private void setVideoPic(ImageView iv, String url, String picName) {
		// The folder is created if it is missing, before the preview path is built.
		File videoPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/video/picture");
		if (!videoPath.exists()) {
			videoPath.mkdirs();
		}
		// The preview name keeps the text before the first dot, e.g. abc.mp4 becomes abc.jpg and
		// a.b.mp4 becomes a.jpg.
		File pic = new File(videoPath + "/" + picName.split("\\.")[0] + ".jpg");
		if (pic.exists()) {
			// A cached preview is decoded scaled to the maximum width; otherwise the URL and name
			// are handed to AsyncLoadImage.
			iv.setImageBitmap(BitmapHelper.getImageByWidth(pic.getPath(), mVideoPicMaxWidth));
		} else {
			new AsyncLoadImage(iv, mVideoPicMaxWidth).execute(new String[]{url,picName});
		}
	}
	
	/**
     * 点击发送或收到的视频
     */
    class MyOnMediaClickListener implements View.OnClickListener {
        MessageBean mMessageBean;
        ProgressBar mProgressBar;

        public MyOnMediaClickListener(MessageBean mMessageBean, ProgressBar pb) {
            this.mMessageBean = mMessageBean;
            this.mProgressBar = pb;
        }

        /**
         * Shows the progress bar, then passes the full URL, its last path segment as the file
         * name, and the bar to ReadFileFromNetByte; an IOException is only logged, and the bar
         * stays visible.
         */
        private void readFromNetUrl(){
        	// 展示转向进度
        	mProgressBar.setVisibility(View.VISIBLE);
            try {
				ReadFileFromNetByte.readFileFromNet(mMessageBean.getUrl(),mMessageBean.getUrl().substring(mMessageBean.getUrl().lastIndexOf("/") + 1),MyConfig.CONTEXT,mProgressBar);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        @Override
        public void onClick(View v) {
            // 检查读取的权限
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(MyConfig.CONTEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // On Android M and later without WRITE_EXTERNAL_STORAGE, the tap only requests it
                // (request code 5) and must be repeated.
                ActivityCompat.requestPermissions(mActivity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 5);
            } else {
                // 本地播放
                if (mMessageBean.getUrl().contains("file://")) {
                    String path = mMessageBean.getUrl().replace("file://", "");
                    if (new File(path).exists()) {
                        ReadFile.readFile(path, MyConfig.CONTEXT);
                    }else{
                    	readFromNetUrl();
                    }
                } else {
                	readFromNetUrl();
                }
            }
        }
    }
	
    /**
     * Holder for the video layout, adding the preview image and the download progress bar.
     */
    static class VideoMsgViewHolder extends BaseViewHolder{
    	// 视频预览图框
        ImageView mVideoIv;
        ProgressBar mProgressBar;
		public VideoMsgViewHolder(int type) {
			super(type);
		}
    }
}
