/*
 * Shows a tree of organisations passed in by the caller as nested, indented rows, marks the one
 * matching the current send id and returns the tapped organisation as the activity result.
 * initData reads the list and send_id from the intent's "extra" bundle. repeatView then builds the
 * tree depth-first, placing each node's children inside that node's own content layout.
 */
package com.jaltelor.imc.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.OrgBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelSendOrgActivity extends BaseActivity {

    private LinearLayout mReturnLl, mAllLl;

    private List<OrgBean> mOrgList;
    /**
     * Id of the organisation already chosen; a value of 0 never marks any row as selected.
     */
    private int sendId;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sel_send_org);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mAllLl = (LinearLayout) findViewById(R.id.ll);
    }

    @Override
    public void initData() {
        mOrgList = new ArrayList<>();
        // Expects the launching intent to carry this bundle with a serializable "list" of OrgBean
        // and an int "send_id".
        Bundle bundle = getIntent().getBundleExtra("extra");
        mOrgList = (List<OrgBean>) bundle.getSerializable("list");
        sendId = bundle.getInt("send_id");
        repeatView(mOrgList, mAllLl, 1);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 嵌套LinearLayout
    // 递归添加视图
    public void repeatView(List<OrgBean> beanList, LinearLayout mainLl, int index) {
        // Clears the container first so calling this again for the same layout does not stack
        // duplicate rows.
        mainLl.removeAllViews();  //防止重复添加页面
        for (int i = 0; i < beanList.size(); i++) {
            final OrgBean bean = beanList.get(i);
            View view = LayoutInflater.from(this).inflate
                    (R.layout.item_org_select, mainLl, false);
            mainLl.addView(view);
            RelativeLayout mParentRl = (RelativeLayout) view.findViewById(R.id.rl_parent);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mParentRl.getLayoutParams();
            // Indent grows with depth: top-level rows (index 1) get 1 × dp_18, their children 2 ×
            // dp_18, and so on.
            params.leftMargin = (int) (index * getResources().getDimension(R.dimen.dp_18));
            LogUtils.e("本层Left--------------" +
                    "index="+index+"         " +
                    "leftMargin="+params.leftMargin);
            mParentRl.setLayoutParams(params);

            TextView mNameTv = (TextView) view.findViewById(R.id.tv_name);
            ImageView mSelectIv = (ImageView) view.findViewById(R.id.iv_select);
            LinearLayout mItemLl = (LinearLayout) view.findViewById(R.id.ll_content);

            // The non-zero check keeps rows with ID 0 from being marked when sendId is also 0.
            if (bean.getID() != 0 && bean.getID() == sendId) {
                mSelectIv.setVisibility(View.VISIBLE);
            }
            mNameTv.setText(bean.getNAME());
            mNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getIntent();
                    // The tapped node is returned at any depth, not only at the top level.
                    intent.putExtra("bean", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            List<OrgBean> record = bean.getRecord();
            if (record != null && record.size() > 0) {
                // Recursion ends at nodes whose record is null or empty.
                repeatView(record, mItemLl, index + 1);
            }
        }
    }

}
