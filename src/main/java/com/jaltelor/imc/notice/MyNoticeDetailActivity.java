/*
 * Detail screen for a notice from the user's own list, adding a reply feature and a forward action
 * to the base detail screen. initFindView adds a hidden answer button to the content area and a
 * hidden reply bar to the outer frame. getResponse shows the answer button only when the notice
 * allows replies. Tapping it swaps in the reply bar and opens the keyboard, and sending posts the
 * text through the presenter and closes the bar again. The menu icon opens a dialog whose forward
 * action opens the publish screen pre-filled from the loaded notice.
 */
package com.jaltelor.imc.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.NoticeDetailBean;
import com.jaltelor.imc.notice.presenter.MyNoticeDetailPresenterImpl;
import com.jaltelor.imc.util.dialog.NoticeHandleDialogFragment;

import java.io.Serializable;
import java.util.List;

/**
 * @desc 类的用途:我的通知详情
 */

public class MyNoticeDetailActivity extends BaseNoticeDetailActivity {
    private TextView mAnswerTv;
    private RelativeLayout mReplyRl;
    private EditText mReplyEdt;
    private ImageView mReplyIv;
    private View mAnswerView;
    private NoticeHandleDialogFragment mNoticeHandleDialogFragment;

    @Override
    protected void setPresenter() {
        // The presenter is bound to mNoticeId, so that field must already hold the notice's ID
        // when this runs.
        mPresenter = new MyNoticeDetailPresenterImpl(mNoticeId, this);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        // The view is inflated with mContentRl only for layout params, then added by hand and kept
        // hidden until a response allows replies.
        mAnswerView = LayoutInflater.from(this).inflate(R.layout.view_notice_answer_button,
                mContentRl, false);
        mAnswerView.setVisibility(View.GONE);
        mContentRl.addView(mAnswerView);
        mAnswerTv = (TextView) mAnswerView.findViewById(R.id.tv_answer);
        View view = LayoutInflater.from(this).inflate(R.layout.view_notice_answer_edittext, mAllFl, false);
        view.setVisibility(View.GONE);
        mAllFl.addView(view);
        mReplyRl = (RelativeLayout) view.findViewById(R.id.rl_send);
        mReplyEdt = (EditText) view.findViewById(R.id.edt_reply);
        mReplyIv = (ImageView) view.findViewById(R.id.iv_reply);
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after super.initData, so the views found in initFindView already exist.
        handleReply();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReplyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String replyContent = mReplyEdt.getText().toString();
                // Only exactly empty text is skipped; whitespace-only text is still sent.
                if (replyContent.equals("")) {
                    // 回复内容为空时不发送
                } else {
                    // The bar is closed and the text cleared right after the request is sent,
                    // without waiting for its result.
                    mPresenter.sendReplyRequest(replyContent);
                    hideReplyRl();
                    mReplyEdt.setText("");
                }
            }
        });

        // A tap anywhere on the outer frame closes the reply bar.
        mAllFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReplyRl();
            }
        });

        mAddMenuIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoticeDialog();
            }
        });
    }

    /**
     * 展示对话框
     */
    private void showNoticeDialog() {
        // executePendingTransactions makes the show commit at once, so the fragment is attached
        // before it is made cancelable and given its listener.
        mNoticeHandleDialogFragment = new NoticeHandleDialogFragment();
        mNoticeHandleDialogFragment.show(getSupportFragmentManager(), "makeSure");
        getSupportFragmentManager().executePendingTransactions();
        mNoticeHandleDialogFragment.setCancelable(true);
        mNoticeHandleDialogFragment.setOnTransmitClickListener(new NoticeHandleDialogFragment.OnTransmitClickListener() {
            @Override
            public void transmit() {
                Intent intent = new Intent(MyNoticeDetailActivity.this, PublishNoticeActivity.class);
                Bundle bundle = new Bundle();
                // bean is read at tap time, so the detail must already be loaded. Title, content,
                // attachments and the source notice ID go in one bundle under the "transmit"
                // extra.
                List<NoticeDetailBean.Attach> transList = bean.getAttachList();
                bundle.putSerializable("transmitTitle", bean.getTitle());
                bundle.putInt("Notice_Id", mNoticeId);
                bundle.putSerializable("transmitContent", bean.getContent());
                bundle.putSerializable("transmitPicList", (Serializable) transList);

                intent.putExtra("transmit", bundle);
                startActivity(intent);
            }
        });

    }


    /**
     * 处理回复
     */

    private void handleReply() {
        // Opening swaps the answer button for the reply bar and focuses the input before asking
        // for the keyboard.
        mAnswerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnswerTv.setVisibility(View.GONE);
                mReplyRl.setVisibility(View.VISIBLE);
                mReplyEdt.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mReplyEdt, 2);
            }
        });

        mReplyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReplyRl();
            }
        });
    }

    /**
     * hide Reply Relative Layout
     */

    private void hideReplyRl() {
        // Restores the answer button and hides the keyboard, using the reply field's window token,
        // only when the input method is active.
        mReplyRl.setVisibility(View.GONE);
        mAnswerTv.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mReplyEdt.getWindowToken(), 0);
        }

    }


    /**
     * 设置数据
     */
    @Override
    public void getResponse(NoticeDetailBean noticeDetailBean, String info) {
        // The comparison is case-sensitive, so only "True" shows the answer button and any other
        // value hides it. A null isReply would throw.
        super.getResponse(noticeDetailBean, info);
        if (null != noticeDetailBean) {
            int visi = View.GONE;
            if ((noticeDetailBean.getIsReply()).equals("True")) {
                visi = View.VISIBLE;
                mAnswerView.setVisibility(visi);
            } else {
                visi = View.GONE;
                mAnswerView.setVisibility(visi);
            }
        }
    }
}
