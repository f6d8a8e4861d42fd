/*
 * Lists new footprint messages page by page, appending each page the presenter returns, and opens
 * the detail screen for a tapped row. A footer row under the list asks for the next page. mPage
 * starts at -1 and grows by mStep, so the requests go out for -1, 9, 19 and so on. The activity
 * reports RESULT_OK to its caller when the user leaves through the return button, and again after
 * the presenter reports a read.
 */
package com.jaltelor.imc.sign.footprint;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.footprint.model.FootPrintNewMsgBean;
import com.jaltelor.imc.sign.footprint.presenter.FootprintNewMsgAdapter;
import com.jaltelor.imc.sign.footprint.presenter.FootprintNewMsgPresenter;
import com.jaltelor.imc.sign.footprint.presenter.FootprintNewMsgPresenterImpl;
import com.jaltelor.imc.sign.footprint.view.FootprintNewMsgView;
import com.jaltelor.imc.util.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FootprintNewMsgActivity extends BaseActivity implements FootprintNewMsgView {
    private LinearLayout mReturnLl;
    private View mFooterView;
    private ListView mListView;
    private List<FootPrintNewMsgBean> mNewMsgBeanList;
    private FootprintNewMsgPresenter mPresenter;
    private int mPage = -1;
    private int mStep = 10;
    private FootprintNewMsgAdapter mAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_new_msg);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListView) findViewById(R.id.listView);
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_sign_new_msg,mListView,false);
        // The footer is attached here, before initData sets the adapter, so it appears below the
        // rows.
        mListView.addFooterView(mFooterView);
    }

    @Override
    public void initData() {
        mNewMsgBeanList = new ArrayList<>();
        mAdapter = new FootprintNewMsgAdapter(mNewMsgBeanList);
        mListView.setAdapter(mAdapter);
        mPresenter = new FootprintNewMsgPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        mPresenter.getNewMsg(mPage);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FootprintNewMsgActivity.this,FootprintDetailActivity.class);
                // The detail screen loads by the message's OutUser_ID, which it reads from its
                // "id" extra.
                intent.putExtra("id",mNewMsgBeanList.get(position).getOutUser_ID());
                startActivityForResult(intent,6);
            }
        });
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPage += mStep;
                mPresenter.getNewMsg(mPage);
            }
        });
    }

    @Override
    public void getNewMsgList(List<FootPrintNewMsgBean> list) {
        // Pages are appended to the adapter's own backing list, so earlier pages stay, and
        // notifyDataSetChanged redraws them all.
        mNewMsgBeanList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void readSuccess(boolean isSuccess) {
        // RESULT_OK is set whatever the value of isSuccess.
        setResult(RESULT_OK);
    }
}
