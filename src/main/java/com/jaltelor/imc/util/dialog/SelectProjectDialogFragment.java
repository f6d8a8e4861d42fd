/*
 * Project chooser whose first row is a fixed "none" entry, followed by the "CaseName" of each map
 * in the "listCase" argument. Tapping row 0 reports null. Any other row reports the map one place
 * before it in mCaseList, because the extra first row shifts every index by one. The dialog then
 * closes.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择所属项目: 第一项"无"回调null, 其他项回调参数"listCase"中对应的项目(Case_ID, CaseName), 然后关闭
 */
public class SelectProjectDialogFragment extends BaseDialogFragment {

    private TextView mTitleTv;
    private TextView mCancelTv;
    private ListView mListView;
    /**
     * A list of its own, filled from the argument's entries; empty when none are given.
     */
    private List<Map<String, Object>> mCaseList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(Map<String, Object> map);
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
        mTitleTv.setText("所属项目");
        Bundle bundle = getArguments();
        mCaseList = new ArrayList<>();
        if (bundle != null && bundle.getSerializable("listCase") != null) {
            // The cast is unchecked, so each element must be a map for the name loop below.
            mCaseList.addAll((List<Map<String, Object>>) bundle.getSerializable("listCase"));
        }
        List<String> names = new ArrayList<>();
        names.add("无");
        for (Map<String, Object> map : mCaseList) {
            // A map without "CaseName" shows the text "null", because String.valueOf turns a null
            // value into that word.
            names.add(String.valueOf(map.get("CaseName")));
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.listview_select_project, R.id.tv, names));
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    // Row 3 maps to mCaseList.get(2), and row 0 maps to null, which listeners must
                    // accept.
                    mOnItemClickListener.onItemClick(position == 0 ? null : mCaseList.get(position - 1));
                }
                // Closes after every row tap, whether or not a listener is set.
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
