/*
 * Builds a nested tree of groups and people inside a LinearLayout and acts as the view that its
 * presenter calls back. The constructor creates a PublicNewGroupPresenterImpl and requests the
 * first level at once. getResponse fills the given layout, drawing entries with a positive ID as
 * person rows and all others as group rows. Tapping a group row with a negative ID first loads its
 * children into that row's own nested layout, and later taps show or hide it. Taps on a person row
 * go to the listener set through setOnPersonClickListener.
 */
package com.jaltelor.imc.group.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.group.view.PublicGroupView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DensityUtil;
import com.jaltelor.imc.util.utils.LogUtils;

import java.util.List;

public class PublicGroupContentUtil implements PublicGroupView {
    protected LayoutInflater mInflater;
    protected UnitGroupBean mUnitGroupBean;
    protected AppContext mAppContext;
    protected DensityUtil mDensityUtil;
    protected UnitGroupPresenter mPresenter;
    private LinearLayout mLinearLayout;
    private OnPersonClickListener mOnPersonClickListener;

    public PublicGroupContentUtil(LinearLayout ll, UnitGroupBean object) {
        mLinearLayout = ll;
        mUnitGroupBean = object;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
        mDensityUtil = new DensityUtil(mAppContext);
        mPresenter = new PublicNewGroupPresenterImpl(this);
        // The first request is sent before the constructor returns, so the caller can only attach
        // the person listener after it has gone out.
        mPresenter.sendRequest(mUnitGroupBean,mLinearLayout);
    }

    protected void groupView(UnitGroupBean object, LinearLayout linearLayout) {
        // Inflated with no parent, so the root's XML layout parameters are not applied; addView
        // below gives the row default parameters.
        View view_group = mInflater.inflate(R.layout.item_group_unit, null);
        LinearLayout ll = (LinearLayout) view_group.findViewById(R.id.ll_content);
        TextView tv_name = (TextView) view_group.findViewById(R.id.tv_name);
        String name = object.getName();
        tv_name.setText(name);
        LinearLayout ll_parent = (LinearLayout) view_group.findViewById(R.id.ll_parent);
        int padding = mDensityUtil.dip2px(8);
        // The left indent grows with depth: with an 8dp step, layer 0 gets 8dp and layer 2 gets
        // 24dp, converted to pixels.
        ll_parent.setPadding((object.getLayer()+1)*padding,padding,padding,padding);
        ImageView iv_arrow = (ImageView) view_group.findViewById(R.id.iv_arrow);
        // The listener gets this row's own inner layout, so children load beneath the tapped group
        // rather than into the outer list.
        view_group.setOnClickListener(new GroupOnClickListener(ll,object,iv_arrow));
        linearLayout.addView(view_group);
    }

    public class GroupOnClickListener implements View.OnClickListener{
        private LinearLayout mLl;
        private UnitGroupBean mObject;
        private ImageView mArrowIv;
        private int mOrgId;
        /**
         * Kept per row, so each group requests its children at most once; later taps only toggle
         * visibility.
         */
        private boolean mIsSend;

        public GroupOnClickListener(LinearLayout ll, UnitGroupBean object, ImageView iv) {
            mLl = ll;
            mOrgId = object.getID();
            mObject = object;
            mArrowIv = iv;
        }

        @Override
        public void onClick(View v) {
            LogUtils.e("群组------公共群组--------点击  mObject.getID()="+mObject.getID()+"    mIsSend="+mIsSend);
            // Only negative IDs expand; getResponse draws an ID of 0 as a group row, but tapping
            // it does nothing.
            if (mObject.getID() < 0) {
                if (!mIsSend){  //如果没有发送过请求
                    mPresenter.sendInnerRequest(mObject,mLl);
                    // The container is shown before the reply arrives; the presenter fills it in
                    // later.
                    mLl.setVisibility(View.VISIBLE);
                    mIsSend = true;
                    mArrowIv.setImageResource(R.drawable.iv_exp_on);
                }else {
                    if (mLl.getVisibility() == View.VISIBLE) { //可见则隐藏
                        mLl.setVisibility(View.GONE);
                        mArrowIv.setImageResource(R.drawable.iv_exp_off);
                    } else { //不可见则显示
                        mLl.setVisibility(View.VISIBLE);
                        mArrowIv.setImageResource(R.drawable.iv_exp_on);
                    }
                }
            }
        }
    }

    protected void personView(final UnitGroupBean object, LinearLayout linearLayout) {
        View view = mInflater.inflate(R.layout.item_group_unit_child, linearLayout, false);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        String name = object.getName();
        tv_name.setText(name);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_content);
        int padding = mDensityUtil.dip2px(4);
        // 4dp times 2 times (layer + 1) gives the same 8dp step per layer as group rows, e.g.
        // layer 1 indents 16dp.
        ll.setPadding((object.getLayer()+1)*2*padding,padding,padding,padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on person rows have no effect.
                if (mOnPersonClickListener != null){
                    mOnPersonClickListener.onPersonClick(object,v);
                }
            }
        });
        linearLayout.addView(view);
    }

    @Override
    public void getResponse(List<UnitGroupBean> unitGroupList, LinearLayout linearLayout) {
        // Existing rows are removed first, so calling this again for the same layout replaces its
        // contents instead of duplicating them.
        linearLayout.removeAllViews();
        if (unitGroupList.size() > 0){
            for (UnitGroupBean unitGroupBean : unitGroupList){
                // A positive ID marks a person; zero and negative IDs are drawn as groups.
                if (unitGroupBean.getID() > 0){
                    personView(unitGroupBean,linearLayout);
                }else {
                    groupView(unitGroupBean,linearLayout);
                }
            }
        }
    }

    public interface OnPersonClickListener{
        void onPersonClick(UnitGroupBean object, View view);
    }
    public void setOnPersonClickListener(OnPersonClickListener onPersonClickListener){
        mOnPersonClickListener = onPersonClickListener;
    }
}
