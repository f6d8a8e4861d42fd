/*
 * Offers two actions for a message that failed to send: send it again or delete it. Each button
 * calls the matching OnHandleMsgListener method when one was set through setOnHandleMsgListener.
 * The dialog then closes whether or not a listener exists.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * function:消息发送失败操作框
 */

public class MsgSendAgainDialogFragment extends BaseDialogFragment {

    private TextView mSendAgainTv;
    private TextView mDeleteTv;

    private OnHandleMsgListener mListener;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_msg_send_again, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mSendAgainTv = (TextView) view.findViewById(R.id.tv_send_again);
        mDeleteTv = (TextView) view.findViewById(R.id.tv_delete);
    }

    @Override
    protected void initEvent() {
        mSendAgainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. Without it the tap only closes the dialog.
                if (mListener != null) {
                    mListener.onSendAgain();
                }
                dismiss();
            }
        });
        mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDelete();
                }
                dismiss();
            }
        });
    }

    public void setOnHandleMsgListener(OnHandleMsgListener listener) {
        this.mListener = listener;
    }

    /**
     * The two callbacks are reported before the dialog dismisses itself.
     */
    public interface OnHandleMsgListener {
        void onSendAgain();

        void onDelete();
    }
}
