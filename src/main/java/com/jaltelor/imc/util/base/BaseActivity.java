/*
 * Template for activities. onCreate registers the activity with ActivityCollector, then calls
 * initContentView, initFindView, initData and initEvent in that fixed order, and onDestroy removes
 * the activity again.
 */
package com.jaltelor.imc.util.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaltelor.imc.util.utils.ActivityCollector;

/**
 * 功能描述    Activity基类: 依次调用 initContentView、initFindView、initData、initEvent
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // The order matters: widgets can only be found once the layout is set, and listeners are
        // wired after data is ready, which subclasses such as SignRecordActivity rely on.
        initContentView();
        initFindView();
        initData();
        initEvent();
    }

    /**设置布局*/
    protected abstract void initContentView();

    /**查找控件*/
    protected abstract void initFindView();

    /**初始化数据*/
    public abstract void initData();

    /**设置监听*/
    protected void initEvent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
