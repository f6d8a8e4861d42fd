/*
 * Base fragment for a pull-to-refresh, swipe-menu list of BaseStuffBean items of one status. A
 * subclass sets STATUS_CODE, creates mAdapter over mBaseStuffBeanList and calls initListView in
 * its initData. initEvent relies on those and on mPresenter, so initData must run first. The
 * presenter is asked for data with the status, keyword, pageIndex and pageSize, and it answers
 * through getStuffList and deleteSuccess, which update mBaseStuffBeanList and then notify the
 * adapter. Paging keeps pageIndex at 1 and grows pageSize instead, so every request refetches the
 * list from the start and replaces it.
 */
package com.jaltelor.imc.email.stuff.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.BaseStuffBean;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.presenter.BaseStuffFragmentPresenter;
import com.jaltelor.imc.email.presenter.BaseStuffFragmentPresenterImp;
import com.jaltelor.imc.email.stuff.CheckStuffFileActivity;
import com.jaltelor.imc.email.stuff.StuffSubmitListActivity;
import com.jaltelor.imc.email.stuff.adapter.BaseStuffListAdapter;
import com.jaltelor.imc.email.view.BaseStuffFragmentView;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.jaltelor.imc.util.views.rd.SwipeMenu;
import com.jaltelor.imc.util.views.rd.SwipeMenuCreator;
import com.jaltelor.imc.util.views.rd.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料列表基础页面
 */
public abstract class BaseStuffFragment extends BaseFragment implements RefreshSwipeMenuListView.OnRefreshListener, BaseStuffFragmentView {

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_stuff_list,null);
    }
    @Override
    protected void initFindViewById(View root) {
        mListView = (RefreshSwipeMenuListView) root.findViewById(R.id.listView);
        mImg_no_content = (RelativeLayout) root.findViewById(R.id.relative_no_content_imag);
        relativeLayout_loading = (RelativeLayout) root.findViewById(R.id.relativeLayout_loading);
        gifView = (GifView) root.findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
    }
    @Override
    public void initData() {
        // The list is created here, so a subclass has to call super.initData before handing the
        // list to its adapter.
        mBaseStuffBeanList = new ArrayList<>();
        mPresenter = new BaseStuffFragmentPresenterImp(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The first request goes out before the adapter is attached; its results arrive later
        // through getStuffList.
        mPresenter.sendRequest(STATUS_CODE,mKeyword,pageIndex,pageSize);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setListViewMode(0);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions are one higher than indexes into the bean list, so a tap at
                // position 1 maps to element 0.
                BaseStuffBean bean = mBaseStuffBeanList.get(i - 1);//刚好相差一个index
                if (bean.getHasChange() == 1){//需要调用去掉红点接口
                    mPresenter.readTask(bean.getDocTask_ID());
                }
                Intent intent = new Intent(getActivity(),CheckStuffFileActivity.class);
                intent.putExtra("DocTask_ID",bean.getDocTask_ID());
                intent.putExtra("STATUS_CODE",STATUS_CODE);
                intent.putExtra("file_name",bean.getDocTaskName());
                intent.putExtra("period",bean.getPeriod());
                startActivityForResult(intent,EDIT_RESULT_CODE);
            }
        });
        // A throwaway TaskListBean carrying only the task id and temp file name lets
        // StuffSubmitListActivity.downloadFile be reused, with the row's views passed so it can
        // toggle them.
        mAdapter.setOnCheckStuffFileClickListener(new BaseStuffListAdapter.OnCheckStuffFileClickListener() {
            @Override
            public void checkFileClick(int position, RelativeLayout rl, TextView tv) {
                TaskListBean bean = new TaskListBean();
                bean.setDocTask_ID(mBaseStuffBeanList.get(position).getDocTask_ID());
                bean.setTempFileName(mBaseStuffBeanList.get(position).getTempFileName());
                StuffSubmitListActivity.downloadFile(bean,rl,tv);
            }
        });
    }

    @Override
    public void getStuffList(List<BaseStuffBean> list, String message) {
        // The loading overlay is hidden on the first response, and complete() ends the refresh or
        // load-more state whether or not the request succeeded.
        if (relativeLayout_loading.getVisibility()==View.VISIBLE){
            relativeLayout_loading.setVisibility(View.GONE);
        }
        mListView.complete();
        // A null list means failure: the message is toasted and the old rows stay. An empty list
        // clears the rows and shows the no-content image.
        if(list != null){
            mBaseStuffBeanList.clear();
            mBaseStuffBeanList.addAll(list);
            mImg_no_content.setVisibility((null == list || list.size()<=0) ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
        }else{
            MyConfig.makeToast(message);
        }
    }

    @Override
    public void deleteSuccess(boolean isSuccess, int position,String message) {
        if (isSuccess){
            mBaseStuffBeanList.remove(position);
            mAdapter.notifyDataSetChanged();
        }else{
            MyConfig.makeToast(message);
        }

    }


    @Override
    public void onRefresh() {
        // Both refresh and load-more wait 1000 ms before sending the request.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh shrinks the window back to the first page; after two load-mores pageSize
                // is 30, and it drops to 10 here.
                pageSize = 10;
                mPresenter.sendRequest(STATUS_CODE,mKeyword,pageIndex,pageSize);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each load-more widens the window by 10 (10 → 20 → 30) while pageIndex stays 1,
                // so the second load-more asks for items 1–30 and getStuffList replaces the whole
                // list.
                pageSize = pageSize + 10;
                mPresenter.sendRequest(STATUS_CODE,mKeyword,pageIndex,pageSize);
            }
        }, 1000);
    }

    /**
     * With isUnderWay true the menu holds orange "edit" at index 0 and red "delete" at index 1;
     * otherwise it holds only "delete" at index 0. Subclasses switch on those indexes.
     */
    protected void initListView(final boolean isUnderWay) {
        // 设置滑动控件
        SwipeMenuCreator creator = new SwipeMenuCreator(){

            @Override
            public void create(SwipeMenu menu) {
                if(isUnderWay) {
                    addMenuItem(getResources().getColor(R.color.orange), "编辑", menu, getActivity());
                }
                addMenuItem(getResources().getColor(R.color.red), "删除", menu, getActivity());
            }

        };
        mListView.setMenuCreator(creator);
    }
    /**
     * Asks for confirmation in a dialog with an empty title; back and outside taps cannot dismiss
     * it. Confirming dismisses it and asks the presenter to delete, and the outcome comes back in
     * deleteSuccess with the same position. Cancelling only dismisses.
     */
    protected void deleteStuff(final int docTask_id, final int position, String message) {
        final MakeSureDialogFragment mDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title","");
        bundle.putString("content",message);
        mDialogFragment.setArguments(bundle);
        mDialogFragment.show(getFragmentManager(), "dialogFragment");
        mDialogFragment.setCancelable(false);
        mDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                mDialogFragment.dismiss();
                mPresenter.deleteStuff(docTask_id,position);
            }
        });
        mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mDialogFragment.dismiss();
            }
        });
    }

    /**
     * 初始化侧边菜单条目
     *
     * @param color
     * @param title
     * @param menu
     */
    public static void addMenuItem(int color, String title, SwipeMenu menu, Context mContext) {
        // Each item is dp_60 wide, with a white 16-size title over a solid background of the given
        // color.
        SwipeMenuItem item1 = new SwipeMenuItem(mContext);
        item1.setBackground(new ColorDrawable(color));
        item1.setWidth((int) mContext.getResources().getDimension(R.dimen.dp_60));
        item1.setTitle(title);
        item1.setTitleSize(16);
        item1.setTitleColor(Color.WHITE);
        menu.addMenuItem(item1);
    }

    /**
     * Re-sends the request with the current keyword and paging window, for example so another
     * screen can reload the list.
     */
    public void sendRequest() {
        mPresenter.sendRequest(STATUS_CODE,mKeyword,pageIndex,pageSize);
    }

    public static final int EDIT_RESULT_CODE = 4;
    protected List<BaseStuffBean> mBaseStuffBeanList;
    protected int STATUS_CODE;

    protected BaseStuffListAdapter mAdapter;

    /**
     * An empty keyword requests the list without filtering by keyword.
     */
    protected String mKeyword = "";

    protected int pageIndex = 1;//固定为1，加载更多时增大pageSize
    protected int pageSize = 10;

    protected BaseStuffFragmentPresenter mPresenter;

    protected RefreshSwipeMenuListView mListView;
    private GifView gifView;
    private RelativeLayout mImg_no_content;
    private RelativeLayout relativeLayout_loading;
    //状态码
    /**
     2进行中
     3已结束
     */
    public static final int STUFF_UNDERWAY = 2;
    public static final int STUFF_CLOSED = 3;
}
