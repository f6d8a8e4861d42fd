/*
 * Lists the CaseBean items from the "listCase" argument through RemarkEmailAdapter. A tap hands
 * the tapped item to the listener and closes the dialog. Cancel closes it without a callback.
 * mCaseList is the same list given to the adapter, so a list position maps straight to an item.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.adapter.RemarkEmailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件标记到项目: 列出参数"listCase"中的项目, 点击一项回调它并关闭
 */
public class RemarkEmailDialogFragment extends BaseDialogFragment {

    private TextView mTitleTv;
    private TextView mCancelTv;
    private ListView mListView;
    /**
     * Backs both the adapter and the click lookup; it is never null after initData.
     */
    private List<CaseBean> mCaseList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(CaseBean caseBean);
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_list_select, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mListView = (ListView) view.findViewById(R.id.list_view);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        mTitleTv.setText("标记到项目");
        Bundle bundle = getArguments();
        // A missing bundle or list falls back to an empty list, so the adapter and get(position)
        // always have a list to work on.
        if (bundle != null && bundle.getSerializable("listCase") != null) {
            // The cast is unchecked, so elements that are not CaseBean fail only when they are
            // read.
            mCaseList = (List<CaseBean>) bundle.getSerializable("listCase");
        } else {
            mCaseList = new ArrayList<>();
        }
        mListView.setAdapter(new RemarkEmailAdapter(mCaseList));
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    // There are no header rows here, so position 0 is the first item.
                    mOnItemClickListener.onItemClick(mCaseList.get(position));
                }
                // Closes after every tap, even when no listener is set.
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

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
