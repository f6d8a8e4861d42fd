/*
 * Department tab of the contacts screen: the shared two-pane list, fed by
 * DepartmentContactPresenterImpl.
 */
package com.jaltelor.imc.contact;

import com.jaltelor.imc.contact.presenter.DepartmentContactPresenterImpl;

public class DepartmentContactFragment extends BaseNetContactFragment {
    @Override
    protected void getPresenter() {
        mPresenter = new DepartmentContactPresenterImpl(this);
    }
}
