/*
 * Shows the outbox of one external mailbox: it reads name and id from the "extra" bundle, titles
 * the screen and hands the parsed id to a send-list presenter.
 */
package com.jaltelor.imc.email.list;

import android.os.Bundle;

import com.jaltelor.imc.email.presenter.OutEmailSendListPresenterImpl;

public class OutEmailSendActivity extends BaseEmailListActivity {

    @Override
    protected void getInfoFromArgument() {
        super.getInfoFromArgument();
        Bundle bundle = getIntent().getBundleExtra("extra");
        mEmailName = bundle.getString("Name");
        mTitleTv.setText("(" + mEmailName + ")发件箱");
        mId = bundle.getString("ID");
    }

    @Override
    protected void getPresenter() {
        // Integer.parseInt throws NumberFormatException when "ID" is missing or not a number.
        mPresenter = new OutEmailSendListPresenterImpl(this, Integer.parseInt(mId));
    }

}
