/*
 * Lets the user switch the source of outer mail by listing each entry of the "mList" argument as a
 * name(address) row inside mLl. Picking a row reports its id to the OnSwitchOutEmailClickListener
 * and closes the dialog. The separate cancel text hands control to the stored cancel listener.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.EmailClassifyBean;
import com.jaltelor.imc.util.base.BaseDialogFragment;

import java.util.List;

/**
 * 切换外电来源
 */
public class SendOutEmailDialogFragment extends BaseDialogFragment {

    private LinearLayout mLl;

    /**
     * This class's own copy of the cancel callback, stored by the overriding setOnCancelListener
     * and called from the cancel text.
     */
    private BaseDialogFragment.OnCancelListener mOnCancelListener;
    private OnSwitchOutEmailClickListener mOnSwitchOutEmailClickListener;
    private TextView mNext;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_send_out_email, null);
    }

    @Override
    protected void initFindView(View v) {
        mLl = (LinearLayout) v.findViewById(R.id.ll);
        mNext = (TextView) v.findViewById(R.id.cancel_next_tv);
    }

    @Override
    protected void initData() {
        getViewFromArgument();

    }


    @Override
    protected void initEvent() {
        // Only notifies the cancel listener; this handler does not dismiss, so closing is left to
        // that listener.
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.cancel();
                }

            }
        });
    }

    private void getViewFromArgument() {
        // Requires a non-null "mList" argument; each row's id is captured in a final local for its
        // own listener.
        List<EmailClassifyBean> mList = (List<EmailClassifyBean>) getArguments().getSerializable("mList");
        for (int i = 0; i < mList.size(); i++) {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_item, mLl, false);
            TextView mContentTv = (TextView) mView.findViewById(R.id.tv_content);
            String stationName = mList.get(i).getName();
            String address = mList.get(i).getAddress();
            final int id = mList.get(i).getId();

            mContentTv.setText(stationName + "(" + address + ")");
            mLl.addView(mView);

            mContentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no switch listener set, tapping a row does nothing and the dialog stays
                    // open.
                    if (mOnSwitchOutEmailClickListener != null) {
                        mOnSwitchOutEmailClickListener.switchOutEmail(id);
                        dismiss();
                    }
                }
            });
        }

    }


    /**
     * Builds a row labelled 下次再发 that dismisses the dialog when tapped.
     */
    private void getCancelView() {
        View mInnerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_item, mLl, false);
        TextView mContenTvInner1 = (TextView) mInnerView1.findViewById(R.id.tv_content);
        mContenTvInner1.setText("下次再发");
        mContenTvInner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mLl.addView(mInnerView1);
    }

    public void setOnSwitchOutEmailClickListener(OnSwitchOutEmailClickListener mOnSwitchOutEmailClickListener) {
        this.mOnSwitchOutEmailClickListener = mOnSwitchOutEmailClickListener;
    }

    @Override
    public void setOnCancelListener(BaseDialogFragment.OnCancelListener mOnCancelListener) {
        this.mOnCancelListener = mOnCancelListener;
    }

    public interface OnSwitchOutEmailClickListener {
        void switchOutEmail(int serviceId);

    }

}
