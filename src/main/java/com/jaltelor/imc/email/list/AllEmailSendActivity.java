/*
 * Sent box across all mailboxes. It only sets the title and mailbox name and plugs
 * AllSendPresenterImpl into the base list screen.
 */
package com.jaltelor.imc.email.list;

import com.jaltelor.imc.email.presenter.AllSendPresenterImpl;

/**
 * 所有邮箱的发件箱
 */
public class AllEmailSendActivity extends BaseEmailListActivity {

    @Override protected void getInfoFromArgument() {
        super.getInfoFromArgument();
        mEmailName = getIntent().getBundleExtra("extra").getString("Name");
        mTitleTv.setText("(所有邮箱)发件箱");
    }

    @Override protected void getPresenter() {
        mPresenter = new AllSendPresenterImpl(this);
    }
}
