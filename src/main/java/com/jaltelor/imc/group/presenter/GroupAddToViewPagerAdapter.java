/*
 * Pager adapter for the add-member screen that passes the fragment manager and fragment list
 * straight to ContactViewPagerAdapter.
 */
package com.jaltelor.imc.group.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jaltelor.imc.contact.presenter.ContactViewPagerAdapter;

import java.util.List;

/**
 * 通讯录和群组增加人员界面viewPager的适配器
 */
public class GroupAddToViewPagerAdapter extends ContactViewPagerAdapter {

    public GroupAddToViewPagerAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm, data);
    }
}
