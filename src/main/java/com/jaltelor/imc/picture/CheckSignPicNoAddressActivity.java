/*
 * Shows pictures in a pager using the intent's list extra as it is and closes on a tap. Paths go
 * straight to NetViewPagerAdapter, which loads http and https entries through the image loader
 * with a save option and shows any other path via a Uri. onCreate calls initData then initEvent;
 * when storage permission is still missing, initEvent finds no adapter, and the permission
 * callback later repeats init and initEvent in that order.
 */
package com.jaltelor.imc.picture;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

/**
 * 图片点击查看大图页面：点击图片关闭页面
 */
public class CheckSignPicNoAddressActivity extends AppCompatActivity {
    private List<String> mPathList;
    private int mPosition;
    private LocalViewPagerAdapter mAdapter;
    private LinearLayout mReturnLl;
    private ViewPager mViewPager;
    private static final int PERMISSION_CODE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // init must precede initEvent here because the listener is attached to the adapter that
        // init creates.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0) {
            if (requestCode == PERMISSION_CODE) {
                init();
                initEvent();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();

        initFindView();

        initData();

        initEvent();

    }

    private void initContentView() {
        setContentView(R.layout.activity_check_picture);
    }

    private void initFindView() {
        mViewPager = (ViewPager) this.findViewById(R.id.viewPager);
    }

    private void initData() {
        if (!MyConfig.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CODE);
        } else {
            init();
        }
    }

    /**
     * Unlike CheckPictureActivity, no base address or file prefix is added to the paths before
     * they reach the adapter.
     */
    private void init() {
        Intent intent=getIntent();
        mPathList=intent.getStringArrayListExtra("list");
        // A missing position extra falls back to page 0.
        mPosition = intent.getIntExtra("position", 0);
        mAdapter = new NetViewPagerAdapter(mPathList);
        mViewPager.setAdapter(mAdapter);
        // Called after setAdapter so the position is checked against the new adapter's page count.
        mViewPager.setCurrentItem(mPosition);
    }

    protected void initEvent() {
        //权限未授予前适配器尚未创建
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnImageClickListener(new LocalViewPagerAdapter.OnImageClickListener() {
            @Override
            public void imageClick() {
                finish();
            }
        });
    }
}
