/*
 * Shows tasks still under way, with a swipe menu of edit at index 0 and delete at index 1. Edit
 * opens CreateStuffFileClassifyActivity with the bean serialized as "bean" inside a bundle stored
 * under "extra", and asks for a result with EDIT_RESULT_CODE. Delete asks for confirmation, using
 * the warning from getDelString.
 */
package com.jaltelor.imc.email.stuff.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.email.model.BaseStuffBean;
import com.jaltelor.imc.email.stuff.CreateStuffFileClassifyActivity;
import com.jaltelor.imc.email.stuff.adapter.BaseStuffListAdapter;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.jaltelor.imc.util.views.rd.SwipeMenu;

/**
 * 进行中资料
 */
public class StuffUnderWayFragment extends BaseStuffFragment {

    @Override
    protected void initFindViewById(View root) {
        super.initFindViewById(root);
    }

    @Override
    public void initData() {
        super.initData();
        STATUS_CODE = STUFF_UNDERWAY;
        mAdapter = new BaseStuffListAdapter(mBaseStuffBeanList,STATUS_CODE);
        initListView(true);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int i, SwipeMenu swipeMenu, int index) {
                String message;
                switch (index) {
                    case 0://编辑
                        Intent intent = new Intent(getActivity(),CreateStuffFileClassifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean",mBaseStuffBeanList.get(i));
                        intent.putExtra("extra",bundle);
                        startActivityForResult(intent, EDIT_RESULT_CODE);
                        break;
                    case 1://删除
                         message = getDelString(mBaseStuffBeanList.get(i));
                        deleteStuff(mBaseStuffBeanList.get(i).getDocTask_ID(),i,message);
                        break;
                }
            }
        });
    }

    /**
     * The warning depends on how many people have submitted. With none, it says only that
     * submitters will no longer need to submit; with any other count, such as 3, it also warns
     * that the files already submitted will be deleted.
     */
    public static String getDelString(BaseStuffBean baseStuffBean) {
        String message;
        if (baseStuffBean.getAreadySubmitNum() == 0){
            message = "删除后，提交人将不再需要提交资料，是否确定删除？";
        }else{
            message = "已有人提交文件，删除后该文件夹下的文件同步删除，且无需提交人提交资料，是否确认删除？";
        }
        return message;
    }

}
