/*
 * Inbox of one inner mailbox, chosen by the ID and Name extras. It sets inOrOut to 0 so
 * mark-all-read sends (-1, folder id). It drops its own folder from the move targets and builds
 * InnerEmailReceiveListPresenterImpl with that id.
 */
package com.jaltelor.imc.email.list;

import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.presenter.InnerEmailReceiveListPresenterImpl;
import com.jaltelor.imc.email.view.ReceiveEmailView;

import java.util.List;

/**
 * 内部邮箱收件箱列表
 */
public class InEmailReceiveListActivity extends BaseEmailListActivity
    implements ReceiveEmailView {

    @Override protected void getInfoFromArgument() {
        super.getInfoFromArgument();
        //0是内部邮箱收件箱，2是所有邮箱收件箱
        inOrOut = 0;
        Bundle extra = getIntent().getBundleExtra("extra");
        mId = extra.getString("ID");
        mEmailName = extra.getString("Name");
        // A name of 收件箱 gives the bare title 收件箱, while any other name, such as A, gives (A)收件箱.
        String s = "(" + mEmailName + ")";
        if (mEmailName.equals("收件箱")) {
            s = "";
        }
        mAllRead.setVisibility(View.VISIBLE);
        mTitleTv.setText(s + "收件箱");
        // Ids are compared as strings, so a folder whose getId() is 3 is removed when mId is "3".
        // This keeps the move dialog from offering the current folder.
        for (int i = 0; i < mInnerList.size(); i++) {
            if (mId.equals(mInnerList.get(i).getId() + "")) {
                mInnerList.remove(i);
            }
        }
    }

    @Override protected void getPresenter() {
        // mId is already set here because initData runs getInfoFromArgument before this.
        mPresenter = new InnerEmailReceiveListPresenterImpl(this, mId, this);
    }

    @Override public void getNewEmail(List<EmailListBean> list) {
        mDataList.clear();
        mDataList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        ((InnerEmailReceiveListPresenterImpl) mPresenter).removeObserver();
    }
}
