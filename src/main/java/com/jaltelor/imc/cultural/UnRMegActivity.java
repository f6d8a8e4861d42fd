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
import com.jaltelor.imc.cultural.model.UrMessageBean;
import com.jaltelor.imc.cultural.presenter.UnReadPresenterImp;
import com.jaltelor.imc.cultural.view.UnReadView;
import com.jaltelor.imc.util.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息: 别人对我的动态的点赞和评论. 点击一条标为已读并打开那条动态.
 */
public class UnRMegActivity extends BaseActivity implements UnReadView {
    private RelativeLayout relative_return;
    private ListView mListView;
    private TextView mEmptyTv;
    private List<UrMessageBean> mList;
    private MessageAdapter mAdapter;
    private UnReadPresenterImp mPresenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_un_read_message);
    }

    @Override
    protected void initFindView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        mListView = (ListView) findViewById(R.id.lv_un_read);
        mEmptyTv = (TextView) findViewById(R.id.tv_un_read_empty);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new MessageAdapter(mList);
        mListView.setAdapter(mAdapter);
        mPresenter = new UnReadPresenterImp(this);
        mPresenter.getUnReadList(50);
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
                UrMessageBean bean = mList.get(position);
                mPresenter.saveSignNews(bean.getSignNews_ID());
                Intent intent = new Intent(UnRMegActivity.this, CulturalDetailActivity.class);
                intent.putExtra("Dynamics_ID", bean.getDynamics_ID());
                startActivity(intent);
            }
        });
    }

    @Override
    public void getUnReadList(List<UrMessageBean> urMessageBeanList, int unReadCount) {
        mList.clear();
        mList.addAll(urMessageBeanList);
        mAdapter.notifyDataSetChanged();
        mEmptyTv.setVisibility(unReadCount == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void save_SignNews(boolean isSuccess) {
        if (isSuccess) {
            mPresenter.getUnReadList(50);
        }
    }

    private static class MessageAdapter extends BaseAdapter<MessageAdapter.Holder, UrMessageBean> {

        MessageAdapter(List<UrMessageBean> data) {
            super(data);
        }

        @Override
        public Holder createViewHolder(LayoutInflater inflater, int position) {
            return new Holder(inflater.inflate(R.layout.item_un_read_message, null));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position, UrMessageBean item) {
            holder.mNameTv.setText(item.getReplyUserName());
            // Status 0 是点赞, 1 是评论
            holder.mReplyTv.setText(item.getStatus() == 0 ? "赞了你的动态" : item.getReplyContent());
            holder.mContentTv.setText(item.getContent());
        }

        static class Holder extends BaseAdapter.BaseViewHolder {
            TextView mNameTv;
            TextView mReplyTv;
            TextView mContentTv;

            Holder(View itemView) {
                super(itemView);
                mNameTv = findView(R.id.tv_un_read_name);
                mReplyTv = findView(R.id.tv_un_read_reply);
                mContentTv = findView(R.id.tv_un_read_content);
            }
        }
    }
}
