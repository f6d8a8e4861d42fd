/*
 * Asks the user to confirm going to offline sign, or to check the network, with the message chosen
 * from the arguments. The sure text calls a ClickSure callback and the cancel text calls the base
 * class's mOnCancelListener. Neither click dismisses the dialog, so the callbacks must close it
 * themselves.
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

public class SignToOfflineFragment extends BaseDialogFragment {
    private TextView mSureTv;
    private TextView mCancelTv;
    private TextView mContentTv;
    private ClickSure mClickSure;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_to_offline_sign, container, false);
    }

    @Override
    protected void initFindView(View rootView) {
        mSureTv = (TextView) rootView.findViewById(R.id.tv_sure);
        mCancelTv = (TextView) rootView.findViewById(R.id.tv_cancel);
        mContentTv = (TextView) rootView.findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        int type = arguments.getInt("type");
        String cancel = arguments.getString("cancel");
        String content = arguments.getString("content");
        // A non-empty "content" argument wins; otherwise a type of 1 shows the check-network text,
        // and any other type shows the offline-sign text, including 0 when "type" is missing.
        if (null != content && !content.equals("")) {
            mContentTv.setText(content);
        } else if (type == 1) {
            mContentTv.setText(getString(R.string.check_net));
        } else {
            mContentTv.setText(getString(R.string.to_offline_sign));
        }

        // The cancel label comes from the caller through the "cancel" argument.
        mCancelTv.setText(cancel);
    }

    @Override
    protected void initEvent() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickSure != null) {
                    mClickSure.clickSure();
                }
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.cancel();
                }
            }
        });
    }

    /**
     * Must be set before the user taps sure, or the tap does nothing.
     */
    public void setClickSureListener(ClickSure clickSure) {
        this.mClickSure = clickSure;
    }
}
