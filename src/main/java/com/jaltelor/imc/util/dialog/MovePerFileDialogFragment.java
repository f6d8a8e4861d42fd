/*
 * A full-width dialog for moving a personal file to another classification. initData copies the
 * "ClassifyList" argument, drops entries with ID -1 and the entry that was selected, marks the
 * first remaining entry as selected and shows the list in a four-column grid. Grid taps move the
 * single selection, the sure button sends the selected ID to an OnUpdateClassifyClickListener, the
 * return row dismisses, and the upload area opens file selection after checking the storage read
 * permission.
 */
package com.jaltelor.imc.util.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.publicfile.adapter.UploadPersonClassifyAdapter;
import com.jaltelor.imc.publicfile.model.PersonFileClassify;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MovePerFileDialogFragment extends BaseDialogFragment {

    private LinearLayout mReturnLl;
    private RelativeLayout mUpLoadImg;
    private TextView mSureTv;
    private OnUpdateClassifyClickListener mClickSure;//更新分类点击确定监听
    private RecyclerView mClassifyRecyclerView;
    private List<PersonFileClassify> mMoveClassifyList;
    private UploadPersonClassifyAdapter mAdapter;
    /**
     * Index into mMoveClassifyList of the entry marked selected; grid taps keep the flag and this
     * index in step.
     */
    private int mSelectedPosintion=0;
    private static final int PERMISSION_CODE_EXTERNAL = 1;

    @Override
    public void onStart() {
        super.onStart();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Passes the full display width, a wrap-content height and Gravity.TOP to the base class
        // helper.
        setDialogSizeAndGrivaty(dm.widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_move_pubfile, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mReturnLl = (LinearLayout) view.findViewById(R.id.ll_return);
        mUpLoadImg = (RelativeLayout) view.findViewById(R.id.img_upload);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mClassifyRecyclerView = (RecyclerView) view.findViewById(R.id.pubfile_classify_recyclerView);
    }

    @Override
    protected void initData() {
        mMoveClassifyList=new ArrayList<>();
        Bundle bundle = getArguments();
        if(bundle!=null) {
            //去掉ID为-1的分类和当前所在的分类,再默认选中第一个
            mMoveClassifyList.addAll((List<PersonFileClassify>) bundle.getSerializable("ClassifyList"));
            // Filtering runs only when the list is non-empty and its first entry has a name;
            // otherwise the list is shown as received.
            if(mMoveClassifyList!=null && mMoveClassifyList.size()>0 && mMoveClassifyList.get(0).getUFileClassifyName()!=null) {
                // Decrementing i after a removal rechecks the entry that shifted into the same
                // slot. The last selected entry seen sets mSelectedPosintion, using its index at
                // that point in the loop.
                for (int i = 0; i < mMoveClassifyList.size(); i++) {
                    if(mMoveClassifyList.get(i).isSelected()){
                        mSelectedPosintion=i;
                    }
                    if(mMoveClassifyList.get(i).getUFileClassify_ID()==-1){
                        mMoveClassifyList.remove(i);
                        i--;
                    }
                }
                // For example, take [A with ID -1, B selected, C]: A is removed first, B is then
                // seen at index 0 and is removed here, leaving [C], which becomes selected.
                mMoveClassifyList.remove(mSelectedPosintion);
                mSelectedPosintion=0;
                // The guard leaves nothing selected when filtering empties the list.
                if (mMoveClassifyList.size() > 0) {
                    mMoveClassifyList.get(mSelectedPosintion).setSelected(true);
                }
            }
            mAdapter = new UploadPersonClassifyAdapter(mMoveClassifyList);
            mClassifyRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
            mClassifyRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mUpLoadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击上传
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6.0 and later, if the read permission is missing, this click only
                    // requests it and does not open the file screen; below that level the
                    // permission is not checked at runtime.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CODE_EXTERNAL);
                    } else {
                        startActivity(new Intent(getActivity(), SelectFileActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), SelectFileActivity.class));
                }
            }
        });

        //移动文件 确定
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the selected classification's ID as a decimal string, for example 12
                // becomes "12". setClickSure must be called first. With no other classification
                // left there is nothing to move to.
                if (mMoveClassifyList.isEmpty()) {
                    return;
                }
                mClickSure.updateClassify(""+mMoveClassifyList.get(mSelectedPosintion).getUFileClassify_ID());
            }
        });

        //移动文件 选择分类
        mAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The old flag is cleared before the new one is set so that only one entry is
                // marked; tapping the current entry clears and then resets the same flag.
                mMoveClassifyList.get(mSelectedPosintion).setSelected(false);
                mMoveClassifyList.get(position).setSelected(true);
                mSelectedPosintion=position;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setClickSure(OnUpdateClassifyClickListener clicksure) {
        this.mClickSure = clicksure;
    }

    public interface OnUpdateClassifyClickListener {
        void updateClassify(String plan);
    }
}
