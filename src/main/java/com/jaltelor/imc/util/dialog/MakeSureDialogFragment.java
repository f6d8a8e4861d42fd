/*
 * A two-button confirmation dialog that picks its title, its message placement and its button
 * labels from the "title" and "content" arguments. initData reads the bundle after initFindView
 * has bound the views. initEvent sends the sure button to a ClickSure callback and the cancel
 * button to the inherited cancel listener, and neither handler dismisses the dialog itself.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;

public class MakeSureDialogFragment extends BaseDialogFragment {

    private TextView mSureTv;
    private TextView mCancelTv;
    private TextView mTitleTv;
    private TextView mContentTv;

    private String title;
    private String content;
    private ClickSure mClickSure;
    private TextView mTitleMoreTv;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_make_sure, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mTitleMoreTv = (TextView) view.findViewById(R.id.tv_content_more);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A title exactly equal to this one takes a separate path: the message moves to the
            // second content view and the first is hidden. The method then returns before the
            // later checks, so none of the other label overrides apply.
            if (bundle.containsKey("title") && bundle.getString("title").equals("提示")) {
                mTitleTv.setText(bundle.getString("title"));//提示
                mTitleTv.setVisibility(View.VISIBLE);
                content = bundle.getString("content");
                if (content.equals("确定要删除该文件？")) {
                    mSureTv.setText("继续上传");
                    mCancelTv.setText("放弃上传");
                }
                mContentTv.setVisibility(View.GONE);
                mTitleMoreTv.setVisibility(View.VISIBLE);
                mTitleMoreTv.setText(content);
                return;
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                mTitleTv.setText(title);
                // The cancel label is replaced only for this exact title; other titles keep the
                // layout's default labels.
                if (title.equals("提醒")) {
                    mCancelTv.setText("更换单位");
                }
            }
            if (bundle.containsKey("content")) {
                content = bundle.getString("content");
                if (content.equals("确定离开？")) {
                    mSureTv.setText("离开");
                    mCancelTv.setText("取消");
                }
                mContentTv.setText(content);
            }
            // This block reads the same key again and writes the same text, so its only added
            // effect is the relabelling for its one matching message. Because the content checks
            // run after the title check, a matching message overrides the cancel label set for the
            // title above.
            if (bundle.containsKey("content")) {
                content = bundle.getString("content");
                if (content.equals("确定要删除该文件？")) {
                    mSureTv.setText("删除");
                    mCancelTv.setText("取消");
                }
                mContentTv.setText(content);
            }
        }
    }

    @Override
    protected void initEvent() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickSure.clickSure();
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does nothing unless a listener has been set on the base class.
                if(mOnCancelListener!=null){
                    mOnCancelListener.cancel();
                }
            }
        });
    }

    public void setClickSureListener(ClickSure clicksure) {
        this.mClickSure = clicksure;
    }

}
