/*
 * Lists the other devices bound to this account and lets the user unbind one. initData asks
 * UnBindOtherDevicePresenterImp for the list. The presenter answers through getBindDeviceView or
 * getBindDeviceErrorView, and either one hides the loading GIF. Swiping a row left shows a single
 * delete item, which opens UnBindOtherFragment for that row's device code. When that dialog
 * reports success, the list is requested again. mOtherDeviceList is the same list object the
 * adapter was built with, so it is refilled in place rather than replaced.
 */
package com.jaltelor.imc.main;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jaltelor.imc.R;
import com.jaltelor.imc.main.adapter.UnBindOtherDeviceAdapter;
import com.jaltelor.imc.main.model.OtherDevice;
import com.jaltelor.imc.main.presenter.UnBindOtherDevicePresenter;
import com.jaltelor.imc.main.presenter.UnBindOtherDevicePresenterImp;
import com.jaltelor.imc.main.view.UnBindOtherDeviceView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.UnBindOtherFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定过的其它设备
 */

public class UnBindOtherDeviceActivity extends BaseActivity implements UnBindOtherDeviceView{

    private SwipeMenuListView mListView;
    private UnBindOtherDeviceAdapter mAdapter;
    private List<OtherDevice> mOtherDeviceList;
    private UnBindOtherDevicePresenter mPresenter;
    private LinearLayout ll_return;
    private RelativeLayout relativeLayout_loading;
    private GifView gifView;
    private RelativeLayout relative_no_content_imag;
    private UnBindOtherFragment mDialogFragment;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_un_bind_other_device);
    }

    @Override
    protected void initFindView() {
        relativeLayout_loading= (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        gifView= (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
        relative_no_content_imag= (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        ll_return= (LinearLayout) findViewById(R.id.ll_return);
        mListView= (SwipeMenuListView) findViewById(R.id.listview_un_bind_other);
        initSwipeMenuListView();
    }

    /**
     * Each row gets a menu with one red "删除" item. Because it is the only item, the click handler
     * can treat index 0 as delete. Only left swipes open the menu.
     */
    private void initSwipeMenuListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(R.color.red);
                // set item width
                openItem.setWidth(90);
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };

        mListView.setMenuCreator(creator);
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    public void initData() {
        mOtherDeviceList = new ArrayList<>();
        mPresenter=new UnBindOtherDevicePresenterImp(this);
        // The adapter keeps this list. Later results are copied into it with clear and addAll,
        // then notifyDataSetChanged.
        mAdapter = new UnBindOtherDeviceAdapter(mOtherDeviceList);
        mListView.setAdapter(mAdapter);
        mPresenter.getBindDevice();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index){
                    case 0:
                        // position indexes mOtherDeviceList, which matches the rows the adapter
                        // shows.
                        OtherDevice otherDevice = mOtherDeviceList.get(position);
                        String deviceCode = otherDevice.getDeviceCode();
                        //弹窗，确认解绑
                        showDeleteDialog(deviceCode);
                        break;
                }
                // Returning false tells SwipeMenuListView to close the menu after the click.
                return false;
            }
        });
    }

    /**
     * A new dialog is created for each delete tap, carrying the selected device code.
     * setCancelable(false) stops the back key and outside touches from dismissing it. When the
     * listener gets true, the whole list is fetched again. When it gets false, the list is left as
     * it is.
     */
    private void showDeleteDialog(String deviceCode) {
        mDialogFragment=new UnBindOtherFragment(deviceCode);
        mDialogFragment.show(getSupportFragmentManager(), "BindManage");
        getFragmentManager().executePendingTransactions();
        mDialogFragment.setCancelable(false);
        mDialogFragment.setmOnUnBindOtherDeviceListener(new UnBindOtherFragment.OnUnBindOtherDeviceListener() {
            @Override
            public void UnBindOtherDevice(boolean b) {
                if (b){
                    mPresenter.getBindDevice();
                }
            }
        });
    }

    @Override
    public void getBindDeviceView(List<OtherDevice> list) {
        relativeLayout_loading.setVisibility(View.GONE);
        // The empty placeholder is only ever hidden here, when at least one device arrives. An
        // empty result leaves its visibility unchanged.
        if (list.size()>0){
            relative_no_content_imag.setVisibility(View.GONE);
        }
        mOtherDeviceList.clear();
        mOtherDeviceList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getBindDeviceErrorView(String errorMsg) {
        relativeLayout_loading.setVisibility(View.GONE);
        MyConfig.makeToast(errorMsg);
    }
}
