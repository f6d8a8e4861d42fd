/*
 * Offers a menu of mail choices built at runtime: a fixed row for internal mail, one row per outer
 * mail address passed in the "mList" argument, and a closing row. Each row is inflated from the
 * same item layout into mLl, and tapping it either launches the matching activity or simply
 * dismisses the dialog.
 */
package com.jaltelor.imc.util.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.EmailBean;
import com.jaltelor.imc.email.send.SendInnerEmailActivity;
import com.jaltelor.imc.email.send.SendOuterEmailActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;

import java.util.List;

/**
 * 内外电函选择DialogFragment
 */
public class SendEmailDialogFragment extends BaseDialogFragment {
    private LinearLayout mLl;


    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_send_email, null);
    }

    @Override
    protected void initFindView(View v) {
        mLl = (LinearLayout) v.findViewById(R.id.ll);
    }

    @Override
    protected void initData() {
        //内部电函
        View mInnerView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_item, mLl, false);
        // Rows are inflated with mLl as parent for their layout params but not attached, then
        // added explicitly, so their order on screen is the order of the addView calls.
        TextView mContenTvInner = (TextView) mInnerView.findViewById(R.id.tv_content);
        mContenTvInner.setText("内部电函");
        mInnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mInnerIntent = new Intent(getActivity(), SendInnerEmailActivity.class);
                startActivity(mInnerIntent);
                dismiss();

            }
        });
        mLl.addView(mInnerView);

        getViewFromArgument();

        getCancelView();

    }

    private void getViewFromArgument() {
        // Requires a non-null "mList" argument; an empty list yields only the internal row and the
        // closing row.
        List<EmailBean> mList = (List<EmailBean>) getArguments().getSerializable("mList");
        for (int i = 0; i < mList.size(); i++) {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_item, mLl, false);
            TextView mContentTv = (TextView) mView.findViewById(R.id.tv_content);
            final String name = mList.get(i).getName();
            mContentTv.setText(name);

            mLl.addView(mView);
            // Captured per row, so each listener sends its own id. The id goes as a string under
            // "OuterMailAddr_ID", together with "Name", inside the "extra" bundle.
            final int OuterMailAddr_ID = mList.get(i).getId();
            mContentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("OuterMailAddr_ID", OuterMailAddr_ID + "");
                    bundle.putString("Name", name);
                    Intent mOuterIntent = new Intent(getActivity(), SendOuterEmailActivity.class);
                    mOuterIntent.putExtra("extra", bundle);
                    // Started for a result with request code 1 from this fragment, after which the
                    // dialog is dismissed.
                    startActivityForResult(mOuterIntent, 1);
                    dismiss();
                }
            });
        }

    }


    /**
     * The closing row is added last, so it sits below the address rows.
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


    @Override
    protected void initEvent() {
    }

}
