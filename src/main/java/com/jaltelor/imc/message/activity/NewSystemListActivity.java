/*
 * Shows one row per system notice category and opens the message list of a category. initData asks
 * NewSystemPresenter for the categories, and getNoticeUpdateList stores them in mRemindList.
 * showList turns each category into a SystemBaseBean built from the dao's latest message and
 * unread count. A successful read-all marks every notice read in the dao and rebuilds the rows;
 * onRestart also rebuilds them. mList is the adapter's own list, so it is only ever cleared and
 * refilled.
 */
package com.jaltelor.imc.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.NoticeRemind;
import com.jaltelor.imc.message.model.SystemBaseBean;
import com.jaltelor.imc.message.presenter.NewSystemPresenter;
import com.jaltelor.imc.message.presenter.NewSystemPresenterImp;
import com.jaltelor.imc.message.presenter.SystemBaseMessageAdapter;
import com.jaltelor.imc.message.view.NewSystemView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息的分类列表：每类一行（名称、最新一条、未读数），点击进入该类的系统消息列表，可全部已读。
 * Opened from a system message notification or reminder with an "extra" bundle holding the
 * "message" (a MessageBean); its category then opens directly.
 */
public class NewSystemListActivity extends BaseActivity implements NewSystemView {
    private LinearLayout mReturnLl;
    private TextView mReadAllTv;
    private ListView mListView;
    private NewSystemPresenter mPresenter;
    private MessageSqlLiteDao mDao;
    private List<NoticeRemind> mRemindList;
    private List<SystemBaseBean> mList;
    private SystemBaseMessageAdapter mAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_new_system_list);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mReadAllTv = (TextView) findViewById(R.id.tv_read_all);
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mDao = MessageSqlLiteDao.getInstance();
        mPresenter = new NewSystemPresenterImp(this);
        mRemindList = new ArrayList<>();
        mList = new ArrayList<>();
        mAdapter = new SystemBaseMessageAdapter(mList);
        mListView.setAdapter(mAdapter);
        // The request goes out before the intent is checked, so the category list loads underneath
        // even when a category opens directly on top of it.
        mPresenter.sendReadRequest();

        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle != null) {
            MessageBean bean = (MessageBean) bundle.getSerializable("message");
            // Only a non-zero otherId2 opens a category at once. MessageFragment's system row
            // sends no bundle, so that path lands on the plain list.
            if (bean != null && bean.getOtherId2() != 0) {
                toSystemMessageList(bean.getOtherId2(), bean.getOtherName());
            }
        }
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mReadAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sendReadAllRequest();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemBaseBean bean = mList.get(position);
                // The category's remind id and title are passed to SystemMessageListActivity as
                // "remind_id" and "title".
                toSystemMessageList(bean.getRemindId(), bean.getTitle());
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Counts change while a category is open.
        showList();
    }

    private void toSystemMessageList(int remindId, String title) {
        Intent intent = new Intent(this, SystemMessageListActivity.class);
        intent.putExtra("remind_id", remindId);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private void showList() {
        mList.clear();
        // Rows follow the order of mRemindList. Before the presenter answers, that list is empty
        // and showList leaves the screen empty.
        for (NoticeRemind remind : mRemindList) {
            // The remind id goes to the dao as a string, so 7 becomes "7", while
            // getNoticeUnreadCount below takes the int. The result is used without a null check,
            // so a category with no messages must still yield a bean.
            MessageBean last = mDao.systemMessageBean(remind.getRemind_ID() + "");
            SystemBaseBean bean = new SystemBaseBean();
            bean.setRemindId(remind.getRemind_ID());
            bean.setIcon(R.drawable.message_remind);
            bean.setTitle(remind.getRemindName());
            // A missing send date shows as an empty string; otherwise DataTransform.compare
            // formats it.
            bean.setDate(last.getSendDate() == null ? "" : DataTransform.compare(last.getSendDate()));
            bean.setUn_read(mDao.getNoticeUnreadCount(remind.getRemind_ID()));
            bean.setContent(last.getContent());
            mList.add(bean);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loginByCheckStrSuccess(boolean isSuccess, String strError) {
        if (!isSuccess) {
            MyConfig.makeToast(strError);
        }
    }

    @Override
    public void getNoticeUpdateList(boolean isSuccess, List<NoticeRemind> noticeReminds) {
        // A failed or null answer leaves the previous rows in place.
        if (isSuccess && noticeReminds != null) {
            mRemindList.clear();
            mRemindList.addAll(noticeReminds);
            showList();
        }
    }

    @Override
    public void ReadAllSuccess(boolean isSuccess, String errorMessage) {
        if (isSuccess) {
            // Local counts are cleared only after the server confirms, and then the rows are
            // rebuilt from them.
            mDao.upDateAllNoticeNum();
            showList();
        } else {
            MyConfig.makeToast(errorMessage);
        }
    }
}
