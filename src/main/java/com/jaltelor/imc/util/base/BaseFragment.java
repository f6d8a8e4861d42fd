/*
 * Template for support fragments. onCreateView inflates the layout through initView, then calls
 * initFindViewById, initData and initEvent in that order, so data loading and listeners always see
 * widgets that have already been found.
 */
package com.jaltelor.imc.util.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 功能描述    Fragment基类: 依次调用 initView、initFindViewById、initData、initEvent
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater);
        initFindViewById(view);
        initData();
        initEvent();
        // The view built by initView is the one the fragment displays.
        return view;
    }

    /**加载布局*/
    public abstract View initView(LayoutInflater inflater);

    /**查找控件*/
    protected abstract void initFindViewById(View view);

    /**初始化数据*/
    public abstract void initData();

    /**设置监听*/
    protected void initEvent() {
    }
}
