package com.jaltelor.imc.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.adapter.DiscussMessageDetailAdapter;
import com.jaltelor.imc.message.model.DiscussMemberBean;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.presenter.DisMemberPresenterImpl;
import com.jaltelor.imc.message.presenter.DiscussMemberPresenter;
import com.jaltelor.imc.message.view.DiscussMemberView;

import java.util.Collections;
import java.util.List;

/**
 * 讨论组聊天界面
 */
public class DiscussMessageDetailActivity extends BaseMessageDetailActivity implements DiscussMemberView{
    /**
     * Created in initData and used by getInfoFromArgument to request the member list, which
     * getResponse then counts.
     */
    private DiscussMemberPresenter mDiscussMemberPresenter;
    private Intent resultIntent;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode==RESULT_OK) {
            // A confirmed rename (request 5) reloads the title from the database and stages the
            // new id and name, which are only returned when the user leaves by back or the return
            // button.
            if (requestCode == 5) {   //看到群名被更改
                mReceiveUserName = mDao.queryGroupName(mReceiveUserId);
                mNameTv.setText(mReceiveUserName);
                resultIntent = new Intent();
                resultIntent.putExtra("D_DiscussId",mReceiveUserId);
                resultIntent.putExtra("D_DiscussName",mReceiveUserName);
            }
        }
        else if(resultCode==REQUEST_CODE_COPY_AND_PASTE){
            setResult(REQUEST_CODE_COPY_AND_PASTE,data);
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // resultIntent stays null unless a rename was confirmed, so the caller then gets the
            // default result.
            if (resultIntent != null) {
                setResult(RESULT_OK, resultIntent);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        // Assigned before super.initData() so the presenter exists by the time getInfoFromArgument
        // sends the member request.
        mDiscussMemberPresenter = new DisMemberPresenterImpl(this);
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only fills an empty title; an empty name from queryGroupName falls back to the VIP
        // lookup.
        if (mDao != null && mNameTv.getText().toString().equals("")) {
            String groupName = mDao.queryGroupName(mReceiveUserId);
            if (groupName.equals("")) {
                groupName = mDao.queryGroupNameByVip(mReceiveUserId);
            }
            mNameTv.setText(groupName);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // messageId is positive only on the search path; the "extra" path sets it to -1 and skips
        // this reset.
        if(messageId>0){
            mMyListView.setSelection(0);
        }
        mReturnLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (resultIntent != null) {
                    setResult(RESULT_OK, resultIntent);
                }
                finish();
            }
        });
    }

    private void setFragment(String groupname){
        Intent intent = new Intent(DiscussMessageDetailActivity.this, MainActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("MyGroupname",groupname);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @Override
    protected void getInfoFromArgument() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle != null) {
            messageId=-1;
            mMsgFromMsgList = (MessageBean) bundle.getSerializable("message");
            mReceiveUserHeadUrl = mMsgFromMsgList.getHeadUrl();
            mReceiveUserId = mMsgFromMsgList.getOtherId();
            mReceiveUserName = mDao.queryGroupName(mReceiveUserId);
            // The locally stored group name wins; the name carried in the message is used only
            // when the lookup returns empty.
            if(mReceiveUserName.equals("")){
                mReceiveUserName = mMsgFromMsgList.getDiscussGroupName();
            }
            mNameTv.setText(mReceiveUserName);
            mDiscussMemberPresenter.sendRequest(mReceiveUserId);
            mMessageNetWork = MessageNetWork.getInstance();

            mMessageBeanList = mDao.getHistoryMessage(mSize, mPage, mReceiveUserId);

            mDiscussMemberTv.setVisibility(View.VISIBLE);

            mAdapter = new DiscussMessageDetailAdapter(mMessageBeanList, this, mReceiveUserHeadUrl, mExpression.mEmojiList);

        }
        // Both bundles are checked separately; if both are present, the search values overwrite
        // the "extra" ones.
        Bundle bundle2 = getIntent().getBundleExtra("search");
        if (bundle2 != null) {
            mMsgFromMsgList = (MessageBean) bundle2.getSerializable("message");
            mReceiveUserHeadUrl = mMsgFromMsgList.getHeadUrl();
            mReceiveUserId = mMsgFromMsgList.getOtherId();
            mReceiveUserName = mMsgFromMsgList.getDiscussGroupName();
            mNameTv.setText(mReceiveUserName);
            mDiscussMemberPresenter.sendRequest(mReceiveUserId);
            mMessageNetWork = MessageNetWork.getInstance();
            messageId=mMsgFromMsgList.getMessageId();
            mMessageBeanList = mDao.getSearchHistoryMessage(messageId,mReceiveUserId);
            // Search results are put in MessageBean's natural order before they reach the adapter.
            Collections.sort(mMessageBeanList);
            mDiscussMemberTv.setVisibility(View.VISIBLE);
            mAdapter = new DiscussMessageDetailAdapter(mMessageBeanList, this,mReceiveUserHeadUrl, mExpression.mEmojiList);
        }
    }

    @Override
    public void isAddSuccess(boolean value) {

    }

    @Override
    public void getResponse(List<DiscussMemberBean> discussMemberBeanList) {
        if(mNameTv.getText().toString().equals("")){
            String groupName= mDao.queryGroupName(mReceiveUserId);
            mNameTv.setText(groupName);
        }
        // The badge shows the response size, e.g. 8 members gives "(8)".
        memberSize=discussMemberBeanList.size();
        mGroupSize.setText("("+memberSize+")");
    }

    @Override
    public void updateGroup(boolean isDelete) {

    }

    @Override
    public void updateVipGroup(boolean isDelete) {

    }
}
