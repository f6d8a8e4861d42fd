/*
 * Lets the user pick another category to move a public file into, then reports the chosen category
 * ID. initData copies the categories from the "ClassifyList" argument, drops entries with ID -1
 * and the one that was selected, flags the first remaining entry and shows the list in a grid.
 * Item taps move the flag and mSelectedPosintion together. The confirm button hands the ID at that
 * index to the listener set through setClickSure. The upload area checks storage permissions and
 * then opens SelectFileActivity.
 */
package com.jaltelor.imc.util.dialog;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.publicfile.adapter.UploadPublicClassifyAdapter;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * function:移动文件
 */
public class MovePubFileDialogFragment extends BaseDialogFragment {
    private LinearLayout mReturnLl;
    private RelativeLayout mUpLoadImg;
    private TextView mSureTv;
    private List<PublicFileClassify> mClassifyList;
    /**
     * Index into mClassifyList of the flagged category, read by the confirm button and by item
     * taps. It is reset to 0 once initData has filtered the list.
     */
    private int mSelectedPosintion = 0;//被选中的下标
    private RecyclerView mClassifyRecyclerView;
    private UploadPublicClassifyAdapter mAdapter;
    /**
     * Receives the chosen category ID. It is called without a null check.
     */
    private OnUpdateClassifyClickListener mClickSure;

    public interface OnUpdateClassifyClickListener {
        void updateClassify(String classifyId);
    }

    /**
     * Request code passed to MyConfig.checkPermission with the two storage permissions.
     */
    private static final int PERMISSION_CODE_EXTERNAL = 0x01;

    @Override
    public void onStart() {
        super.onStart();
        // The dialog spans the full screen width, is as tall as its content and sits at the top.
        setDialogSizeAndGrivaty(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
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
        mClassifyList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Each entry is copied, so removals and selected flags below change only this list and
            // the caller's categories keep their own selection.
            for (PublicFileClassify classify : (List<PublicFileClassify>) bundle.getSerializable("ClassifyList")) {
                PublicFileClassify copy = new PublicFileClassify(classify.getPFileClassify_ID(), classify.getPFileClassifyName());
                copy.setSelected(classify.isSelected());
                mClassifyList.add(copy);
            }
            if (mClassifyList != null && mClassifyList.size() > 0 && mClassifyList.get(0).getPFileClassifyName() != null) {
                if (mClassifyList != null && mClassifyList.size() > 0 && mClassifyList.get(0).getPFileClassifyName() != null) {
                    // Records the index of the entry flagged selected and removes entries with ID
                    // -1. The i-- keeps the element that shifts into slot i from being skipped:
                    // for [A(-1), B], A is removed at i=0, i drops to -1 and then returns to 0 to
                    // check B.
                    for (int i = 0; i < mClassifyList.size(); i++) {
                        if (mClassifyList.get(i).isSelected())
                            mSelectedPosintion = i;
                        if (mClassifyList.get(i).getPFileClassify_ID() == -1)
                            mClassifyList.remove(i--);
                    }
                    // Afterwards the first remaining entry, if any, becomes the default choice.
                    mClassifyList.remove(mSelectedPosintion);
                    mSelectedPosintion = 0;
                    if (mClassifyList.size() > 0)
                        mClassifyList.get(mSelectedPosintion).setSelected(true);
                }
            }

            // The adapter is only created when arguments exist, and initEvent registers the item
            // listener on it.
            mAdapter = new UploadPublicClassifyAdapter(mClassifyList);
            // Four categories per row.
            mClassifyRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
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
                //动态权限申请
                if (!MyConfig.checkPermission(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , PERMISSION_CODE_EXTERNAL)) {
                    // Stops here until both storage permissions are held.
                    return;
                }
                Intent intent = new Intent(getActivity(), SelectFileActivity.class);
                startActivity(intent);
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID is sent as a decimal string, so 12 becomes "12". mClickSure must be set
                // through setClickSure before the user can tap. With no other category left there
                // is nothing to move to.
                if (mClassifyList.isEmpty())
                    return;
                mClickSure.updateClassify(mClassifyList.get(mSelectedPosintion).getPFileClassify_ID() + "");
            }
        });
        // Clears the old flag before setting the new one, so only one cell shows as selected. For
        // example, with index 0 selected, tapping 2 unflags item 0, flags item 2 and stores 2.
        // notifyDataSetChanged then redraws both cells.
        mAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mClassifyList.get(mSelectedPosintion).setSelected(false);
                mClassifyList.get(position).setSelected(true);
                mSelectedPosintion = position;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setClickSure(OnUpdateClassifyClickListener clickSure) {
        this.mClickSure = clickSure;
    }
}
