/*
 * A picker dialog that lists the email classifications passed in under "listInner" and reports the
 * id of the one chosen. initData builds the adapter from that list and keeps the same list, so a
 * tapped position maps straight back to its bean. initEvent sends that id to the listener set
 * through setMyOnItemClickListener and then dismisses, while cancel only dismisses.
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
import com.jaltelor.imc.email.model.EmailClassifyBean;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.adapter.MoveEmailAdapter;

import java.util.List;

public class MoveEmailDialogFragment extends BaseDialogFragment {
    private ListView mListView;

    private MoveEmailAdapter mAdapter;
    private TextView mCancelTv;
    private List<EmailClassifyBean> mInnerList;
    private MyOnItemClickListener mOnItemClickListener;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_move_email, null);
    }

    @Override
    protected void initFindView(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {
        Bundle bundle=getArguments();
        // The argument must hold a List of EmailClassifyBean; the same list backs both the adapter
        // and the click lookup, so positions line up.
        mInnerList = (List<EmailClassifyBean>) bundle.getSerializable("listInner");
        mAdapter = new MoveEmailAdapter(mInnerList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called before dismiss and must have been set beforehand.
                mOnItemClickListener.onItemClick(mInnerList.get(position).getId());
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

    // 当前 Fragment 的监听内部接口
    public interface MyOnItemClickListener {
        /**
         * Receives the id of the chosen classification, not its list position.
         */
        void onItemClick(int itemId);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
