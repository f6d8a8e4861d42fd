/*
 * Shows closed tasks. It sets STATUS_CODE to STUFF_CLOSED, builds the adapter over the shared
 * list, and offers only a delete item in the swipe menu.
 */
package com.jaltelor.imc.email.stuff.fragement;

import android.view.View;

import com.jaltelor.imc.email.stuff.adapter.BaseStuffListAdapter;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.jaltelor.imc.util.views.rd.SwipeMenu;

/**
 * 已完成资料
 */
public class ClosedStuffFragment extends BaseStuffFragment {
    @Override
    protected void initFindViewById(View root) {
        super.initFindViewById(root);
    }

    @Override
    public void initData() {
        super.initData();
        STATUS_CODE = STUFF_CLOSED;
        mAdapter = new BaseStuffListAdapter(mBaseStuffBeanList,STATUS_CODE);
        initListView(false);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int i, SwipeMenu swipeMenu, int index) {
                // There is one menu item, so index is ignored, and any menu tap on row i asks to
                // delete that row's task.
                deleteStuff(mBaseStuffBeanList.get(i).getDocTask_ID(),i,"删除后该文件夹下的文件同步删除，是否确认删除？");
            }
        });
    }
}
