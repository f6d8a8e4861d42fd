/*
 * Maps a reminder tab position to a new fragment for that page.
 */
package com.jaltelor.imc.remind;

/**
 * 提醒页的标签：0 今日提醒，1 历史提醒，2 提醒列表
 */

public class RemindFragmentFactory {

    /**
     * 每次调用都新建一个 fragment
     */
    public BaseRemindFragment createRemindFragment(int position) {
        BaseRemindFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new TodayRemindFragment();
                break;
            case 1:
                fragment = new HistoryRemindFragment();
                break;
            case 2:
                fragment = new AllRemindFragment();
                break;
        }
        // A position outside 0 to 2 returns null, so callers must pass only tab indexes.
        return fragment;
    }
}
