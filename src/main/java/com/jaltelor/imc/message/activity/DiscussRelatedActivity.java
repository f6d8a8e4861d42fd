package com.jaltelor.imc.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.presenter.MessageObserver;
import com.jaltelor.imc.message.presenter.DiscussRelatedAdapter;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists conversations with a negative other id that are not in the user's own groups, and keeps
 * their unread counts current as messages arrive.
 */
public class DiscussRelatedActivity extends BaseActivity implements MessageObserver {
    private LinearLayout ll_return;
    private ListViewForScrollView mListview;
    private int mHeaderCount = 0;
    private List<MessageBean> mMessageBeanList;
    private ScrollView mSc_group_detail;
    private DiscussRelatedAdapter mAdapter;
    private List<MessageBean> mAllList;    //消息集合
    private MessageSqlLiteDao mDao;    //数据库
    private MessageNetWork mMessageNetWork;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_discuss_related);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);

        mSc_group_detail = (ScrollView) findViewById(R.id.sc_group_detail);
        mSc_group_detail.smoothScrollBy(0, 0);
        mListview = (ListViewForScrollView) findViewById(R.id.listview_group_message);

    }

    @Override
    public void initData() {
        mDao = MessageSqlLiteDao.getInstance();
        mAllList = new ArrayList<MessageBean>();
        mMessageBeanList = new ArrayList<MessageBean>();
        mMessageNetWork = MessageNetWork.getInstance();
        // Registration is paired with removeObserver in onDestroy; dropping either leaves
        // callbacks reaching a closed screen.
        mMessageNetWork.getMessageHandlePresenter().registerObserver(this);

        Intent intent = getIntent();
        // "GROUPLIST" must hold a List<MessageBean>, since addAll throws on null. This list is
        // only the starting content; the first incoming message rebuilds it from the database.
        mMessageBeanList.addAll((List<MessageBean>) intent.getSerializableExtra("GROUPLIST"));
        mAdapter = new DiscussRelatedAdapter(DiscussRelatedActivity.this, mMessageBeanList );
        //初始化数据
            mListview.setAdapter(mAdapter);
            mListview.setDivider(null);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListview.setOnItemClickListener(new RelatedOnItemClickListener());
        ll_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onReceiveMessage(List<MessageBean> messageBeens, boolean isByDate) {

        // Rebuilt from the database first so newly created conversations appear. The beans are
        // then fresh, so each matching count is queried again.
        getVipList();
        if (mMessageBeanList.size() != 0) {
            for (MessageBean temp : messageBeens) {
                // Only negative ids outside the user's own groups are refreshed, the same filter
                // getVipList applies.
                if(temp.getOtherId()<0&&!mDao.getMyGroup(temp.getOtherId())) {
                    for (int i = 0; i < mMessageBeanList.size(); i++) {
                        MessageBean bean = mMessageBeanList.get(i);

                        if (bean.getOtherId() == temp.getOtherId()) {
                            bean.setNumber(mDao.queryMessageListNum(temp.getOtherId()));
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getVipList(){
        // Both lists are cleared and refilled, so the adapter sees the filtered database contents
        // and nothing from the intent survives.
        mAllList.clear();
        mAllList.addAll(mDao.getMessageBeanList());
        mMessageBeanList.clear();
        for (int i = 0; i < mAllList.size(); i++) {
            MessageBean userBean = mAllList.get(i);
            if (userBean.getOtherId() < 0&&!mDao.getMyGroup(userBean.getOtherId()) ) {            //如果用户ID是负的，则是VIP用户
                mMessageBeanList.add(userBean);
            }
        }
    }

    //重写接口方法
    @Override
    public void onGetSendMessageReturnInfo(MessageBean msg) {
        // Unlike the receive callbacks, this one does not rebuild the list and only updates
        // entries already shown.
        boolean is = false;
        is = mDao.getMyGroup(msg.getOtherId());
        if(msg.getOtherId()<0&&!is) {
            for (int i = 0; i < mMessageBeanList.size(); i++) {
                MessageBean bean = mMessageBeanList.get(i);
                if (bean.getOtherId() == msg.getOtherId()) {
                    bean.setNumber(mDao.queryMessageListNum(msg.getOtherId()));
                }

            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReceiveMessageLog(List<MessageLogBean> messageLogBeens, boolean isByDate) {

        getVipList();
        if (mMessageBeanList.size() != 0) {
            for (MessageLogBean temp : messageLogBeens) {
                if(temp.getSendId()<0&&!mDao.getMyGroup(temp.getSendId())) {

                    for (int i = 0; i < mMessageBeanList.size(); i++) {
                        MessageBean bean = mMessageBeanList.get(i);

                        // For log entries the sender id is matched against each conversation's
                        // other id.
                        if (bean.getOtherId() == temp.getSendId()) {
                            bean.setNumber(mDao.queryMessageListNum(temp.getSendId()));
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        mMessageNetWork.getMessageHandlePresenter().removeObserver(this);
        super.onDestroy();
    }

    class RelatedOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions are offset by mHeaderCount, which is 0 here, so the offset currently
            // leaves positions unchanged.
            if(position >= mHeaderCount){
                final int pos = position-mHeaderCount;
                MessageBean bean = mMessageBeanList.get(pos);
                // The unread count is cleared and saved before the chat opens. Passing the bean
                // under "extra" sends the detail screen down its history path.
                bean.setNumber(0);
                mDao.upDateMessageList(bean);
                mAdapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", bean);
                Intent intent = new Intent(AppContext.getInstance(),DiscussMessageDetailActivity.class);
                intent.putExtra("extra", bundle);
                startActivity(intent);
            }
        }
    }
}
