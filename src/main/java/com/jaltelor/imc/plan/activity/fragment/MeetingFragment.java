/*
 * Lists meeting bookings on top of BasePlanFragment, with three statuses: unfinished, finished and
 * cancelled. The presenter runs the requests and calls back onResponse with the whole list, which
 * replaces mList. The adapter reads mList directly, so changing the list and notifying is enough
 * to redraw. Rows offer edit, which opens the booking editor, and cancel, which confirms through a
 * dialog, calls the presenter and gets its result in isCancelSucceed.
 */
package com.jaltelor.imc.plan.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.activity.AddMeetingActivity;
import com.jaltelor.imc.plan.activity.detail.BaseMeetingDetailActivity;
import com.jaltelor.imc.plan.model.MeetBean;
import com.jaltelor.imc.plan.presenter.MeetingFragmentPresenter;
import com.jaltelor.imc.plan.presenter.MeetingFragmentPresenterImp;
import com.jaltelor.imc.plan.presenter.adapter.BasePlanAdapter;
import com.jaltelor.imc.plan.presenter.adapter.MeetingListAdapter;
import com.jaltelor.imc.plan.view.MeetingFragmentView;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MeetingFragment extends BasePlanFragment implements MeetingFragmentView {
    private List<MeetBean> mList;
    private MeetingFragmentPresenter mPresenter;
    private SimpleDateFormat mFormat;

    @Override
    public void initData() {
        super.initData();
        mFormat = MyDateFormat.getDateTimeFormat();
        mList = new ArrayList<>();
        // Order matters: positions 0, 1 and 2 are the cases sendRequest switches on.
        mStatusList.add("未结束");
        mStatusList.add("已结束");
        mStatusList.add("已取消");
        mAdapter = new MeetingListAdapter(mList);
        mListView.setAdapter(mAdapter);
        mAdapter.setStatus(mSelect);
        mListView.setDivider(null);
        mPresenter = new MeetingFragmentPresenterImp(this);
        mStatusTv.setText(mStatusList.get(0));
        // First load, of status 0 with page 0 and 15 rows.
        mPresenter.getUnFinishedMeeting(mPage, mSize);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void selectStatus(int i) {
        //选择状态后,做网络请求,拿到数据给adapter
        mStatusLl.setVisibility(View.GONE);
        mIv.setImageResource(R.drawable.iv_arrow);
        // Picking the current status just closes the picker without reloading.
        if (mSelect == i) {
            return;
        }
        mList.clear();
        mSelect = i;
        mSize = 15;
        // A new adapter replaces the old one, so the item and meeting click listeners have to be
        // attached again below.
        mAdapter = new MeetingListAdapter(mList);
        mListView.setAdapter(mAdapter);
        mAdapter.setStatus(mSelect);
        mStatusTv.setText(mStatusList.get(mSelect));
        setItemAdapterClickListener();
        //重新加载之前显示
        showProgressDialog();
        sendRequest();
    }


    @Override
    public void setItemAdapterClickListener() {
        super.setItemAdapterClickListener();
        mAdapter.setOnMeetingClickListener(new BasePlanAdapter.OnMeetingClickListener() {
            @Override
            public void editOrCancelClick(int type, int position) {
                /**
                 *  0 编辑   1 取消
                 */
                if (type == 0) {
                    // Type 0 edits: the booking id goes as a string extra, and an OK result
                    // reloads the list through onActivityResult. Any other type asks before
                    // cancelling.
                    Intent intent = new Intent(getActivity(), AddMeetingActivity.class);
                    intent.putExtra("id", "" + mList.get(position).getMeetingAppoint_ID());
                    LogUtils.e("会议预约----------编辑---------id=" + mList.get(position).getMeetingAppoint_ID());
                    startActivityForResult(intent, 107);
                } else {
                    LogUtils.e("会议预约----------取消---------id=" + mList.get(position).getMeetingAppoint_ID());
                    showMakeSureDialogFragment("是否确定取消该次会议？", position);
                }
            }
        });
    }

    /**
     * Back and outside taps do not close this dialog. It closes through its cancel button, or when
     * isCancelSucceed runs after the presenter replies. The position is captured so that the reply
     * can remove the right row.
     */
    private void showMakeSureDialogFragment(String titleS, final int position) {
        mDialogFragment = new MakeSureDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("content", titleS);
        mDialogFragment.setArguments(args);
        mDialogFragment.show(getFragmentManager(), "dialogFragment");
        mDialogFragment.setCancelable(false);

        mDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                //进行网络请求
                mPresenter.cancelMeeting("" + mList.get(position).getMeetingAppoint_ID(), position);
            }
        });
        mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mDialogFragment.dismiss();
            }
        });
    }

    @Override
    public void sendRequest() {
        // Any mSelect other than 0, 1 or 2 sends nothing.
        switch (mSelect) {
            case 0:
                mPresenter.getUnFinishedMeeting(mPage, mSize);
                break;
            case 1:
                mPresenter.getFinishedMeeting(mPage, mSize);
                break;
            case 2:
                mPresenter.getCanceledMeeting(mPage, mSize);
                break;
        }
    }

    @Override
    protected void itemClick(int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BaseMeetingDetailActivity.class);
        intent.putExtra("id", "" + mList.get(position).getMeetingAppoint_ID());
        startActivityForResult(intent, 107);
    }

    @Override
    public void onResponse(List<MeetBean> dataList, String msg, int totalCount, int totalPage) {
        if (mProgressBarDialogFragment != null) {
            mProgressBarDialogFragment.dismiss();
        }
        // A null list means failure: the message is shown and the old rows stay. On success the
        // list is replaced wholesale, because each request returns every row up to mSize. The
        // empty view follows totalCount from the server, not the list size.
        if (dataList != null) {
            mList.clear();
            mList.addAll(dataList);
            this.totalPage = totalPage;
            this.totalCount = totalCount;
            relative_no_content_imag.setVisibility(this.totalCount == 0 ? View.VISIBLE : View.GONE);
            mListView.setVisibility(this.totalCount == 0 ? View.GONE : View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            MyConfig.makeToast(msg);
        }
        // Cleared on both success and failure so the scroll listener can ask again.
        isLoading = false;
    }

    @Override
    public void isCancelSucceed(boolean b, String msg, int position) {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
        if (b) {
            // Setting the adapter again and selecting the same position keeps the view near where
            // the removed row was.
            mList.remove(position);
            mListView.setAdapter(mAdapter);
            mListView.setSelection(position);
            // Keeps totalCount in step with the removed row; for example, 1 becomes 0 and the
            // empty view replaces the list.
            if (--totalCount == 0) {
                relative_no_content_imag.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                relative_no_content_imag.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
        // The server message is shown on both success and failure.
        MyConfig.makeToast(msg);
    }


}
