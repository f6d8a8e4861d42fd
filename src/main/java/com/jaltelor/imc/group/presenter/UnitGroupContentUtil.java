/*
 * Draws an organization tree into a LinearLayout. The constructor immediately asks a
 * UnitGroupPresenterImpl for the root node's children, and the presenter calls back getResponse,
 * which renders each child as a person row (ID above 0) or a group row (ID 0 or below). Group rows
 * load their children lazily: the first tap requests them into the row's own nested container, and
 * later taps only show or hide it. Person taps go to an optional OnPersonClickListener. Subclasses
 * override groupView and personView to change how rows look and behave.
 */
package com.jaltelor.imc.group.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.group.view.UnitGroupView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DensityUtil;

import java.util.List;

/**
 * 有关单位组织架构的通用方法，该类可以直接使用，通过实现OnPersonClickListener接口，可以实现点击事件
 */

public class UnitGroupContentUtil implements UnitGroupView {
    protected AppContext mAppContext;
    protected LayoutInflater mInflater;
    private LinearLayout mLinearLayout;
    private OnPersonClickListener mOnPersonClickListener;
    protected DensityUtil mDensityUtil;
    protected UnitGroupPresenter mPresenter;
    protected UnitGroupBean mUnitGroupBean;

    public UnitGroupContentUtil(LinearLayout linearLayout, UnitGroupBean object) {
        mLinearLayout = linearLayout;
        mUnitGroupBean = object;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
        mDensityUtil = new DensityUtil(mAppContext);
        // The presenter gets this object as its view, so every reply comes back through
        // getResponse.
        mPresenter = new UnitGroupPresenterImpl(this);
        //初始化
        mPresenter.sendRequest(mUnitGroupBean, mLinearLayout);
    }

    //单位组织的基本建筑
    protected void groupView(final UnitGroupBean object, LinearLayout linearLayout) {
        View v = mInflater.inflate(R.layout.item_group_unit, null);
        final LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_content);
        TextView groupName = (TextView) v.findViewById(R.id.tv_name);
        groupName.setText(object.getName());
        final LinearLayout parentLl = (LinearLayout) v.findViewById(R.id.ll_parent);
        int padding = mDensityUtil.dip2px(8);
        // Left padding grows with depth: a node on layer 2 with 8dp steps gets (2+1)*8 = 24dp.
        parentLl.setPadding((object.getLayer()+1) * padding, padding, padding, padding);
        ImageView arrowIv = (ImageView) v.findViewById(R.id.iv_arrow);
        // The listener receives the row's nested ll, so children loaded on tap are drawn inside
        // this row.
        v.setOnClickListener(new GroupOnClickListener(ll, object,arrowIv));
        linearLayout.addView(v);
    }

    //单位组织架构点击刷新
    public class GroupOnClickListener implements View.OnClickListener {
        private LinearLayout mLl;
        private UnitGroupBean mObject;
        /**
         * isSend records whether this group's children have already been requested.
         */
        private boolean isSend;
        private int orgId;
        private ImageView mArrowIv;
        public GroupOnClickListener(LinearLayout ll, UnitGroupBean object, ImageView arrowIv) {
            this.mLl = ll;
            orgId = object.getID();
            mObject = object;
            mArrowIv = arrowIv;
        }

        @Override
        public void onClick(View v) {
            // Only negative IDs expand; a row drawn for ID 0 ignores taps.
            if (orgId < 0) {
                if (!isSend) {
                    // The request runs on the first tap only; after that, taps just toggle
                    // visibility and swap the arrow image.
                    mPresenter.sendRequest(mObject, mLl);
                    mLl.setVisibility(View.VISIBLE);
                    isSend = true;
                    mArrowIv.setImageResource(R.drawable.iv_exp_on);
                } else {
                    if (mLl.getVisibility() == View.VISIBLE) {
                        mLl.setVisibility(View.GONE);
                        mArrowIv.setImageResource(R.drawable.iv_exp_off);
                    } else {
                        mLl.setVisibility(View.VISIBLE);
                        mArrowIv.setImageResource(R.drawable.iv_exp_on);
                    }
                }
            }

        }
    }


    //显示结果
    @Override
    public void getResponse(List<UnitGroupBean> list, LinearLayout linearLayout) {
        // Old rows are removed before drawing, so a cached reply followed by a network reply does
        // not leave duplicate rows.
        linearLayout.removeAllViews();
        if (list.size()>0){
            for (UnitGroupBean object: list) {
                if (object.getID() > 0) {
                    personView(object, linearLayout);
                } else {
                    groupView(object, linearLayout);
                }
            }
        }
    }

    //单位人员的基本建筑
    protected void personView(final UnitGroupBean object, LinearLayout linearLayout) {
        View v = mInflater.inflate(R.layout.item_group_unit_child,linearLayout,false);
        TextView personName = (TextView) v.findViewById(R.id.tv_name);
        personName.setText(object.getName());
        final LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_content);
        int padding = mDensityUtil.dip2px(4f);
        // Person rows indent twice as fast as group rows: layer 1 with 4dp gives (1+1)*2*4 = 16dp.
        ll.setPadding((object.getLayer()+1) * 2 * padding, padding, padding, padding);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping a person does nothing.
                if (mOnPersonClickListener != null) {
                    mOnPersonClickListener.onPersonClick(object,v);
                }
            }
        });
        linearLayout.addView(v);
    }


    public void setOnPersonClickListener(OnPersonClickListener onPersonClickListener) {
        mOnPersonClickListener = onPersonClickListener;
    }

    public interface OnPersonClickListener {
        void onPersonClick(UnitGroupBean object,View v);
    }
}
