/*
 * Hosts three project lists in a ViewPager with a matching row of three tabs, where tab i and
 * fragment i share an index (MyProjectFragment, PublicProjectFragment, GdProjectFragment).
 * initFindView collects the tabs, initData builds the fragments and adapter, and initEvent wires
 * the tabs, back, add and page changes, so it needs the other two done first. Tab clicks and
 * swipes both end in changeTextViewState, which keeps one tab highlighted using mOldPosition.
 * Returning OK from the add screen makes the My list reload.
 */
package com.jaltelor.imc.project.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.presenter.ContactViewPagerAdapter;
import com.jaltelor.imc.project.GdProjectFragment;
import com.jaltelor.imc.project.MyProjectFragment;
import com.jaltelor.imc.project.PublicProjectFragment;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

public class ProjectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code for ProjectAddActivity; onActivityResult only reacts when this code comes back
     * with RESULT_OK.
     */
    private static final int ADD_CODE = 1;
    private LinearLayout mReturnLl;
    private ImageView mAddIv;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private List<TextView> mTextViewList;
    private ContactViewPagerAdapter mAdapter;
    private PublicProjectFragment mPublicProjectFragment;
    private GdProjectFragment mGdProjectFragment;
    private MyProjectFragment mFragmentProjectMy;
    /**
     * Index of the highlighted tab; changeTextViewState treats tab 0 as selected until the first
     * change.
     */
    private int mOldPosition = 0;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK = -1; RESULT_CANCELED = 0;
        if (resultCode == RESULT_OK && requestCode == ADD_CODE) {
            if (mFragmentProjectMy != null) {
                // Only the My list reloads; the public and filed lists keep their data.
                mFragmentProjectMy.sendRequest();
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_project);
    }

    @Override
    protected void initFindView() {
        mAddIv = (ImageView) findViewById(R.id.iv_add);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Order here fixes the tab index: tv_phone is 0, tv_department 1 and tv_unit 2, matching
        // the fragment order in initData.
        mTextViewList = new ArrayList<>();
        mTextViewList.add((TextView) findViewById(R.id.tv_phone));
        mTextViewList.add((TextView) findViewById(R.id.tv_department));
        mTextViewList.add((TextView) findViewById(R.id.tv_unit));
    }

    @Override
    public void initData() {
        mFragmentList = new ArrayList<>();
        mFragmentProjectMy = new MyProjectFragment();
        mFragmentList.add(mFragmentProjectMy);
        mPublicProjectFragment = new PublicProjectFragment();
        mFragmentList.add(mPublicProjectFragment);
        mGdProjectFragment = new GdProjectFragment();
        mFragmentList.add(mGdProjectFragment);
        mAdapter = new ContactViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectActivity.this, ProjectAddActivity.class);
                startActivityForResult(intent, ADD_CODE);
            }
        });
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i = 0; i < mTextViewList.size(); i++) {
            // Copied into a final local so each listener keeps its own index rather than the loop
            // variable.
            final int position = i;
            mTextViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTextViewState(position);
                    // false switches without animation; if onPageSelected then fires for this
                    // index, changeTextViewState sees mOldPosition already equal and does nothing.
                    mViewPager.setCurrentItem(position, false);
                }
            });
        }
        mViewPager.addOnPageChangeListener(this);
    }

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

    /**
     * 改变当前选中项和上一选中项的 state
     *
     * @param position
     */
    private void changeTextViewState(int position) {
        // Moving from tab 0 to tab 2: tab 2 gets a white background and BLUE_WHITE text, tab 0
        // gets the reverse, and mOldPosition becomes 2; a repeat of the same index changes
        // nothing.
        if (mOldPosition != position) {
            mTextViewList.get(position).setBackgroundColor(MyConfig.WHITE);
            mTextViewList.get(position).setTextColor(MyConfig.BLUE_WHITE);
            mTextViewList.get(mOldPosition).setBackgroundColor(MyConfig.BLUE_WHITE);
            mTextViewList.get(mOldPosition).setTextColor(MyConfig.WHITE);
            mOldPosition = position;
        }
    }
}
