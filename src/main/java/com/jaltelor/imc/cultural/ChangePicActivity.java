/*
 * Screen showing a list of picture paths in a three-column grid, with a back tile that finishes
 * it. The path list is created empty and shared with ChangePicAdapter together with the
 * SwitchPicPresenter, so item actions in the adapter go to the presenter. The presenter reports
 * back through coverPhoto_Save, which closes the screen.
 */
package com.jaltelor.imc.cultural;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.adapter.ChangePicAdapter;
import com.jaltelor.imc.cultural.presenter.SwitchPicPresenter;
import com.jaltelor.imc.cultural.presenter.SwitchPicPresenterImp;
import com.jaltelor.imc.cultural.view.SwitchPicView;
import com.jaltelor.imc.util.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChangePicActivity extends BaseActivity  implements SwitchPicView  {
    private RecyclerView mRecl;
    /**
     * The same list instance is held by the adapter, so changes to it show in the grid after the
     * adapter is notified.
     */
    private List<String> mPathList;
    private ChangePicAdapter mAdapter;
    private SwitchPicPresenter mPresenter;
    private RelativeLayout relative_return;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_change_pic);
    }

    @Override
    protected void initFindView() {
        mRecl = (RecyclerView) findViewById(R.id.mrecl);
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
    }

    @Override
    public void initData() {
        mPathList = new ArrayList<>();
        mPresenter = new SwitchPicPresenterImp(this);
        mAdapter = new ChangePicAdapter(mPathList, mPresenter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecl.setLayoutManager(gridLayoutManager);
        mRecl.setHasFixedSize(true);
        mRecl.setAdapter(mAdapter);

    }

    @Override
    protected void initEvent() {
        // Keeps whatever event setup the base class does before adding the return handler.
        super.initEvent();
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void coverPhoto_Save(boolean b, String message) {
        finish();
    }
}
