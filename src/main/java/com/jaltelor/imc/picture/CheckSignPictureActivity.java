/*
 * Shows sign-in photos full screen, taking a serialized PicBean list and a start position from the
 * intent and closing when a photo is tapped. SignViewPageAdapter decides for each photo whether to
 * load a local file or a server copy.
 */
package com.jaltelor.imc.picture;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.footprint.FootPrintFragment;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.util.base.BaseActivity;

import java.util.List;

/**
 * 签到图片点击查看大图页面：点击图片关闭页面
 */
public class CheckSignPictureActivity extends BaseActivity {
    private List<SignInfoBean.JaltelorBean.PicBean> mPicBeanList;
    private int mPosition;
    private SignViewPageAdapter mAdapter;
    private ViewPager mViewPager;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_check_picture);
    }

    @Override
    protected void initFindView() {
        mViewPager = (ViewPager) this.findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        // Unchecked cast: the list extra has to hold a serialized List of PicBean.
        mPicBeanList=(List<SignInfoBean.JaltelorBean.PicBean>) intent.getSerializableExtra("list");
        mPosition = intent.getIntExtra("position", 0);
        mAdapter = new SignViewPageAdapter(mPicBeanList);
        mViewPager.setAdapter(mAdapter);
        // Default position 0 opens the first photo.
        mViewPager.setCurrentItem(mPosition);
    }

    @Override
    protected void initEvent() {
        // Uses the mAdapter created in initData, so initData has to run before initEvent.
        mAdapter.setOnImageClickListener(new SignViewPageAdapter.OnImageClickListener() {
            @Override
            public void imageClick() {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        //设置当前活动的状态栏颜色
        FootPrintFragment.setStateColor(false, this, R.color.black);
    }

}
