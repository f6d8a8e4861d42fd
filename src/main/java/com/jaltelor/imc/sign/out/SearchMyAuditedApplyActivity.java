/*
 * Search screen for the applications the current user has audited: handleSearchEvent passes the
 * keyword, page and size to SearchMyAuditedApplyPresenterImpl. Results come back through
 * getMyAuditedList into the list backing AuditHistoryAdapter, and a tap opens a detail screen
 * chosen by the record's status.
 */
package com.jaltelor.imc.sign.out;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelor.imc.sign.audit.AuditedOutApplyDetailActivity;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.audit.presenter.AuditHistoryAdapter;
import com.jaltelor.imc.sign.out.presenter.SearchMyAuditedApplyPresenterImpl;
import com.jaltelor.imc.util.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索"我审批的"
 */

public class SearchMyAuditedApplyActivity extends BaseSearchApplyActivity {

    @Override
    public void getAuditedList(List list) {
        // This callback shows none of its results; it only hides the loading view.
        relativeLayout_loading.setVisibility(View.GONE);
    }

    @Override
    public void getMyAuditedList(List<ApplyAuditBean> list) {
        relativeLayout_loading.setVisibility(View.GONE);
        // A result counts as empty when the first record has no unit name; then the no-content
        // image shows and earlier rows stay in the list.
        if(list != null && list.size()>0 && list.get(0).getOutUnitName() != null){
            mListView.BOTH = true;
            relative_no_content_imag.setVisibility(View.GONE);
            // Clears and refills the same list the adapter was built with, so notifyDataSetChanged
            // shows the new rows; each result replaces the old rows rather than adding to them.
            mRecordBeanList.clear();
            mRecordBeanList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }else{
            relative_no_content_imag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setPresenter() {
        LogUtils.e("搜索----------------SearchMyAuditedApplyActivity");
        mPresenter = new SearchMyAuditedApplyPresenterImpl(this);
        // 得到出差申请记录实体类
        mRecordBeanList = new ArrayList<>();
        mAdapter = new AuditHistoryAdapter(mRecordBeanList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pending application (status 0) opens its own detail, where it can be revoked or edited.
                Intent intent = new Intent(SearchMyAuditedApplyActivity.this, mRecordBeanList.get(position-1).getStatus() == 0
                        ? ToAuditOutApplyDetailActivity.class : AuditedOutApplyDetailActivity.class);
                // The detail screen receives the record at position - 1, passing its apply ID and
                // status as the "id" and "status" extras.
                intent.putExtra("id",mRecordBeanList.get(position-1).getApply_ID());
                intent.putExtra("status",mRecordBeanList.get(position-1).getStatus());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void handleSearchEvent() {
        mPresenter.getApply(mKeyWord,mPage,mSize);
    }
}
