/*
 * Shows a list of MyGoodBean entries for the step record whose id arrives in the
 * "myStepsNumbers_ID" extra. initData builds the list, adapter and presenter, initEvent asks the
 * presenter for the data, and getMyGoodListView copies the result into the list the adapter shows.
 */
package com.jaltelor.imc.cultural;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.adapter.MyGoodListAdapter;
import com.jaltelor.imc.cultural.model.MyGoodBean;
import com.jaltelor.imc.cultural.presenter.MyGoodListPresenter;
import com.jaltelor.imc.cultural.presenter.MyGoodListPresenterImp;
import com.jaltelor.imc.cultural.view.MyGoodListView;
import com.jaltelor.imc.util.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyGoodListActivity extends BaseActivity implements MyGoodListView {
    private RelativeLayout ll_return;
    private ListView mListView;
    private MyGoodListPresenter mPresenter;
    private MyGoodListAdapter mAdapter;
    private int myStepsNumbers_ID;
    /**
     * The adapter is built on this same list instance, so it must be refilled in place and never
     * reassigned.
     */
    private List<MyGoodBean> myGoodBeanList;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_my_good_list);
    }

    @Override
    protected void initFindView() {
        ll_return = (RelativeLayout) findViewById(R.id.relative_return);
        mListView = (ListView) findViewById(R.id.lv_good_list);
    }

    @Override
    public void initData() {
        // Falls back to 0 when the extra is absent, and that 0 is still sent to the presenter.
        myStepsNumbers_ID = getIntent().getIntExtra("myStepsNumbers_ID", 0);
        myGoodBeanList = new ArrayList<>();
        mAdapter = new MyGoodListAdapter(myGoodBeanList);
        mPresenter = new MyGoodListPresenterImp( this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Needs initData to have run first, because that is where mPresenter is created.
        mPresenter.getMyGoodList(myStepsNumbers_ID);
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void getMyGoodListView(List<MyGoodBean> mList) {
        // Clearing before adding means each result replaces the rows rather than appending to
        // them, and the notify call makes the ListView redraw from the changed list.
        myGoodBeanList.clear();
        myGoodBeanList.addAll(mList);
        mAdapter.notifyDataSetChanged();
    }
}
