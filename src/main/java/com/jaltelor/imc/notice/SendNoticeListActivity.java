/*
 * Lists the notices the user has sent, on top of BaseNoticeListActivity, supplying its adapter and
 * presenter and deciding what a tapped row does.
 */
package com.jaltelor.imc.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.notice.presenter.SendNoticeListPresenterImpl;
import com.jaltelor.imc.notice.presenter.adapter.SendNoticeListAdapter;
import com.jaltelor.imc.util.utils.MyConfig;

public class SendNoticeListActivity extends BaseNoticeListActivity {

    @Override
    protected void onListViewClick(int position) {
        // State is compared as the string "4", which marks a recalled notice that is not opened.
        if (mNoticeListBeanList.get(position).getState().equals("4")) {
            MyConfig.makeToast("该条通知已撤回");
        } else {
            Intent intent = new Intent(this, SendNoticeDetailActivity.class);
            Bundle bundle = new Bundle();
            // SendNoticeDetailActivity receives the id and the state in an "extra" bundle.
            bundle.putInt("noticeId", mNoticeListBeanList.get(position).getNoticeID());
            bundle.putString("state", mNoticeListBeanList.get(position).getState());
            intent.putExtra("extra", bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void setAdapter() {
        mAdapter = new SendNoticeListAdapter(mNoticeListBeanList);
    }

    @Override
    protected void setPresenter() {
        mPresenter = new SendNoticeListPresenterImpl(SendNoticeListActivity.this);
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText("已发通知");
        setTvVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initListView();
    }

    @Override
    public void dekSuccess(boolean success, String message, int position) {
        if (success) {
            // getChildAt takes an index among the visible children, so the first visible position
            // is subtracted; if the row is off screen it returns null.
            del(position, mListView.getChildAt(position + 2 - mListView.getFirstVisiblePosition()));
        }
        // The server message is shown whether or not the deletion succeeded.
        MyConfig.makeToast(message);
    }

}
