/*
 * Lists the user's external mailboxes, with a footer row for adding a new one. The list presenter
 * loads entries into mList, which the adapter shares with the delete presenter; a delete returns
 * through deleteSucceed with the row position. The add screen and the detail screen are both
 * opened with ADD_CODE. A RESULT_OK from either reloads the list and sets this screen's own result
 * to RESULT_OK for its caller.
 */
package com.jaltelor.imc.email.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.manage.model.OutEmailListBean;
import com.jaltelor.imc.email.manage.presenter.DeleteOutEmailPresenter;
import com.jaltelor.imc.email.manage.presenter.DeleteOutEmailPresenterImpl;
import com.jaltelor.imc.email.manage.presenter.OutEmailListAdapter;
import com.jaltelor.imc.email.manage.presenter.OutEmailListPresenter;
import com.jaltelor.imc.email.manage.presenter.OutEmailListPresenterImpl;
import com.jaltelor.imc.email.manage.view.DeleteOutEmailView;
import com.jaltelor.imc.email.manage.view.OutEmailListView;
import com.jaltelor.imc.util.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OutEmailListActivity extends BaseActivity implements OutEmailListView, DeleteOutEmailView {

    /**
     * Shared by the add and detail screens, so onActivityResult cannot tell them apart and reloads
     * in both cases.
     */
    private static final int ADD_CODE = 1;

    /**
     * The same list object is given to the adapter and is only changed in place, never reassigned,
     * so notifyDataSetChanged shows the new contents.
     */
    private List<OutEmailListBean> mList;

    private OutEmailListPresenter mPresenter;
    private OutEmailListAdapter mAdapter;
    private DeleteOutEmailPresenter mDeleteOutEmailPresenter;

    private LinearLayout mReturnLl;
    private ListView mListView;
    private View mFooterView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_CODE) {
            mPresenter.sendRequest();
            // Sets the result without finishing, so the caller learns of the change whenever the
            // user leaves.
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_out_email_list);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mDeleteOutEmailPresenter = new DeleteOutEmailPresenterImpl(this);
        mAdapter = new OutEmailListAdapter(mList, mDeleteOutEmailPresenter, this);
        mListView.setAdapter(mAdapter);
        // Inflated against the list with attachToRoot false so it gets list layout params;
        // addFooterView is what actually adds it.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_footer_bind, mListView, false);
        mListView.addFooterView(mFooterView);
        TextView titleTv = (TextView) mFooterView.findViewById(R.id.tv_title);
        titleTv.setText("添加新邮箱账号");

        mPresenter = new OutEmailListPresenterImpl(this);
        mPresenter.sendRequest();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(OutEmailListActivity.this, AddOutEmailActivity.class), ADD_CODE);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OutEmailListActivity.this, OutEmailDetailActivity.class);
                Bundle bundle = new Bundle();
                // Sent as an int under "outerMailId", which OutEmailDetailActivity reads with
                // getInt.
                bundle.putInt("outerMailId", mList.get(position).getId());
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, ADD_CODE);
            }
        });
    }

    @Override
    public void getResponse(List<OutEmailListBean> beanList) {
        mList.clear();
        mList.addAll(beanList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteSucceed(int position) {
        // The row is removed locally instead of reloading; position must be the adapter index of
        // the deleted entry. RESULT_OK tells the caller the set of mailboxes changed.
        mList.remove(position);
        mAdapter.notifyDataSetChanged();
        setResult(Activity.RESULT_OK);
    }
}
