/*
 * Recycle box across all mailboxes. Returning true from isRecycle makes the delete dialog offer 恢复
 * and 彻底删除, and tells the detail screen it was opened from the recycle box.
 */
package com.jaltelor.imc.email.list;

import com.jaltelor.imc.email.presenter.AllRecyclePresenterImpl;

/**
 * 所有邮箱的回收箱
 */
public class AllEmailRecycleActivity extends BaseEmailListActivity {

    @Override protected void getInfoFromArgument() {
        super.getInfoFromArgument();
        mEmailName = getIntent().getBundleExtra("extra").getString("Name");
        mTitleTv.setText("(所有邮箱)回收箱");
    }

    @Override protected void getPresenter() {
        mPresenter = new AllRecyclePresenterImpl(this);
    }

    @Override protected boolean isRecycle() {
        return true;
    }
}
