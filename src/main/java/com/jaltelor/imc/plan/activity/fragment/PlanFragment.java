/*
 * Lists the user's matters for the chosen status tab, asking the presenter for the tab's rows and
 * taking them back in onResponse. mList is the one list the adapter shows, so every change goes
 * through it followed by notifyDataSetChanged. Switching tabs builds a fresh adapter and must
 * re-attach the row listeners; finishing reloads the tab, while recall and delete remove the row
 * locally once the presenter reports success.
 */
package com.jaltelor.imc.plan.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.FinishPlanDialogFragment;
import com.jaltelor.imc.plan.activity.detail.CompletedPlanDetailActivity;
import com.jaltelor.imc.plan.activity.detail.MyPlanDetailNewActivity;
import com.jaltelor.imc.plan.activity.detail.PlanConfirmedActivity;
import com.jaltelor.imc.plan.activity.detail.ReceivePlanDetailActivity;
import com.jaltelor.imc.plan.model.PlanBean;
import com.jaltelor.imc.plan.presenter.PlanFragmentPresenter;
import com.jaltelor.imc.plan.presenter.PlanFragmentPresenterImp;
import com.jaltelor.imc.plan.presenter.adapter.BasePlanAdapter;
import com.jaltelor.imc.plan.presenter.adapter.MyPlanListAdapter;
import com.jaltelor.imc.plan.view.PlanView;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 事务 tab: my matters by status (0 未完成, 1 已完成, 2 我发出的, 3 我收到的). A row opens the
 * detail screen that fits it; the row's check mark finishes it with a remark, its slide button
 * recalls it (or deletes a draft).
 */
public class PlanFragment extends BasePlanFragment implements PlanView {
    /**
     * Filled in place, never reassigned, so each new adapter built over it sees the same rows.
     */
    private List<PlanBean> mList;
    private PlanFragmentPresenter mPresenter;

    @Override
    public void initData() {
        super.initData();
        mList = new ArrayList<>();
        // Order must match the cases in sendRequest.
        mStatusList.add("未完成");
        mStatusList.add("已完成");
        mStatusList.add("我发出的");
        mStatusList.add("我收到的");
        mAdapter = new MyPlanListAdapter(mList);
        mListView.setAdapter(mAdapter);
        mAdapter.setStatus(mSelect);
        mListView.setDivider(null);
        mPresenter = new PlanFragmentPresenterImp(this);
        // The label shows the first status; the request below loads whichever tab mSelect holds.
        mStatusTv.setText(mStatusList.get(0));
        sendRequest();
    }

    @Override
    protected void selectStatus(int i) {
        // The dropdown closes even when the same tab is picked again, which then returns without
        // reloading.
        mStatusLl.setVisibility(View.GONE);
        mIv.setImageResource(R.drawable.iv_arrow);
        if (mSelect == i) {
            return;
        }
        mList.clear();
        mSelect = i;
        // A new tab starts again at 15 rows and gets a new adapter told its status; the new
        // adapter has no listeners yet, hence the call below.
        mSize = 15;
        mAdapter = new MyPlanListAdapter(mList);
        mListView.setAdapter(mAdapter);
        mAdapter.setStatus(mSelect);
        mStatusTv.setText(mStatusList.get(mSelect));
        setItemAdapterClickListener();
        showProgressDialog();
        sendRequest();
    }

    @Override
    public void setItemAdapterClickListener() {
        super.setItemAdapterClickListener();
        mAdapter.setOnPlanCheckClickListener(new BasePlanAdapter.OnPlanCheckClickListener() {
            @Override
            public void checked(int position) {
                showFinishDialog(mList.get(position));
            }
        });
        mAdapter.setOnRecallClickListener(new BasePlanAdapter.OnRecallClickListener() {
            @Override
            public void recallClick(final int position) {
                final PlanBean bean = mList.get(position);
                // A publish status of -1 takes the delete path; any other value recalls by
                // Plan_ID.
                final boolean drop = bean.getPublishStatus() == -1;
                mDialogFragment = new MakeSureDialogFragment();
                Bundle args = new Bundle();
                args.putString("title", "");
                args.putString("content", drop ? "是否确定删除该事务？" : "是否确定撤销该事务？");
                mDialogFragment.setArguments(args);
                mDialogFragment.show(getFragmentManager(), "dialogFragment");
                // Not cancelable, so only its own buttons close it; the cancel listener dismisses
                // it, while after a sure tap the dismissal waits for isRecallSucceed.
                mDialogFragment.setCancelable(false);
                mDialogFragment.setClickSureListener(new ClickSure() {
                    @Override
                    public void clickSure() {
                        if (drop) {
                            // The position is captured at the tap and comes back in
                            // isRecallSucceed, which removes that row.
                            mPresenter.deletePlan(bean, position);
                        } else {
                            mPresenter.sendRecall(bean.getPlan_ID(), position);
                        }
                    }
                });
                mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
                    @Override
                    public void cancel() {
                        mDialogFragment.dismiss();
                    }
                });
            }
        });
    }

    private void showFinishDialog(PlanBean bean) {
        final FinishPlanDialogFragment dialog = new FinishPlanDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", bean.getPlan_ID());
        // true when I finish a matter I sent, false when I finish one I received.
        args.putBoolean("isSenderOrReceiver", MyConfig.USER_ID.equals(bean.getCreateUser_ID()));
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "finishDialog");
        dialog.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                MyConfig.makeToast("已完成");
                // The current tab is reloaded from its first 15 rows rather than edited locally.
                mSize = 15;
                sendRequest();
            }
        });
    }

    @Override
    public void sendRequest() {
        // mSelect outside 0 to 3 sends no request, so onResponse never runs.
        switch (mSelect) {
            case 0:
                mPresenter.getUnFinishedPlan(mPage, mSize);
                break;
            case 1:
                mPresenter.getFinishedPlan(mPage, mSize);
                break;
            case 2:
                mPresenter.getMySendPlan(mPage, mSize);
                break;
            case 3:
                mPresenter.getMyRevPlan(mPage, mSize);
                break;
        }
    }

    /**
     * The branch order matters: the 已完成 tab always opens the completed view, whatever the row's
     * type; otherwise type 1 wins over type 2 and over the creator check. The "status" key carries
     * the expire days.
     */
    @Override
    protected void itemClick(int position) {
        PlanBean bean = mList.get(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("plan_Id", bean.getPlan_ID());
        bundle.putInt("status", bean.getExpireDays());
        if (mSelect == 1) {
            intent.setClass(getActivity(), CompletedPlanDetailActivity.class);
            bundle.putInt("category", bean.getCategory());
        } else if (bean.getType() == 1) {
            // 待我确认
            intent.setClass(getActivity(), PlanConfirmedActivity.class);
        } else if (bean.getType() == 2 || MyConfig.USER_ID.equals(bean.getCreateUser_ID())) {
            // 我发起的
            intent.setClass(getActivity(), MyPlanDetailNewActivity.class);
        } else {
            // 我收到的
            intent.setClass(getActivity(), ReceivePlanDetailActivity.class);
        }
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, 107);
    }

    @Override
    public void onResponse(List<PlanBean> dataList, String msg, int totalCount, int totalPage) {
        // The progress dialog closes on every reply, success or not.
        if (mProgressBarDialogFragment != null) {
            mProgressBarDialogFragment.dismiss();
        }
        // A null list means the request failed: the message is shown and the rows stay. A non-null
        // list replaces the rows rather than adding to them, and an empty one shows the no-content
        // image.
        if (dataList != null) {
            mList.clear();
            mList.addAll(dataList);
            this.totalPage = totalPage;
            this.totalCount = totalCount;
            relative_no_content_imag.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
            mListView.setVisibility(mList.size() == 0 ? View.GONE : View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            MyConfig.makeToast(msg);
        }
        // Cleared whether or not rows came back.
        isLoading = false;
    }

    @Override
    public void isRecallSucceed(boolean success, String msg, int position) {
        // The confirm dialog closes either way; only on success is the row dropped and totalCount
        // lowered by one, e.g. 10 becomes 9, and the message is shown in both cases.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
        if (success) {
            // Assumes the list has not changed since the tap; the position indexes the rows as
            // they were then.
            mList.remove(position);
            totalCount--;
            relative_no_content_imag.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
            mListView.setVisibility(mList.size() == 0 ? View.GONE : View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
        MyConfig.makeToast(msg);
    }
}
