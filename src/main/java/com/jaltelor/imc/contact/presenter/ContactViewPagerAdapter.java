package com.jaltelor.imc.contact.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 通讯录等界面viewPager的适配器：每页一个fragment，顺序即列表顺序
 */
public class ContactViewPagerAdapter extends FragmentPagerAdapter {
    protected List<Fragment> mData;

    public ContactViewPagerAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }
}
