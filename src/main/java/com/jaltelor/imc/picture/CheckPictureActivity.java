/*
 * Shows local or server pictures in a pager, starting at a given page and closing on a tap. The
 * kind extra picks the branch: NET sends paths through handleNetPicture and NetViewPagerAdapter,
 * anything else through handleLocalPicture and LocalViewPagerAdapter. Both build full URIs into
 * mRealPathList before the adapter is created, and that built list is what the adapter receives.
 * Storage read permission is checked first; when it has to be requested, init runs from the
 * permission callback instead of from onCreate.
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

//查看本地图片或者网络图片：（注意：外界调用传递过来的有kind，说明：kind为url时是网络的查看，其余的（包括null）都是本地的查看）
public class CheckPictureActivity extends AppCompatActivity {
    public static final String KEY_KIND = "kind";
    public static final String KEY_LIST = "list";
    public static final String KEY_POSITION = "position";
    public static final String LOCAL = "fileName";
    public static final String NET = "url";
    private List<String> mRealPathList;
    private List<String> mPathList;
    private int mPosition;
    private LocalViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private static final int PERMISSION_CODE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a full grant, with isAllPermit returning 0, for this request code starts init.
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
        mPosition = intent.getIntExtra(KEY_POSITION, 0);
        // The null check keeps a missing kind extra on the local branch; only the exact value of
        // NET selects network loading.
        if (intent.getStringExtra(KEY_KIND) != null && intent.getStringExtra(KEY_KIND).equals(NET)) {
            handleNetPicture();
            // NetViewPagerAdapter extends LocalViewPagerAdapter, so it fits mAdapter and takes the
            // same listener type as the local branch.
            mAdapter = new NetViewPagerAdapter(mRealPathList);
            mViewPager.setAdapter(mAdapter);
            mAdapter.setOnImageClickListener(new LocalViewPagerAdapter.OnImageClickListener() {
                @Override
                public void imageClick() {
                    finish();
                }
            });
        } else {
            handleLocalPicture();
            mAdapter = new LocalViewPagerAdapter(mRealPathList);
            mViewPager.setAdapter(mAdapter);
            mAdapter.setOnImageClickListener(new LocalViewPagerAdapter.OnImageClickListener() {
                @Override
                public void imageClick() {
                    finish();
                }
            });
        }
        // Runs after either branch has set the adapter; a missing position extra means page 0.
        mViewPager.setCurrentItem(mPosition);

    }

    private void handleLocalPicture() {
        for (int i = 0; i < mPathList.size(); i++) {
            mRealPathList.add("file://" + mPathList.get(i));
        }
    }

    private void handleNetPicture() {
        for (int i = 0; i < mPathList.size(); i++) {
            // The Invoice check below applies only when BASE_URL is not this fixed portal address;
            // when it is, each path is appended to BASE_URL unchanged.
            if (MyConfig.BASE_URL.equals("http://portal.example")) {
                mRealPathList.add(MyConfig.BASE_URL + mPathList.get(i));
            } else {
                //发票图片使用发票服务器的地址
                if(mPathList.get(i).contains("Invoice")) {
                    mRealPathList.add("http://invoice-server.example/"+ mPathList.get(i));
                }
                else {
                    // Remaining paths are rewritten by MyConfig.getRealUrl and then appended to
                    // BASE_URL.
                    mRealPathList.add(MyConfig.BASE_URL + MyConfig.getRealUrl(mPathList.get(i)));
                }
            }
        }
    }
}
