/*
 * A progress dialog for sending a file. The layout supplies a progress bar and a title view, and
 * callers push updates through setProgress. That method only works after initFindView has bound
 * the bar, because before then mProgressBar is still null. No click handlers are attached here.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

public class MessageSendFileDialogFragment extends BaseDialogFragment {
    private ProgressBar mProgressBar;

    protected TextView mTitleTv;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.message_send_file_dialog,container,false);
    }

    @Override
    protected void initFindView(View view) {
        mProgressBar= (ProgressBar) view.findViewById(R.id.progressBar);
        mTitleTv= (TextView) view.findViewById(R.id.tv_title);
    }

    public void setProgress(int progress){
        mProgressBar.setProgress(progress);
    }
}
