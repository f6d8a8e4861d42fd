/*
 * Shows the inbox across all mailboxes. It shows the mark-all-read button and sets inOrOut to 2,
 * so a tap sends setEmailAllRead(-2, 0). AllReceivePresenterImpl gets this activity as both list
 * view and receive view. getNewEmail replaces the shown rows, and the presenter's observer is
 * removed when the activity is destroyed.
 */
package com.jaltelor.imc.email.list;

import android.view.View;

import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.presenter.AllReceivePresenterImpl;
import com.jaltelor.imc.email.view.ReceiveEmailView;

import java.util.List;

/**
 * 所有邮箱的收件箱
 */
public class AllEmailReceiveActivity extends BaseEmailListActivity implements ReceiveEmailView {

    @Override protected void getInfoFromArgument() {
        super.getInfoFromArgument();
        mEmailName = getIntent().getBundleExtra("extra").getString("Name");
        mAllRead.setVisibility(View.VISIBLE);
        inOrOut = 2;
        mTitleTv.setText("(所有邮箱)收件箱");
    }

    @Override protected void getPresenter() {
        mPresenter = new AllReceivePresenterImpl(this, this);
    }

    @Override public void getNewEmail(List<EmailListBean> list) {
        mDataList.clear();
        mDataList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        ((AllReceivePresenterImpl) mPresenter).removeObserver();
    }
}
