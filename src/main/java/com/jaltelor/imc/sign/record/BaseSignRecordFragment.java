/*
 * Base for sign record fragments; holds a progress dialog field that subclasses close with a short
 * delay.
 */
package com.jaltelor.imc.sign.record;

import android.os.Handler;

import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;

/**
 * Description:签到记录
 */

public abstract class BaseSignRecordFragment extends BaseFragment {
    protected ProgressBarDialogFragment mProgressBarDialogFragment;
    private Handler handler;


    protected void showProgressDialogFragment(String message) {
    }

    /**
     * 延迟关闭进度条
     */
    protected void dismiss() {
        if (mProgressBarDialogFragment != null) {
            // The Handler posts to the calling thread's looper after 500 ms, and the null check is
            // made only when dismiss is called.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBarDialogFragment.dismiss();
                }
            }, 500);
        }
    }

}
