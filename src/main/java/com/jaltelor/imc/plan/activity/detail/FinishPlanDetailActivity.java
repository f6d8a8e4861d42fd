/*
 * Lists a plan's receivers in two tabs, either finished versus unfinished or read versus unread,
 * depending on the "type" string in the intent's "extra" bundle. initData sorts the serialized
 * receiver list into two lists and writes their counts into the tab labels. It then fills each
 * container with one name row per receiver through getFinishView. initEvent wires the two tabs so
 * that selecting one shows its container and hides the other, and the finished tab starts
 * selected.
 */
package com.jaltelor.imc.plan.activity.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.MyPlanDetailBean;
import com.jaltelor.imc.util.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成列表
 */

public class FinishPlanDetailActivity extends BaseActivity {

    private LinearLayout mReturnLl;
    private TextView mTitleTv;
    private TextView mFinishedTv,mUnFinishedTv;
    private LinearLayout mFinishedLl,mUnFinishedLl;
    /**
     * Despite the names, these hold the read and unread receivers when the type is "read".
     */
    private List<MyPlanDetailBean.Receiver> unFinishList,finishList;
    private List<MyPlanDetailBean.Receiver> receiverList;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_plan_finish_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mFinishedTv = (TextView) findViewById(R.id.tv_finished);
        mUnFinishedTv = (TextView) findViewById(R.id.tv_un_finished);
        mFinishedLl = (LinearLayout) findViewById(R.id.finished_ll);
        mUnFinishedLl = (LinearLayout) findViewById(R.id.un_finished_ll);

    }

    @Override
    public void initData() {
        unFinishList=new ArrayList<>();
        finishList=new ArrayList<>();
        Bundle bundle = getIntent().getBundleExtra("extra");
        // Unchecked cast; a missing "list" entry gives null and closes the screen below.
        receiverList = (List<MyPlanDetailBean.Receiver>) bundle.getSerializable("list");
        if (receiverList!=null){
            // Any type other than "finish" or "read" matches no case, so the title and tab labels
            // keep their layout text and both containers end up empty.
            switch (bundle.getString("type")){
                case "finish":
                    mTitleTv.setText("完成情况");
                    for (int i = 0; i < receiverList.size(); i++) {
                        MyPlanDetailBean.Receiver receiver=receiverList.get(i);
                        // Only a flag of exactly 0 counts as unfinished; any other value counts as
                        // finished. Example: flags 0, 1, 2 give 已完成(2) and 未完成(1).
                        if (receiver.getIsFinish()==0){
                            unFinishList.add(receiver);
                        }else{
                            finishList.add(receiver);
                        }
                    }
                    mFinishedTv.setText("已完成"+"("+finishList.size()+")");
                    mUnFinishedTv.setText("未完成"+"("+unFinishList.size()+")");
                    break;
                case "read":
                    mTitleTv.setText("已读情况");
                    for (int i = 0; i < receiverList.size(); i++) {
                        MyPlanDetailBean.Receiver receiver=receiverList.get(i);
                        if (receiver.getIsRead()==0){
                            unFinishList.add(receiver);
                        }else{
                            finishList.add(receiver);
                        }
                    }
                    mFinishedTv.setText("已读"+"("+finishList.size()+")");
                    mUnFinishedTv.setText("未读"+"("+unFinishList.size()+")");
                    break;
            }
            getFinishView(finishList,mFinishedLl);
            getFinishView(unFinishList,mUnFinishedLl);
        }else{
            // finish() only schedules closing, so the tab selection below still runs.
            finish();
        }
        mFinishedTv.setSelected(true);
    }

    private void getFinishView(List<MyPlanDetailBean.Receiver> finishList, LinearLayout finishLl) {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        finishLl.removeAllViews();
        for (int i = 0; i < finishList.size(); i++) {
            // Inflated against the container for its layout params but not attached, because
            // addView attaches it below.
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_search_text, finishLl, false);
            TextView tv=(TextView)inflate.findViewById(R.id.tv_name);
            tv.setText(finishList.get(i).getUserName());
            finishLl.addView(inflate);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The two tab listeners mirror each other; each must toggle selection and visibility
        // together, or the selected label and the shown list fall out of step.
        mFinishedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinishedTv.setSelected(true);
                mUnFinishedTv.setSelected(false);
                mFinishedLl.setVisibility(View.VISIBLE);
                mUnFinishedLl.setVisibility(View.GONE);

            }
        });
        mUnFinishedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnFinishedTv.setSelected(true);
                mFinishedTv.setSelected(false);
                mUnFinishedLl.setVisibility(View.VISIBLE);
                mFinishedLl.setVisibility(View.GONE);
            }
        });
    }
}
