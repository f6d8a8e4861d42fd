/*
 * Shared base for a plan list screen: a pull-to-refresh list, a title bar that drops down a status
 * picker, and a list that loads more rows as it grows. Subclasses fill mStatusList and mAdapter,
 * and implement sendRequest, selectStatus and itemClick. Every reload path ends in sendRequest: a
 * pull, scrolling near the end, an OK activity result and a status pick. More rows are loaded by
 * enlarging mSize in steps of 15 and fetching again. The scroll listener uses isLoading and
 * totalCount, which the subclass sets on each response, to decide whether to ask for more.
 */
package com.jaltelor.imc.plan.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.presenter.adapter.BasePlanAdapter;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.RefreshLayout.QQRefreshHeader;
import com.jaltelor.imc.util.views.RefreshLayout.RefreshLayout;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlanFragment extends BaseFragment implements RefreshSwipeMenuListView.OnRefreshListener {
    protected RelativeLayout mTitleRl;
    protected RefreshLayout mSwipeRefresh;
    protected RelativeLayout relative_no_content_imag;
    protected ImageView mIv;
    protected TextView mStatusTv;
    protected LinearLayout mStatusLl;
    protected ListView mListView;
    protected List<String> mStatusList;
    /**
     * Index into mStatusList of the chosen status. It marks the picker row and tells subclasses
     * which request to send.
     */
    protected int mSelect = 0;
    //服务器返回总页数
    protected int totalPage = 0;
    protected BasePlanAdapter mAdapter;
    /**
     * Page index sent with each request. More rows are fetched by enlarging mSize, not by stepping
     * this value.
     */
    protected int mPage = 0;
    /**
     * Rows asked for per request. It starts at 15, grows by 15 on each load-more, and goes back to
     * 15 on refresh or status change.
     */
    protected int mSize = 15;
    /**
     * Set before a scroll-triggered request and expected to be cleared by the subclass when its
     * response arrives, so only one load-more runs at a time.
     */
    protected boolean isLoading = false;
    /**
     * Total rows reported by the server for the current status. It is compared with mSize to tell
     * whether more rows exist.
     */
    protected int totalCount = 0;
    protected MakeSureDialogFragment mDialogFragment;
    protected ProgressBarDialogFragment mProgressBarDialogFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads the current status, for example after a detail or edit screen
        // returns with changes.
        if (resultCode == Activity.RESULT_OK) {
            sendRequest();
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_plan, null);
    }

    @Override
    public void initData() {
        mStatusList = new ArrayList<>();

        // Needs mSwipeRefresh already found, so initFindViewById must have run before this.
        QQRefreshHeader header = new QQRefreshHeader(getActivity());
        mSwipeRefresh.setRefreshHeader(header);
    }

    @Override
    protected void initFindViewById(View view) {
        mTitleRl = view.findViewById(R.id.rel_title);
        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);
        relative_no_content_imag = view.findViewById(R.id.relative_no_content_imag);
        mIv = view.findViewById(R.id.iv);
        mStatusTv = view.findViewById(R.id.tv_status);
        mStatusLl = view.findViewById(R.id.ll_status);
        mListView = view.findViewById(R.id.listView);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        //下拉刷新
        if (null != mSwipeRefresh) {
            mSwipeRefresh.setRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Shrinks back to the first 15 rows so a refresh shows the start of the list.
                    mSize = 15;
                    sendRequest();
                    // The header closes after 1000 ms whether or not the response has arrived.
                    mSwipeRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefresh.refreshComplete();
                        }
                    }, 1000);
                }
            });
        }
        mTitleRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are rebuilt just before the panel opens, so the mark follows the current
                // mSelect. The panel then toggles between INVISIBLE and VISIBLE, and the arrow
                // points up while it is open.
                if (mStatusLl.getVisibility() == View.INVISIBLE) {
                    initStatusLl();
                }
                mStatusLl.setVisibility(mStatusLl.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                mIv.setImageResource(mStatusLl.getVisibility() == View.INVISIBLE ? R.drawable.iv_arrow : R.drawable.iv_arrow_up);
            }
        });
        // Needs mAdapter already set, which subclasses do in initData.
        setItemAdapterClickListener();

        mListView.setOnScrollListener(new RefreshSwipeMenuListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // Fires when ten or fewer rows remain from the first visible one. Example:
                    // with totalCount 40 and mSize 15, mSize becomes 30 and a request runs. The
                    // next trigger raises it to 45, and after that 40 <= 45 stops further loads.
                    if (totalItemCount - firstVisibleItem <= 10 && !isLoading) {
                        //没有更多了
                        if (totalCount <= mSize) {
                            return;
                        }
                        isLoading = true;
                        mSize += 15;
                        LogUtils.e("ListView滚动-----加载更多--------当前mPage=" + mPage + "---------totalPage=" + totalPage);
                        sendRequest();
                    }
                } catch (IndexOutOfBoundsException e) {

                }

            }
        });
    }

    public void setItemAdapterClickListener() {
        mAdapter.setOnPlanItemClickListener(new BasePlanAdapter.OnPlanItemClickListener() {
            @Override
            public void itemDetailClick(int position) {
                // While the status picker is open, a tap on a row only closes it; the next tap
                // opens the item.
                if (mStatusLl.getVisibility() == View.VISIBLE) {
                    mStatusLl.setVisibility(View.GONE);
                    mIv.setImageResource(R.drawable.iv_arrow);
                    return;
                }
                itemClick(position);
            }
        });
    }

    /**
     * 子类实现点击条目的具体逻辑
     *
     * @param position
     */
    protected abstract void itemClick(int position);

    /**
     * Builds one row per status string, inflated without attaching so that addView controls
     * placement. The row at mSelect shows the check icon and blue text, and the others are black.
     * Each row's click passes its own index to selectStatus through the final copy.
     */
    protected void initStatusLl() {
        mStatusLl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mStatusList.size(); i++) {
            View view = inflater.inflate(R.layout.item_plan_pop_select, mStatusLl, false);
            ImageView state = view.findViewById(R.id.iv_state);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(mStatusList.get(i));
            state.setVisibility(mSelect == i ? View.VISIBLE : View.INVISIBLE);
            tv.setTextColor(mSelect == i ? getResources().getColor(R.color.blue_white) : getResources().getColor(R.color.black));
            mStatusLl.addView(view);
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectStatus(finalI);
                }
            });
        }

    }

    /**
     * 子类根据不同的状态做网络请求
     */
    public abstract void sendRequest();

    protected abstract void selectStatus(int i);

    /**
     * Callback for the list's own pull. After a 1000 ms delay it resets to 15 rows and reloads.
     */
    @Override
    public void onRefresh() {

        //刷新
        mListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mSize = 15;
                sendRequest();
            }
        }, 1000);
    }

    /**
     * Only reports that nothing is left once mSize has reached totalCount; the actual loading
     * comes from the scroll listener.
     */
    @Override
    public void onLoadMore() {
        //加载更多
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("显示加载更多...");
                if (mSize >= totalCount) {
                    MyConfig.makeToast("没有更多了");
                }
            }
        }, 1000);

    }

    //进度条提示框
    protected void showProgressDialog() {
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "正在努力加载中...");
        mProgressBarDialogFragment.setArguments(args);
        mProgressBarDialogFragment.show(getFragmentManager(), "progressbar");
        // Runs the show transaction now rather than on a later pass, so the dialog is added before
        // this method returns.
        getFragmentManager().executePendingTransactions();
        mProgressBarDialogFragment.setCancelable(true);
    }
}
