/*
 * Sent box of the inner mailbox, which sets a fixed title, reads Name from the extras and plugs
 * InnerEmailSendListPresenterImpl into the base list screen.
 */
package com.jaltelor.imc.email.list;

import com.jaltelor.imc.email.presenter.InnerEmailSendListPresenterImpl;

/**
 * 内部邮箱发件箱列表
 */
public class InEmailSendListActivity extends BaseEmailListActivity {

    @Override protected void getInfoFromArgument() {
        super.getInfoFromArgument();
        mEmailName = getIntent().getBundleExtra("extra").getString("Name");
        mTitleTv.setText("(内部电函)发件箱");
    }

    @Override protected void getPresenter() {
        mPresenter = new InnerEmailSendListPresenterImpl(this);
    }
}
