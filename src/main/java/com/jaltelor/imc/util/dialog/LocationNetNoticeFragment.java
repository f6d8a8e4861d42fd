/*
 * A confirm dialog whose message comes from the "content" argument; the sure button hands control
 * to a ClickSure callback set through setClickSureListener, while the cancel button only
 * dismisses. initFindView must bind the three text views before initData fills in the message and
 * initEvent attaches the two click handlers.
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

public class LocationNetNoticeFragment extends BaseDialogFragment {


    private TextView mSureTv;
    private TextView mCancelTv;
    private TextView mContentTv;
    private ClickSure mClickSure;


    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_loc_net_notice, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Arguments must have been set before the dialog is shown; a missing "content" key gives
        // null, which the text view shows as empty text.
        String content = bundle.getString("content");

        mContentTv.setText(content);
    }

    @Override
    protected void initEvent() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sure click leaves the dialog open, so closing it is up to the callback, which
                // must be registered before the first click.
                mClickSure.clickSure();
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setClickSureListener(ClickSure clicksure) {
        this.mClickSure = clicksure;
    }
}
