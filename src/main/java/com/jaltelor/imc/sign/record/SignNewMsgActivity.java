/*
 * Lists new comment messages and new memo messages for sign-in records, and marks them read once
 * shown. initEvent requests them from SignNewMsgPresenter, and getNewMsgList refills the lists
 * behind the two ListViews. It then joins each list's ids into a comma-separated string for
 * readMsg or readMsgMemo. readSuccess sets RESULT_OK or shows the error. Tapping a comment opens
 * StaffSignDetailActivity for that record's date and users.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.NewCommentMsgBean;
import com.jaltelor.imc.sign.record.model.NewMemoMsgBean;
import com.jaltelor.imc.sign.record.presenter.SignNewMsgPresenter;
import com.jaltelor.imc.sign.record.presenter.SignNewMsgPresenterImpl;
import com.jaltelor.imc.sign.record.view.SignNewMsgView;
import com.jaltelor.imc.sign.sign.presenter.SignNewMomoMsgAdapter;
import com.jaltelor.imc.sign.sign.presenter.SignNewMsgAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

/** 功能：打卡信息消息
 */
public class SignNewMsgActivity extends BaseActivity implements SignNewMsgView {

    private LinearLayout mReturnLl;
    private ListView mListView;
    private ListView mMemoListView;
    private View mFooterView;
    private SignNewMsgAdapter mAdapter;

    private List<NewCommentMsgBean> mNewMsgBeanList;
    private List<NewMemoMsgBean> memoList;

    private SignNewMomoMsgAdapter mMemoAdapter;
    private SignNewMsgPresenter mPresenter;

    /**
     * mPage is the value passed to getNewMsg as the single request argument.
     */
    private int mPage = 100;
    private int mStep = 10;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_new_msg);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListView) findViewById(R.id.listView);
        mMemoListView = (ListView) findViewById(R.id.listView_memo);
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_sign_new_msg, mListView, false);
    }

    @Override
    public void initData() {
        mNewMsgBeanList = new ArrayList<>();
        memoList = new ArrayList<>();
        mAdapter = new SignNewMsgAdapter(mNewMsgBeanList);
        mListView.setAdapter(mAdapter);

        mMemoAdapter = new SignNewMomoMsgAdapter(memoList);
        mMemoListView.setAdapter(mMemoAdapter);

        mPresenter = new SignNewMsgPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        // Messages are requested once, when the screen starts.
        mPresenter.getNewMsg(mPage);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always returns RESULT_OK, so the caller refreshes even if nothing was read.
                setResult(RESULT_OK);
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SignNewMsgActivity.this, StaffSignDetailActivity.class);
                NewCommentMsgBean newMsgBean = mNewMsgBeanList.get(position);
                // The submit date is converted before being sent as "chooseDate". "id" carries the
                // out-user id and "userId" the commented user's id, and the activity starts with
                // request code 6.
                String date = DataTransform.transformDateAndTime(newMsgBean.getSubmitDate());
                intent.putExtra("chooseDate", date);
                intent.putExtra("id", newMsgBean.getOutUser_ID());
                intent.putExtra("userId", newMsgBean.getCommentObject_ID());
                startActivityForResult(intent, 6);
            }
        });
    }

    @Override
    public void getNewMsgList(List<NewCommentMsgBean> newMsgBeanList, List<NewMemoMsgBean> memoList, boolean isLoadFinished) {
        StringBuilder commentIds;
        // A null list leaves the current rows untouched. An empty list clears them but builds an
        // empty id string, so no read request is sent.
        if (newMsgBeanList != null) {
            commentIds = new StringBuilder();
            mNewMsgBeanList.clear();
            mNewMsgBeanList.addAll(newMsgBeanList);
            mAdapter.notifyDataSetChanged();
            int size = newMsgBeanList.size();
            for (int i = 0; i < newMsgBeanList.size(); i++) {
                // Ids are joined with commas and no trailing separator, so ids 12, 15 and 20 give
                // "12,15,20".
                commentIds.append(newMsgBeanList.get(i).getComment_ID());
                if (i < size - 1) {
                    commentIds.append(",");
                }
            }
            if (commentIds.length() > 0) {
                mPresenter.readMsg(commentIds.toString());
            }
        }

        if (memoList != null) {
            // Same steps for memos, using MemoNews_ID and readMsgMemo.
            commentIds = new StringBuilder();
            this.memoList.clear();
            this.memoList.addAll(memoList);
            mMemoAdapter.notifyDataSetChanged();
            int size = memoList.size();
            for (int i = 0; i < memoList.size(); i++) {
                commentIds.append(memoList.get(i).getMemoNews_ID());
                if (i < size - 1) {
                    commentIds.append(",");
                }
            }
            if (commentIds.length() > 0) {
                mPresenter.readMsgMemo(commentIds.toString());
            }
        }
    }

    @Override
    public void readSuccess(boolean isSuccess, String errMsg) {
        // Each of the two read requests can report here, and every success sets RESULT_OK again.
        if (isSuccess) {
            setResult(RESULT_OK);
        } else {
            MyConfig.makeToast(errMsg);
        }
    }

}
