/*
 * Hosts three file pages in a ViewPager, each paired with the tab text view at the same index,
 * plus an upload button that opens SelectFileActivity once read-storage permission is held.
 * initFragment pairs the tabs with OtherFileFragment, LocationFileFragment and PersonFileFragment
 * and opens on index 2. Tab clicks and page changes both go through changeTextViewState, which
 * moves the selected state from the previous tab to the new one. Each onResume removes a per-unit,
 * per-user "selectfile" entry from the "pufile" preferences.
 */
package com.jaltelor.imc.publicfile;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.presenter.ContactViewPagerAdapter;
import com.jaltelor.imc.publicfile.perfragment.LocationFileFragment;
import com.jaltelor.imc.publicfile.perfragment.OtherFileFragment;
import com.jaltelor.imc.publicfile.perfragment.PersonFileFragment;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 个人文件首页
 */
public class PersonFileActivity extends BaseActivity {
    private LinearLayout mReturnLl;

    private TextView mOtherTv;
    private TextView mLocationTv;
    private TextView mPersonTv;

    private RelativeLayout mUpLoadImg;

    private ViewPager mViewPager;
    private ContactViewPagerAdapter mAdapter;
    private List<Fragment> mFragmentList;

    private List<TextView> mTextViewList;
    /**
     * Index of the tab that changeTextViewState last marked selected.
     */
    private int oldPosition = 0;

    public static final int PERMISSION_CODE_EXTERNAL =3;   //读写文件请求码

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_person_file);
    }

    @Override
    protected void initFindView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);

        // View ids and field names cross here: mOtherTv comes from tv_person_file and mPersonTv
        // from tv_other; initFragment puts mPersonTv at index 0 and mOtherTv at index 2.
        mOtherTv= (TextView) findViewById(R.id.tv_person_file);
        mLocationTv= (TextView) findViewById(R.id.tv_location_file);
        mPersonTv= (TextView) findViewById(R.id.tv_other);
        mUpLoadImg= (RelativeLayout) findViewById(R.id.img_upload);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key joins MyConfig.UNIT_ID and USER_ID, so only the current user's entry for the
        // current unit is removed; commit writes it synchronously before onResume returns.
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("pufile", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(MyConfig.UNIT_ID+MyConfig.USER_ID+"selectfile");
        editor.commit();
    }

    @Override
    public void initData() {
        initFragment();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonFileActivity.this.finish();
            }
        });
        mUpLoadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before API 23 permissions are granted at install, so the runtime check applies
                // only from M on; when the request is made, this click does not open the picker.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&& ContextCompat.checkSelfPermission(PersonFileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},PERMISSION_CODE_EXTERNAL);
                } else {
                    Intent intent=new Intent(PersonFileActivity.this,SelectFileActivity.class);
                    PersonFileActivity.this.startActivity(intent);
                }
            }
        });
    }

    private void initFragment() {
        mTextViewList = new ArrayList<>();
        mTextViewList.add(mPersonTv);
        mTextViewList.add(mLocationTv);
        mTextViewList.add(mOtherTv);
        for (int i = 0; i < mTextViewList.size(); i++) {
            // Copied into a final local so each listener keeps its own index.
            final int position = i;
            mTextViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The upload button is shown only for index 2, the PersonFileFragment page,
                    // and its visibility is set only on tab clicks.
                    mUpLoadImg.setVisibility(position==2?View.VISIBLE:View.GONE);
                    changeTextViewState(position);
                    // Switches without animation; the resulting onPageSelected calls
                    // changeTextViewState again, which does nothing because oldPosition already
                    // matches.
                    mViewPager.setCurrentItem(position, false);
                }
            });
        }
        mFragmentList=new ArrayList<>();
        OtherFileFragment fragment=new OtherFileFragment(); //其他文件
        mFragmentList.add(fragment);
        LocationFileFragment fragment1=new LocationFileFragment(); //本地文件
        mFragmentList.add(fragment1);
        PersonFileFragment fragment2=new PersonFileFragment(); //个人文件
        mFragmentList.add(fragment2);

        mAdapter=new ContactViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 1 keeps both neighbours of the middle page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTextViewState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab 2 is marked selected directly, leaving oldPosition at 0.
        mTextViewList.get(2).setSelected(true);
        mViewPager.setCurrentItem(2,false);
    }

    private void changeTextViewState(int position) {
        // Clicking the current tab changes nothing; otherwise, for example going from 2 to 0, tab
        // 0 is selected, tab 2 cleared and oldPosition becomes 0.
        if (oldPosition != position) {
            mTextViewList.get(position).setSelected(true);
            mTextViewList.get(oldPosition).setSelected(false);
            oldPosition = position;
        }
    }
}
