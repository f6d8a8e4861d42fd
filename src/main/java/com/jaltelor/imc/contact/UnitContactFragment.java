package com.jaltelor.imc.contact;

import com.jaltelor.imc.contact.presenter.UnitContactPresenterImpl;

/**
 * Unit tab of the contacts pager: the whole unit's address book in the shared two-pane layout.
 */
public class UnitContactFragment extends BaseNetContactFragment {
    @Override
    protected void getPresenter() {
        mPresenter = new UnitContactPresenterImpl(this);
    }
}
