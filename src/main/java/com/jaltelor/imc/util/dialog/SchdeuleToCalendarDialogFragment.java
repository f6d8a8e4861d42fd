/*
 * Yes/no prompt asking whether to copy a schedule to the phone's calendar. It uses the shared
 * notice layout with a fixed title and text. The sure button only calls the ClickSure set through
 * setClickSureListener and leaves the dialog open, so the caller must dismiss it. Cancel just
 * closes it.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;

/**
 * 提示把日程同步到系统日历: 确定回调clickSure (调用者关闭), 取消关闭
 */
public class SchdeuleToCalendarDialogFragment extends BaseDialogFragment {

    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mSureTv;
    private TextView mCancelTv;
    /**
     * Set through setClickSureListener; it may stay null.
     */
    private ClickSure mClickSure;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_notice, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {
        // The text is fixed here, so no arguments are read.
        mTitleTv.setText("同步到日历");
        mContentTv.setText("是否将日程同步到手机日历？");
    }

    @Override
    protected void initEvent() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping sure does nothing and the dialog stays up.
                if (mClickSure != null) {
                    mClickSure.clickSure();
                }
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without notifying anyone.
                dismiss();
            }
        });
    }

    public void setClickSureListener(ClickSure clickSure) {
        mClickSure = clickSure;
    }
}
