/*
 * Lets the user pick a footprint background picture from a three-column grid and hands the choice
 * back to the caller. Setup waits for read access to external storage: initData either runs init
 * at once or asks for the permission, and onRequestPermissionsResult runs init once it is granted.
 * init builds the grid and asks SwitchPicPresenter for the pictures, which arrive in
 * getPicBeanList. Tapping a picture opens a confirm dialog; confirming asks the presenter to
 * select it, and selBacPicSuccess closes the screen with that picture.
 */
package com.jaltelor.imc.sign.footprint;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.footprint.model.PicBean;
import com.jaltelor.imc.sign.footprint.presenter.SwitchPicAdapter;
import com.jaltelor.imc.sign.footprint.presenter.SwitchPicPresenter;
import com.jaltelor.imc.sign.footprint.presenter.SwitchPicPresenterImpl;
import com.jaltelor.imc.sign.footprint.view.SwitchPicView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

public class SwitchPicActivity extends BaseActivity implements SwitchPicView{

    private LinearLayout mReturnLl;
    //RecyclerView
    private RecyclerView mRecyclerView;
    private List<PicBean> mPicBeanList;
    private SwitchPicAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private DividerItemDecoration mItemDecoration;
    //Presenter
    private SwitchPicPresenter mPresenter;
    private MakeSureDialogFragment mDialogFragment;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // init runs only for request code 8, the code initData uses, and only when
        // MyConfig.isAllPermit returns 0; any other outcome leaves the grid unbuilt.
        int permitResult = MyConfig.isAllPermit(permissions, grantResults);
        if (permitResult == 0 && requestCode == 8){
            init();
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_switch_pic);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        // Request code 8 links this request to the check in onRequestPermissionsResult.
        if (!MyConfig.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    8);
        }else {
            init();
        }
    }

    /**
     * mAdapter is created only here, and its item click listener is set as soon as it exists.
     */
    private void init(){
        mPicBeanList = new ArrayList<>();
        mAdapter = new SwitchPicAdapter(mPicBeanList);
        mLayoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes mPicBeanList directly, the same list the adapter draws from.
                showDialogFragment(mPicBeanList.get(position));
            }
        });
        // Cell spacing comes from the dp_8 dimension, cut to whole pixels.
        mItemDecoration = new DividerItemDecoration((int) getResources().getDimension(R.dimen.dp_8));
        mRecyclerView.addItemDecoration(mItemDecoration);
        mPresenter = new SwitchPicPresenterImpl(this);
        mPresenter.getFootprintBacPic();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void getPicBeanList(List<PicBean> list) {
        // Refills the list the adapter holds in place, so notifyDataSetChanged redraws the grid.
        mPicBeanList.clear();
        mPicBeanList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void selBacPicSuccess(boolean isSuccess, PicBean picBean) {
        // On success the chosen PicBean goes under "bean" into the intent that started this
        // screen, which is returned with RESULT_OK; on failure the screen stays open and nothing
        // is shown.
        if (isSuccess){
            Intent intent = getIntent();
            intent.putExtra("bean",picBean);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private void showDialogFragment(final PicBean bean){
        mDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title","选择背景图片");
        bundle.putString("content","确定选择此背景图片？");
        mDialogFragment.setArguments(bundle);
        mDialogFragment.show(getSupportFragmentManager(),"dialogFragment");
        // setCancelable(false) keeps back presses and outside touches from dismissing the dialog;
        // bean is final so the confirm listener can pass it to the presenter.
        mDialogFragment.setCancelable(false);
        mDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                mPresenter.selFootprintBacPic(bean);
            }
        });
    }

}
