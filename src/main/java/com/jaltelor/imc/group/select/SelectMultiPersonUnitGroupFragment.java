/*
 * Lets the user pick people from the unit's group tree, which UnitGroupSelPersonUtil builds inside
 * mLl. initData passes it the listSend and addPerson arguments and registers a listener. Confirm
 * asks the util for the picked people. When they arrive, the listener copies them into
 * mAllPersonList, hides the fragment and fires the select listener, and getList returns that copy.
 */
package com.jaltelor.imc.group.select;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.group.presenter.UnitGroupSelPersonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectMultiPersonUnitGroupFragment extends BaseSelectMultiPersonFragment {
    private LinearLayout mLl;
    /**
     * Filled only by the util's callback, and cleared and refilled in place so the object getList
     * returns keeps the latest picks.
     */
    private List<Map<String, Object>> mAllPersonList;

    /**
     * An empty UnitGroupBean created in initData and handed to the util.
     */
    private UnitGroupBean mObject;

    private UnitGroupSelPersonUtil mUnitGroupSelPersonUtil;

    private TextView mSureTv, mTitleTv;
    private LinearLayout mReturnLl;
    private List<Map<String, Object>> mSelList;
    private List<Map<String, Object>> mSendList;

    public SelectMultiPersonUnitGroupFragment() {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_select_more_person_unit, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mLl = (LinearLayout) view.findViewById(R.id.ll);
        mReturnLl = (LinearLayout) view.findViewById(R.id.ll_return);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        mTitleTv.setText("单位群组");
        mObject = new UnitGroupBean();
        mAllPersonList = new ArrayList<>();

        if (getArguments() != null) {
            // Uses get rather than getSerializable; mSendList stays null when arguments or the key
            // are missing.
            mSendList = (List<Map<String, Object>>) getArguments().get("listSend");
            if (getArguments().getSerializable("addPerson") != null) {
                mSelList = (List<Map<String, Object>>) getArguments().getSerializable("addPerson");
            }
        }

        // Both lists may be null here when the matching arguments are missing.
        mUnitGroupSelPersonUtil = new UnitGroupSelPersonUtil(mLl, mObject, mSendList,mSelList);
        mUnitGroupSelPersonUtil.setOnAllPersonGetListener(new UnitGroupSelPersonUtil.OnAllPersonGetListener() {
            @Override
            public void onAllPersonGet(List<Map<String, Object>> allPersonList) {
                // Copies into the existing list rather than keeping allPersonList, so earlier
                // results from getList see the update.
                mAllPersonList.clear();
                mAllPersonList.addAll(allPersonList);
                //隐藏
                getActivity().getSupportFragmentManager().beginTransaction().hide(SelectMultiPersonUnitGroupFragment.this).commit();
                if (mOnSelectListener!=null) {
                    mOnSelectListener.onSelect();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().hide(SelectMultiPersonUnitGroupFragment.this).commit();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only starts collecting; hiding and notifying happen later, in
                // onAllPersonGet.
                mUnitGroupSelPersonUtil.getUnitPerson();
            }
        });
    }

    /**
     * Empty until the util reports, then holds the last reported selection.
     */
    public List<Map<String, Object>> getList() {
        return mAllPersonList;
    }
}
