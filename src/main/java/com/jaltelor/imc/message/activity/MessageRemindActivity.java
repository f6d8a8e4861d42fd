/*
 * Shows a message reminder dialog built from intent extras and closes itself when the dialog is
 * dismissed. initData reads the name, content, id, username and time from the launching intent,
 * converts the time through DataTransform.compare, and registers the activity with
 * KeepLiveManager; initEvent then shows the dialog. onNewIntent reads the same extras from a newly
 * delivered intent and shows a fresh dialog for it.
 */
package com.jaltelor.imc.message.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jaltelor.imc.alive.KeepLiveManager;
import com.jaltelor.imc.util.base.BaseRemindActivity;
import com.jaltelor.imc.util.dialog.MessageRemindDialogFragment;
import com.jaltelor.imc.util.utils.DataTransform;

public class MessageRemindActivity extends BaseRemindActivity {


    private MessageRemindDialogFragment mDialogFragment;
    private String mName;
    private String mContent;
    private String mTime;
    private int mId;
    private String mUserName;

    /**
     * A new intent replaces name, content, time, id and username.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        mName = intent.getStringExtra("name");
        mContent = intent.getStringExtra("content");
        // The id defaults to 0 when the extra is absent.
        mId = intent.getIntExtra("id", 0);
        mUserName = intent.getStringExtra("username");
        try {
            mTime = DataTransform.compare(intent.getStringExtra("time"));
        } catch (Exception e) {//时间无法比较时置空
            mTime = "";
        }
        // A new fragment is built for each reminder, so the arguments set in showDialog go to a
        // fragment that has not been added yet.
        mDialogFragment = new MessageRemindDialogFragment();
        showDialog();
    }

    @Override
    public void initData() {
        mName = getIntent().getStringExtra("name");
        mContent = getIntent().getStringExtra("content");
        mId = getIntent().getIntExtra("id", 0);
        mUserName = getIntent().getStringExtra("username");
        try {
            mTime = DataTransform.compare(getIntent().getStringExtra("time"));
        } catch (Exception e) {//时间无法比较时置空
            mTime = "";
        }
        // Registers this instance with KeepLiveManager after the extras are read.
        KeepLiveManager.getInstance().setRemindActivity(this);

    }

    @Override
    protected void initEvent() {
        // The first dialog is created here rather than in initData; onNewIntent builds its own for
        // later reminders.
        mDialogFragment = new MessageRemindDialogFragment();
        showDialog();
    }

    private void showDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("name", mName);
        bundle.putString("content", mContent);
        bundle.putString("time", mTime);
        bundle.putString("username", mUserName);
        bundle.putInt("id", mId);
        mDialogFragment.setArguments(bundle);
        mDialogFragment.show(getFragmentManager(), "alarmDialog");
        // Runs the show transaction immediately, so the fragment is added before setCancelable and
        // the dismiss listener are applied.
        getFragmentManager().executePendingTransactions();
        mDialogFragment.setCancelable(true);
        mDialogFragment.setOnDismissListener(new MessageRemindDialogFragment.OnDismissListener() {
            @Override
            public void dismiss() {
                // Dismissing the dialog finishes the activity, so the activity closes along with
                // its dialog.
                finish();
            }
        });
    }
}
