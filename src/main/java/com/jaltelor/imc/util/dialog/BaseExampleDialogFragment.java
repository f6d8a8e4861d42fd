/*
 * Shows a two-button confirm dialog whose content, confirm label and cancel label come from the
 * "content", "sure" and "cancel" argument strings. Confirm goes to the ClickSure set through
 * setClickSureListener and cancel goes to mOnCancelListener. Neither tap dismisses the dialog
 * here, so dismissal is up to those listeners.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;

/**
 * 示例Fragment弹窗
 */
public class BaseExampleDialogFragment extends BaseDialogFragment {

    private TextView mSureTv;
    private TextView mCancelTv;
    private ClickSure mClickSure;
    private TextView mContentTv;



    @Override
    protected View getDialogView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.dialog_to_offline_sign, viewGroup, false);
    }

    @Override
    protected void initFindView(View view) {
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        // Expects arguments to be set before the dialog is shown.
        Bundle arguments = getArguments();
        String cancel = arguments.getString("cancel");
        String sure = arguments.getString("sure");
        String content = arguments.getString("content");
        mContentTv.setText(content);
        mSureTv.setText(sure);
        mCancelTv.setText(cancel);
    }

    @Override
    protected void initEvent() {
        //确定的事件
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setClickSureListener to have been called before the first tap.
                mClickSure.clickSure();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnCancelListener is inherited from BaseDialogFragment.
                mOnCancelListener.cancel();
            }
        });
    }

    public void setClickSureListener(ClickSure clickSure) {
        mClickSure = clickSure;
    }
}
