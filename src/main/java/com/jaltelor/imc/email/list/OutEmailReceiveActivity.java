/*
 * Shows the inbox of one external mailbox. It reads the mailbox's display name and string id from
 * the "extra" bundle, puts the name in the title and builds a receive-list presenter for the
 * parsed id. New mail arrives through getNewEmail, which replaces the shared list and refreshes
 * the adapter. The presenter's observer is removed in onDestroy.
 */
package com.jaltelor.imc.email.list;

import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.presenter.OutEmailReceiveListPresenterImpl;
import com.jaltelor.imc.email.view.ReceiveEmailView;

import java.util.List;

public class OutEmailReceiveActivity extends BaseEmailListActivity implements ReceiveEmailView {

    @Override
    protected void getInfoFromArgument() {
        super.getInfoFromArgument();
        inOrOut = 1;
        Bundle bundle = getIntent().getBundleExtra("extra");
        mEmailName = bundle.getString("Name");
        mTitleTv.setText("(" + mEmailName + ")收件箱");
        mId = bundle.getString("ID");
        mAllRead.setVisibility(View.VISIBLE);
    }

    @Override
    protected void getPresenter() {
        // mId must already hold the "ID" string read in getInfoFromArgument. Integer.parseInt
        // throws NumberFormatException if that value is null or not numeric.
        mPresenter = new OutEmailReceiveListPresenterImpl(this, Integer.parseInt(mId), this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void getNewEmail(List<EmailListBean> beanList) {
        // Clearing before addAll replaces the rows instead of appending, so a repeated push of the
        // same mail does not duplicate entries.
        mDataList.clear();
        mDataList.addAll(beanList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((OutEmailReceiveListPresenterImpl) mPresenter).removeObserver();
    }
}
