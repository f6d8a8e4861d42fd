/*
 * Shows a bottom sheet of extra email actions, TRANSMIT, MOVE and INFO, plus cancel. Each action
 * reports its code to the OnClickListener and then dismisses; cancel only dismisses. onStart
 * stretches the dialog to full screen width with content height and pins it to the bottom edge.
 */
package com.jaltelor.imc.util.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

/**
 * 邮件的更多操作弹窗
 */
public class EmailMoreHandleDialogFragment extends BaseDialogFragment {
    /**
     * Codes passed to OnClickListener.onClick; callers compare the value they receive against
     * these constants.
     */
    public static final int TRANSMIT = 0;
    public static final int MOVE = 1;
    public static final int INFO = 2;
    private TextView mTransmitTv;
    private TextView mInfoTv;
    private TextView mMoveTv;
    private TextView mCancelTv;
    /**
     * Must be set before any action is tapped; the cancel button does not use it.
     */
    private OnClickListener mOnClickListener;

    @Override
    protected View getDialogView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.dialog_email_more, null);
    }

    @Override
    protected void initFindView(View view) {
        mTransmitTv = (TextView) view.findViewById(R.id.tv_transmit);
        mInfoTv = (TextView) view.findViewById(R.id.tv_information);
        mMoveTv = (TextView) view.findViewById(R.id.tv_move);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initEvent() {
        mTransmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(TRANSMIT);
                dismiss();
            }
        });
        mMoveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(MOVE);
                dismiss();
            }
        });
        mInfoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(INFO);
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

    @Override
    public void onStart() {
        // The size is applied after super.onStart(), because the dialog window is shown there.
        super.onStart();
        // Width is the display width in pixels, for example 1080 on a 1080-pixel-wide screen, so
        // the sheet spans edge to edge.
        setDialogSizeAndGrivaty(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(int whichPart);
    }
}
