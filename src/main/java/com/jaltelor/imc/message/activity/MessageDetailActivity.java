/*
 * Fills the shared chat screen's fields from one of two intent bundles. An "extra" bundle loads a
 * page of recent history with messageId set to -1. A "search" bundle loads the history around the
 * found message, sorts it, and takes messageId from that message. Both paths set the other user's
 * name, ID and avatar URL, hide the discussion member view and build the adapter. If both bundles
 * are present, the search values are applied last and win.
 */
package com.jaltelor.imc.message.activity;

import android.os.Bundle;
import android.view.View;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.jaltelor.imc.message.adapter.MessageDetailAdapter;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.network.MessageNetWork;

import java.util.Collections;

public class MessageDetailActivity extends BaseMessageDetailActivity {

    @Override
    protected void getInfoFromArgument() {
        Bundle bundle = this.getIntent().getBundleExtra("extra");
        if (bundle != null) {
            LogUtil.e("华为推送---------MessageDetailActivity()");
            // -1 stops initEvent from jumping to the top of the list.
            messageId = -1;
            mMsgFromMsgList = (MessageBean) bundle.getSerializable("message");
            // Read from the intent itself, not from the bundle, with 0 as the default.
            num = getIntent().getIntExtra("num", 0);
            mReceiveUserHeadUrl = mMsgFromMsgList.getHeadUrl();
            mReceiveUserName = mMsgFromMsgList.getOtherName();
            mNameTv.setText(mReceiveUserName);
            mReceiveUserId = mMsgFromMsgList.getOtherId();
            mMessageNetWork = MessageNetWork.getInstance();
            mMessageBeanList = mDao.getHistoryMessage(mSize, mPage, mReceiveUserId);
            mDiscussMemberTv.setVisibility(View.GONE);
            mAdapter = new MessageDetailAdapter(mMessageBeanList, this, mReceiveUserHeadUrl, mExpression.mEmojiList);
        }
        Bundle searchBundle = this.getIntent().getBundleExtra("search");
        if (searchBundle != null) {
            mMsgFromMsgList = (MessageBean) searchBundle.getSerializable("message");
            // 0 when the starter sets no "num".
            num = searchBundle.getInt("num");
            mReceiveUserHeadUrl = mMsgFromMsgList.getHeadUrl();
            mReceiveUserName = mMsgFromMsgList.getOtherName();
            mNameTv.setText(mReceiveUserName);
            mReceiveUserId = mMsgFromMsgList.getOtherId();
            mMessageNetWork = MessageNetWork.getInstance();
            messageId = mMsgFromMsgList.getMessageId();
            mMessageBeanList = mDao.getSearchHistoryMessage(messageId, mReceiveUserId);
            // Sorting uses MessageBean's natural ordering, so the beans must be Comparable.
            Collections.sort(mMessageBeanList);
            mDiscussMemberTv.setVisibility(View.GONE);
            mAdapter = new MessageDetailAdapter(mMessageBeanList, this, mReceiveUserHeadUrl, mExpression.mEmojiList);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Only a search message with a positive ID scrolls the list to its first row.
        if (messageId > 0) {
            mMyListView.setSelection(0);
        }
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
