/*
 * Lists the daily rules passed in the "list" argument, one inflated text row per rule, and closes
 * when the cancel text is tapped.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.DailyRule;
import com.jaltelor.imc.util.base.BaseDialogFragment;

import java.util.List;

public class SignRuleDialogFragment extends BaseDialogFragment {
    private TextView mCancelTv;
    private LinearLayout mContainerLl;
    private List<DailyRule> ruleList;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_sign_rule, container, false);
    }

    @Override
    protected void initFindView(View rootView) {
        mCancelTv = (TextView) rootView.findViewById(R.id.tv_cancel);
        mContainerLl = (LinearLayout) rootView.findViewById(R.id.container_ll);
    }

    @Override
    protected void initData() {
        // Needs arguments holding a "list" of DailyRule; the cast is unchecked, so a wrong element
        // type fails later when getRuleContent is called.
        ruleList = (List<DailyRule>) getArguments().getSerializable("list");
        setRuleView();
    }


    private void setRuleView() {
        // Clearing first keeps rows from doubling if initData runs again on the same view.
        mContainerLl.removeAllViews();
        for (int i = 0; i < ruleList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_daily_rule_ll
                    , mContainerLl, false);
            mContainerLl.addView(view);
            TextView mContentTv = (TextView) view.findViewById(R.id.tv_content);
            mContentTv.setText(ruleList.get(i).getRuleContent());
        }
    }

    @Override
    protected void initEvent() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
