/*
 * Shows a one-button alert dialog whose title and content come from the "title" and "content"
 * argument strings. The base class inflates the layout, initFindView binds the views and the
 * confirm handler, and initData then fills in the text. Tapping confirm dismisses the dialog first
 * and then notifies the optional listener.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseRemindDialogFragment;

/**
 * 感叹号
 */
public class AlarmDialogFragment extends BaseRemindDialogFragment {

    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mSureTv;
    /**
     * Optional; when it is null, the confirm button only dismisses the dialog.
     */
    private OnSureClickListener mOnSureClickListener;
    @Override
    protected View getDialogView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.dialog_alarm,viewGroup,false);
    }

    @Override
    protected void initFindView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnSureClickListener != null) {
                    mOnSureClickListener.onSureClickListener();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Expects arguments to be set before the dialog is shown; a missing key gives null, which
        // the TextView shows as empty text.
        mTitleTv.setText(getArguments().getString("title"));
        mContentTv.setText(getArguments().getString("content"));
    }

    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        mOnSureClickListener = onSureClickListener;
    }

    public interface OnSureClickListener{
        void onSureClickListener();
    }
}
