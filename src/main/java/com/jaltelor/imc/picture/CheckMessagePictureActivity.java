/*
 * Shows a message's pictures full screen in a zoomable pager, starting at a given page and closing
 * on any tap. onCreate sets the layout, finds the pager, then either asks for storage read
 * permission or goes straight to init. If permission has to be requested, init runs later from the
 * permission callback instead. init hands the intent's path list to PictureViewPagerAdapter
 * unchanged, so callers must pass strings the image loader can load.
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

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

//查看消息中的图片：外界传入的路径直接交给可缩放的图片适配器显示
public class CheckMessagePictureActivity extends AppCompatActivity {
    public static final String KEY_KIND = "kind";
    public static final String KEY_LIST = "list";
    public static final String KEY_POSITION = "position";
    public static final String LOCAL = "fileName";
    public static final String NET = "url";
    private List<String> mRealPathList;
    private List<String> mPathList;
    private int mPosition;
    private PictureViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private static final int PERMISSION_CODE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // init runs only when MyConfig.isAllPermit reports 0 and the request code is this
        // activity's own; otherwise the pager stays without an adapter.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0) {
            if (requestCode == PERMISSION_CODE) {
                init();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();

        initFindView();

        initData();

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

    private void init() {
        mRealPathList = new ArrayList<>();
        Intent intent = getIntent();
        mPathList = intent.getStringArrayListExtra(KEY_LIST);
        // A missing position extra falls back to 0, the first page.
        mPosition = intent.getIntExtra(KEY_POSITION, 0);
        mAdapter =  new PictureViewPagerAdapter(mPathList);
        mViewPager.setAdapter(mAdapter);
        // Selecting the page after setAdapter lets the pager resolve the position against the
        // adapter's page count.
        mViewPager.setCurrentItem(mPosition);

        mAdapter.setOnImageClickListener(new PictureViewPagerAdapter.OnImageClickListener() {

            @Override
            public void imageClick() {
                finish();
            }

        });
    }

    private void handleLocalPicture() {
        for (int i = 0; i < mPathList.size(); i++) {
            mRealPathList.add("file://" + mPathList.get(i));
        }
    }

    private void handleNetPicture() {
        for (int i = 0; i < mPathList.size(); i++) {
            // When BASE_URL equals this one fixed portal address, paths are appended as they are;
            // otherwise MyConfig.getRealUrl rewrites each path before it is appended to BASE_URL.
            if (MyConfig.BASE_URL.equals("http://portal.example")) {
                mRealPathList.add(MyConfig.BASE_URL + mPathList.get(i));
            } else {
                mRealPathList.add(MyConfig.BASE_URL + MyConfig.getRealUrl(mPathList.get(i)));
            }
        }
    }
}
