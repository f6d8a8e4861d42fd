/*
 * Lets the user pick an approver: on start the presenter loads the approver list, and getAuditList
 * copies it into the list the adapter shows. Tapping a row returns that AuditBean to the caller as
 * the "bean" extra with RESULT_OK and closes the screen.
 */
package com.jaltelor.imc.sign.out;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.AuditBean;
import com.jaltelor.imc.sign.out.presenter.ApplySelAuditPersonAdapter;
import com.jaltelor.imc.sign.out.presenter.OutApplySelAuditPresenter;
import com.jaltelor.imc.sign.out.presenter.OutApplySelAuditPresenterImpl;
import com.jaltelor.imc.sign.out.view.OutApplySelAuditView;
import com.jaltelor.imc.util.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择审核人主界面
 */

public class ApplySelAuditPersonActivity extends BaseActivity implements OutApplySelAuditView {

    private LinearLayout mReturnLl;
    private ListView mListView;
    private List<AuditBean> mAuditBeanList;
    private ApplySelAuditPersonAdapter mAdapter;
    private OutApplySelAuditPresenter mPresenter;


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_sel_audit_person);

    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mAuditBeanList = new ArrayList<>();
        // The adapter reads this list instance, so getAuditList refills it in place instead of
        // replacing it.
        mAdapter = new ApplySelAuditPersonAdapter(mAuditBeanList);
        mListView.setAdapter(mAdapter);
        mPresenter = new OutApplySelAuditPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        // The load starts here, after initData has built the presenter and adapter.
        mPresenter.getApproverList();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the launching intent, so the result also carries whatever extras the
                // caller sent.
                Intent intent = getIntent();
                // The cast needs AuditBean to be Serializable at runtime, or it throws
                // ClassCastException.
                intent.putExtra("bean", (Serializable) mAuditBeanList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void getAuditList(List<AuditBean> auditBeanList) {
        // Clear then addAll replaces every row, so a repeated callback doesn't duplicate them.
        mAuditBeanList.clear();
        mAuditBeanList.addAll(auditBeanList);
        mAdapter.notifyDataSetChanged();
    }
}
