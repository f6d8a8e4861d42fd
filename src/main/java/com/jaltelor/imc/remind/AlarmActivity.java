/*
 * Rings the device's default alarm sound and shows the reminder's title and content in a dialog
 * that cannot be cancelled. initData reads both values from the launching intent and starts
 * playback. initEvent then uses those fields to show the dialog, so it relies on initData having
 * set them first. The dialog's confirm button stops the sound and finishes the activity, and
 * onDestroy releases the player.
 */
package com.jaltelor.imc.remind;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.jaltelor.imc.util.base.BaseRemindActivity;
import com.jaltelor.imc.util.dialog.AlarmDialogFragment;

import java.io.IOException;

public class AlarmActivity extends BaseRemindActivity {
    private MediaPlayer mMediaPlayer;
    private String mContent;
    private String mTitle;

    @Override
    protected void initContentView() {
        super.initContentView();
    }

    @Override
    public void initData() {
        mTitle = getIntent().getStringExtra("title");
        mContent = getIntent().getStringExtra("content");

        startAlarm();
    }

    @Override
    protected void initEvent() {
        showDialog(mTitle, mContent);
    }

    private void showDialog(String title, String content) {
        AlarmDialogFragment dialogFragment = new AlarmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "alarmDialog");
        // This runs the show transaction right away, so the fragment is attached before it is made
        // non-cancellable and given its listener.
        getFragmentManager().executePendingTransactions();
        dialogFragment.setCancelable(false);
        dialogFragment.setOnSureClickListener(new AlarmDialogFragment.OnSureClickListener() {
            @Override
            public void onSureClickListener() {
                closeMediaPlayer();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    private void startAlarm() {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.reset();
            // The sound is the system's default ringtone for the alarm type.
            mMediaPlayer.setDataSource(getApplicationContext(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeMediaPlayer() {
        // The player is only stopped here; it is released in onDestroy.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

}
