/*
 * Offers delete actions for an email and picks which buttons to show from the optional boolean
 * argument under KEY_RECYCLE. Each action button reports a type code to the OnDeleteListener and
 * then dismisses: 1 for the recycle button, 2 for recover and 3 for delete. Cancel only dismisses.
 * The listener must be set before any action button is tapped.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * 删除邮件Fragment弹窗
 */
public class DeleteEmailDialogFragment extends BaseDialogFragment {
    /**
     * Argument key; true means the email is already in the recycle bin.
     */
    public static final String KEY_RECYCLE = "isRecycle";
    private TextView mRecycleTv;
    private TextView mDeleteTv;
    private TextView mCancelTv;
    private TextView mRecoverTv;
    private OnDeleteListener mOnDeleteListener;

    @Override
    protected View getDialogView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.dialog_email_delete, null);
    }

    @Override
    protected void initFindView(View view) {
        mRecycleTv = (TextView) view.findViewById(R.id.tv_recyle);
        mDeleteTv = (TextView) view.findViewById(R.id.tv_delete);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mRecoverTv = (TextView) view.findViewById(R.id.tv_recover);
        // Default layout state: only the recycle and cancel buttons are visible.
        mDeleteTv.setVisibility(View.GONE);
        mRecoverTv.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // With no arguments or no KEY_RECYCLE key, the defaults from initFindView stay. True swaps
        // the recycle button for delete and recover, and false restores the default.
        if (getArguments() != null && getArguments().containsKey(KEY_RECYCLE)) {
            //当前处于回收站中
            if (getArguments().getBoolean(KEY_RECYCLE)) {
                mDeleteTv.setVisibility(View.VISIBLE);
                mRecycleTv.setVisibility(View.GONE);
                mRecoverTv.setVisibility(View.VISIBLE);

            } else {
                mDeleteTv.setVisibility(View.GONE);
                mRecycleTv.setVisibility(View.VISIBLE);
                mRecoverTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initEvent() {
        mRecycleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, while the dialog is still attached.
                mOnDeleteListener.delete(1);
                dismiss();
            }
        });
        mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 can only be sent when KEY_RECYCLE was true, because otherwise the delete
                // button stays gone.
                mOnDeleteListener.delete(3);
                dismiss();
            }
        });
        mRecoverTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 likewise needs KEY_RECYCLE to be true, since recover is hidden by
                // default.
                mOnDeleteListener.delete(2);
                dismiss();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        void delete(int type);
    }
}
