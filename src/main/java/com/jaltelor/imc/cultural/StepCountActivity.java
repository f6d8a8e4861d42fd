package com.jaltelor.imc.cultural;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.adapter.BaseAdapter;
import com.jaltelor.imc.cultural.model.StepBean;
import com.jaltelor.imc.cultural.presenter.StepCountPresenterImp;
import com.jaltelor.imc.cultural.stepUtil.bean.StepEntity;
import com.jaltelor.imc.cultural.stepUtil.db.StepDataDao;
import com.jaltelor.imc.cultural.stepUtil.utils.TimeUtil;
import com.jaltelor.imc.cultural.view.StepCountView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数排行: 上传今天的步数, 列出单位里每个人今天的步数; 可点赞、关注, 点击一行看他近7天的步数,
 * 点击自己的点赞数看谁给我点了赞.
 */
public class StepCountActivity extends BaseActivity implements StepCountView {
    private RelativeLayout relative_return;
    private ListView mListView;
    private List<StepBean> mStepList;
    private StepAdapter mAdapter;
    private StepCountPresenterImp mPresenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_step_count);
    }

    @Override
    protected void initFindView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        mListView = (ListView) findViewById(R.id.lv_step_count);
    }

    @Override
    public void initData() {
        mStepList = new ArrayList<>();
        mAdapter = new StepAdapter(mStepList);
        mListView.setAdapter(mAdapter);
        mPresenter = new StepCountPresenterImp(this);
        StepEntity today = new StepDataDao(this).getCurDataByDate(TimeUtil.getCurrentDate());
        mPresenter.updateAndGetAllStepList(today == null ? 0 : Integer.parseInt(today.getSteps()));
    }

    @Override
    protected void initEvent() {
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StepBean bean = mStepList.get(position);
                Intent intent = new Intent(StepCountActivity.this, MySportsActivity.class);
                intent.putExtra("User_ID", bean.getUser_ID());
                intent.putExtra("UserName", bean.getUserName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void getAllStepList(List<StepBean> mList) {
        mStepList.clear();
        mStepList.addAll(mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void doAction(boolean isSuccess) {
        if (isSuccess) {
            mPresenter.getAllStepList();
        } else {
            MyConfig.makeToast("操作失败");
        }
    }

    private class StepAdapter extends BaseAdapter<StepAdapter.Holder, StepBean> {

        StepAdapter(List<StepBean> data) {
            super(data);
        }

        @Override
        public Holder createViewHolder(LayoutInflater inflater, int position) {
            return new Holder(inflater.inflate(R.layout.item_step_count, null));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position, final StepBean item) {
            final boolean mine = String.valueOf(item.getUser_ID()).equals(MyConfig.USER_ID);
            holder.mRankTv.setText(String.valueOf(position + 1));
            holder.mNameTv.setText(item.getUserName());
            holder.mStepsTv.setText(String.valueOf(item.getStepsNumbers()));
            holder.mGoodTv.setText(item.getIsGood() > 0 ? "已赞 " + item.getGoodNumbers() : "赞 " + item.getGoodNumbers());
            holder.mGoodTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mine) {
                        Intent intent = new Intent(StepCountActivity.this, MyGoodListActivity.class);
                        intent.putExtra("myStepsNumbers_ID", item.getStepsNumbers_ID());
                        startActivity(intent);
                    } else if (item.getIsGood() == 0) {
                        mPresenter.addGood(item.getStepsNumbers_ID());
                    }
                }
            });
            holder.mFollowTv.setVisibility(mine ? View.GONE : View.VISIBLE);
            holder.mFollowTv.setText(item.getIsFollow() > 0 ? "已关注" : "关注");
            holder.mFollowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.changeFollow(item);
                }
            });
        }

        class Holder extends BaseAdapter.BaseViewHolder {
            TextView mRankTv;
            TextView mNameTv;
            TextView mStepsTv;
            TextView mGoodTv;
            TextView mFollowTv;

            Holder(View itemView) {
                super(itemView);
                mRankTv = findView(R.id.tv_step_rank);
                mNameTv = findView(R.id.tv_step_name);
                mStepsTv = findView(R.id.tv_step_number);
                mGoodTv = findView(R.id.tv_step_good);
                mFollowTv = findView(R.id.tv_step_follow);
            }
        }
    }
}
