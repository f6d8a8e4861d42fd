package com.jaltelor.imc.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.model.NetContactBean;
import com.jaltelor.imc.contact.presenter.NetContactRightAdapter;
import com.jaltelor.imc.contact.presenter.UnitContactPresenterImpl;
import com.jaltelor.imc.contact.view.NetContactView;
import com.jaltelor.imc.util.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the unit's address book by name or phone number as the keyword is typed; each hit can
 * be called or texted like in the contact lists.
 */
public class SearchContactActivity extends BaseActivity implements NetContactView {
    private EditText mSearchEdt;
    private ListView mListView;
    private LinearLayout mReturnLl;
    private TextView mEmptyTv;
    private List<NetContactBean> mAllList;
    private List<NetContactBean> mShowList;
    private NetContactRightAdapter mAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_search_contact);
    }

    @Override
    protected void initFindView() {
        mSearchEdt = (EditText) findViewById(R.id.edt_search);
        mListView = (ListView) findViewById(R.id.listView);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    public void initData() {
        mAllList = new ArrayList<>();
        mShowList = new ArrayList<>();
        mAdapter = new NetContactRightAdapter(mShowList, this);
        mListView.setAdapter(mAdapter);
        new UnitContactPresenterImpl(this).sendRequest();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
    }

    /**
     * Keeps the users (the third level of the tree), once each.
     */
    @Override
    public void getList(List<NetContactBean> netContactBean) {
        mAllList.clear();
        List<String> ids = new ArrayList<>();
        for (NetContactBean top : netContactBean) {
            for (NetContactBean dept : top.getList()) {
                for (NetContactBean user : dept.getList()) {
                    if (!ids.contains(user.getId())) {
                        ids.add(user.getId());
                        mAllList.add(user);
                    }
                }
            }
        }
        search();
    }

    private void search() {
        String key = mSearchEdt.getText().toString().trim();
        mShowList.clear();
        if (!key.equals("")) {
            for (NetContactBean bean : mAllList) {
                if (contains(bean.getName(), key) || contains(bean.getPhone(), key)
                        || contains(bean.getTelPhone(), key)) {
                    mShowList.add(bean);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        mEmptyTv.setVisibility(!key.equals("") && mShowList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean contains(String value, String key) {
        return value != null && value.contains(key);
    }
}
