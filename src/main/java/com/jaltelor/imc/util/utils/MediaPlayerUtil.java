/*
 * Keeps one MediaPlayer for the whole app, created with a lazily built singleton, together with
 * one switch listener. A player that is about to start calls switchMediaPlayer, which stops
 * current playback and notifies the listener still registered by the previous player. It then
 * registers its own listener with setSwitchListener. Only one listener is held, so each set
 * replaces the last one.
 */
package com.jaltelor.imc.util.utils;

import android.media.MediaPlayer;

/**
 * 全局唯一的MediaPlayer: 切换播放时通知上一个播放者
 */
public class MediaPlayerUtil {

    private static MediaPlayerUtil sInstance;
    private MediaPlayer mMediaPlayer;
    private OnSwitchListener mSwitchListener;

    private MediaPlayerUtil() {
        mMediaPlayer = new MediaPlayer();
    }

    public static synchronized MediaPlayerUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayerUtil();
        }
        return sInstance;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 开始新的播放前调用: 停止正在播放的, 并通知它的监听
     */
    public void switchMediaPlayer() {
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (mSwitchListener != null) {
            mSwitchListener.onSwitch();
        }
    }

    public void setSwitchListener(OnSwitchListener listener) {
        mSwitchListener = listener;
    }

    public interface OnSwitchListener {
        void onSwitch();
    }
}
