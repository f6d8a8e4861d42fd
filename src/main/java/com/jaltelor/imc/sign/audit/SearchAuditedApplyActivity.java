/*
 * Searches the current user's audited applications on top of the shared search screen in
 * BaseSearchApplyActivity. setPresenter is the hook that creates the presenter, the result list,
 * its adapter and the row click handler. handleSearchEvent passes the base class's keyword, page
 * and size to the presenter. getAuditedList shows the results with the keyword passed to the
 * adapter, and a row tap opens AuditedOutApplyDetailActivity for that application.
 */
package com.jaltelor.imc.sign.audit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.audit.presenter.SearchAuditedApplyAdapter;
import com.jaltelor.imc.sign.out.BaseSearchApplyActivity;
import com.jaltelor.imc.sign.out.presenter.SearchAuditedApplyPresenterImpl;
import com.jaltelor.imc.util.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 外出审批》审批历史》搜索
 * 
 */
public class SearchAuditedApplyActivity extends BaseSearchApplyActivity {

    private SearchAuditedApplyAdapter mAdapter;
    private List<ApplyAuditBean> mAuditBeanList;

    @Override
    protected void setPresenter() {
        LogUtils.e("搜索----------------SearchAuditedApplyActivity");
        mPresenter = new SearchAuditedApplyPresenterImpl(this);
        mAuditBeanList = new ArrayList<ApplyAuditBean>();
        mAdapter = new SearchAuditedApplyAdapter(mAuditBeanList);
        mListView.setAdapter(mAdapter);

        // item点击跳转到签出申请详情页面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(SearchAuditedApplyActivity.this,
                        AuditedOutApplyDetailActivity.class);
                // List positions are offset by one from the list indices: a tap at position n
                // reads the bean at index n - 1.
                intent.putExtra("id", mAuditBeanList.get(position - 1)
                        .getApply_ID());
                startActivity(intent);
            }
        });
    }

    /**
     * @see com.jaltelor.imc.sign.out.BaseSearchApplyActivity#handleSearchEvent()
     */
    @Override
    protected void handleSearchEvent() {
        // mKeyWord, mPage and mSize are fields of the base class and are passed through unchanged.
        mPresenter.getApply(mKeyWord, mPage, mSize);
    }

    @Override
    public void getAuditedList(List list) {
        relativeLayout_loading.setVisibility(View.GONE);
        // A non-empty result replaces the rows, and the adapter gets the current keyword before it
        // redraws.
        if (list != null && list.size() > 0) {
            mListView.BOTH = false;
            mAuditBeanList.clear();
            mAuditBeanList.addAll(list);
            mAdapter.setKeyWord(mKeyWord);
            mAdapter.notifyDataSetChanged();
        }else{
            // An empty or null result only shows the no-content image, and the earlier rows are
            // left in the list.
            relative_no_content_imag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getMyAuditedList(List<ApplyAuditBean> list) {
        // This callback only hides the loading overlay and does not touch the list.
        relativeLayout_loading.setVisibility(View.GONE);
    }


}
