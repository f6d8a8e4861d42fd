/*
 * Configures the shared group-management screen for discussions: it uses
 * DiscussManagePresenterImpl, reads its rows from the "list" argument, and uses quit wording for
 * the action and its failure message.
 */
package com.jaltelor.imc.group.activity;

import android.os.Bundle;

import com.jaltelor.imc.group.presenter.DiscussManagePresenterImpl;

import java.util.List;
import java.util.Map;

public class ManageDiscussActivity extends BaseManageGroupActivity {

    @Override
    protected void setPresenter() {
        mPresenter = new DiscussManagePresenterImpl(this);
    }

    @Override
    protected void getInfoFromArgument(Bundle bundle) {
        mList = (List<Map<String, Object>>) bundle
                .getSerializable("list");
        mDeleteText = "退出";
        getContent(mList);
        mFailText = "退出失败";
    }
}
