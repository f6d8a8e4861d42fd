/*
 * Configures the shared group-management screen for the user's own groups: it uses
 * MyGroupManagePresenterImpl, reads its rows from "listParent", and uses delete wording for the
 * action and its failure message.
 */
package com.jaltelor.imc.group.activity;

import android.os.Bundle;

import com.jaltelor.imc.group.presenter.MyGroupManagePresenterImpl;

import java.util.List;
import java.util.Map;

public class ManageMyGroupActivity extends BaseManageGroupActivity {
    @Override
    protected void setPresenter() {
        mPresenter = new MyGroupManagePresenterImpl(this);
    }

    @Override
    protected void getInfoFromArgument(Bundle bundle) {
        mList = (List<Map<String, Object>>) bundle
                .getSerializable("listParent");
        mDeleteText = "删除";
        getContent(mList);
        mFailText = "删除失败";
    }
}
