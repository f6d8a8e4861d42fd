/*
 * Renders a voice-message bubble. It binds the shared header views plus a play button, a duration
 * label and a progress bar, sizes the button by clip length, and plays the clip on tap. Each bind
 * attaches a new click listener with its own playing flag, so a tap either starts playback on the
 * MediaPlayer taken from MediaPlayerUtil or resets that player. While playing, a background thread
 * posts a frame counter every 200 ms to a Handler that cycles the speaker icon through mPics.
 * Completion, an I/O error or a switch callback ends the animation and returns the icon to its
 * last frame.
 */
package com.jaltelor.imc.message.adapter.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MediaPlayerUtil;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;
import java.io.IOException;

public abstract class BaseRadioMsgUtil extends BaseMessageUtil {
	private MediaPlayerUtil mMediaPlayerUtil;
	private MediaPlayer mMediaPlayer;
    /**
     * Three speaker frames cycled by the playing animation; index 2 is also the idle icon restored
     * whenever playback stops.
     */
    public int[] mPics = new int[] { R.drawable.y1, R.drawable.y2, R.drawable.y3 };
    private Activity mActivity;
    public BaseRadioMsgUtil(MessageBean mMessageBean, View mConvertView, LayoutInflater mInflater, ViewGroup mContainer, boolean mIsInDiscuss, boolean mIsShowDateTv, Activity mActivity) {
		super(mMessageBean, mConvertView, mInflater, mContainer, mIsInDiscuss, mIsShowDateTv);
		// The player is fetched once here from the MediaPlayerUtil singleton and is used for every
		// tap on this bubble.
		mMediaPlayerUtil = MediaPlayerUtil.getInstance();
	    mMediaPlayer = mMediaPlayerUtil.getMediaPlayer();
	    this.mActivity = mActivity;
	}

	/**
	 * Looks up the common header views and the voice-specific views of an inflated voice layout
	 * and stores them in the holder; the status view is not bound here.
	 */
	protected void handleView(final RadioMsgViewHolder holder, View view) {
		holder.mDateAndTimeTv = (TextView) view.findViewById(R.id.tv_dateAndTime);
        holder.mNameTv = (TextView) view.findViewById(R.id.tv_name);
        holder.mTopIv = (ImageView) view.findViewById(R.id.iv_top);
        holder.mUserIv = (ImageView) view.findViewById(R.id.iv_user);
        holder.mRadioBtn = (ImageButton) view.findViewById(R.id.btn_radio);
        holder.mTimeTv = (TextView) view.findViewById(R.id.tv_time);
        holder.mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
	}
	
	protected void handleData(final RadioMsgViewHolder holder, final MessageBean mMessageBean) {
		int time=mMessageBean.getTime();
		// Shows the duration in seconds followed by a double quote, e.g. 12 becomes 12".
		holder.mTimeTv.setText(time+"\"");
		//根据录音时间赋予按钮长度
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(getRadioWidth(time),(int) MyConfig.CONTEXT.getResources().getDimension(R.dimen.dp_40));
		holder.mRadioBtn.setLayoutParams(lp);
        // A fresh listener is attached on every bind, so a recycled view plays the message it now
        // shows, not the one it held before.
        holder.mRadioBtn.setOnClickListener(new MyOnRadioClickListener(mMessageBean,holder.mRadioBtn));
	}
	
	/**
	 * 根据语音的秒数，设置按钮的宽度
	 * 
	 * @param time 语音的长度
	 * @return 按钮的宽度
	 */
    protected int getRadioWidth(int time) {
        // A zero duration counts as one second and anything over 35 is capped at 35, so before the
        // screen cap the width lies between 1 and 5.25 times the dp_40 dimension.
        int count = (time == 0) ? 1 : time;
        count = (count > 35) ? 35 : count;
        float minWidth = MyConfig.CONTEXT.getResources().getDimension(R.dimen.dp_40);
        // Each second past the first adds an eighth of the base width; with an 80 px base, 9 s
        // gives 80*8/8+80 = 160 px and 35 s gives 340+80 = 420 px.
        int RadioWidth = (int) ((int) (((count - 1) * minWidth) / 8) + minWidth);
        // The result never exceeds the window width minus two base widths, e.g. 1080 - 160 = 920
        // px with an 80 px base.
        int MaxWidth = (int) (AppContext.getInstance().getWindowWidth() - 2 * minWidth);
        if (RadioWidth > MaxWidth) {
            RadioWidth = MaxWidth;
        }
        return RadioWidth;
    }
    
    /**
     * 点击中间图片时，对语音进行播放
     */
    class MyOnRadioClickListener implements View.OnClickListener {
        // 3张图片循环使用
        protected int[] pics = mPics;
        // 扬声器动画是否启动
        boolean mIsPlaying;
        /**
         * Message whose URL is read again on every tap.
         */
        MessageBean mMessageBean;
        // 点击对应的图片
        ImageButton mBtn;
        // 当前图片，3张图循环
        int mPosition;
        // 上次切换图片的时间
        long mRecordTime;
        // 用于修改ui的Handler
        Handler mHandler;

        public MyOnRadioClickListener(MessageBean mMessageBean, ImageButton btn) {
            this.mMessageBean = mMessageBean;
            mBtn = btn;
            mIsPlaying = false;
            // Receives frame counters from the animation thread and sets the icon on the thread
            // this listener was built on; index % 3 turns the ever-growing counter into 0, 1, 2, 0
            // and so on.
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int index = (int) msg.obj;
                    mBtn.setImageResource(pics[index % 3]);
                }
            };
        }

        /**
         * On Android M and later, playback needs WRITE_EXTERNAL_STORAGE. Without it the tap only
         * requests the permission (request code 5), and the user must tap again after granting it.
         * With the permission, the tap toggles: it starts playback when this listener is idle and
         * stops it otherwise.
         */
        private void play(String path){
        	 // 检查读取的权限
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(MyConfig.CONTEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 5);
            } else {
                if (!mIsPlaying) {
                    startPlay(path);
                } else {
                    stopPlay();
                }
            }
        }
        
        /**
         * Clearing the flag first ends the animation thread's loop; reset then stops whatever the
         * shared player was playing.
         */
        private void stopPlay() {
            mIsPlaying = false;
            // 停止播放录音
            mMediaPlayer.reset();
            // 恢复扬声器图片
            mBtn.setImageResource(pics[2]);
        }

        private void startPlay(final String path) {
        	mMediaPlayerUtil.switchMediaPlayer();
            // 开启播放状态
            mIsPlaying = true;
            // Seeds the frame timer so the first frame change comes about 200 ms after the tap.
            mRecordTime = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Spins while playing and, once 200 ms have passed since the last frame,
                    // advances mPosition and posts it; the loop ends by itself when any stop path
                    // clears mIsPlaying.
                    while (mIsPlaying) {
                        if (System.currentTimeMillis() - mRecordTime < 200) {
                            continue;
                        }
                        mPosition++;
                        Message msg = new Message();
                        msg.obj = mPosition;
                        mHandler.sendMessage(msg);
                        mRecordTime = System.currentTimeMillis();
                    }
                }
            }).start();
            // If MediaPlayerUtil reports a switch, this bubble stops its animation and shows the
            // idle icon.
            mMediaPlayerUtil.setSwitchListener(new MediaPlayerUtil.OnSwitchListener(){

				@Override
				public void onSwitch() {
					mIsPlaying=false;
					mBtn.setImageResource(pics[2]);
				}});
            // 播放录音
            mMediaPlayer.reset();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放结束后，停止动画和录音
                    mIsPlaying = false;
                    mBtn.setImageResource(pics[2]);
                }
            });
            // The reset just before puts the player into the idle state that setDataSource needs;
            // prepare runs synchronously, so start follows only once the source is ready.
            try {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed load rolls back the playing state, so the next tap tries to start again
                // instead of stopping.
                mIsPlaying = false;
                mBtn.setImageResource(pics[2]);
            }
        }
        
        @Override
        public void onClick(View v) {
        	String url;
        	// A URL may hold several entries separated by |; only the first is played, e.g. a|b
        	// plays a.
        	if(mMessageBean.getUrl().contains("|")){
        		url=mMessageBean.getUrl().split("\\|")[0];
        	}else{
        		url=mMessageBean.getUrl();
        	}
        	if (url.contains("file://")) {
                // 本地播放
                String path = url.replace("file://", "");
                if (new File(path).exists()) {
                    play(path);
                }
            } else {
                play(url);
            }
        }
    }
    
	/**
	 * Holder for the voice layout, adding the play button, duration label and progress bar to the
	 * common fields.
	 */
	static class RadioMsgViewHolder extends BaseViewHolder{
		ProgressBar mProgressBar;
		ImageButton mRadioBtn;
		TextView mTimeTv;
		public RadioMsgViewHolder(int type) {
			super(type);
		}
	}
}
