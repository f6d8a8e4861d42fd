/*
 * Extends BaseApplyRecordAdapter with a getView for already-audited records, using the data list,
 * inflater and app context it inherits. Rows use listview_apply_record_audited and an
 * AuditedViewHolder that adds a status image. The image is sized as a square from the window
 * width, computed once in the constructor.
 */
package com.jaltelor.imc.sign.audit.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.SignUtil;
import com.jaltelor.imc.sign.out.model.ApplyRecordBean;
import com.jaltelor.imc.sign.out.presenter.BaseApplyRecordAdapter;

import java.util.List;

/**
 * <p> Description:我已审核记录adapter
 */

public class MyAuditedRecordAdapter extends BaseApplyRecordAdapter {
    private int mImageWidth;

    public MyAuditedRecordAdapter(List<ApplyRecordBean> list) {
        super(list);
        // mAppContext is set by the super constructor, which runs first; a 1080-pixel-wide window
        // gives 1080 * 299 / 1081 = 298 after integer division.
        mImageWidth = mAppContext.getWindowWidth() * 299 / 1081;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuditedViewHolder holder;
        // Only a freshly inflated row has its views looked up and its image sized; a recycled row
        // brings its holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.listview_apply_record_audited, parent, false);
            holder = new AuditedViewHolder();

            holder.mStateIv = (ImageView) convertView
                    .findViewById(R.id.iv_state);
            holder.mTitleTv = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.mReasonTv = (TextView) convertView
                    .findViewById(R.id.tv_reason);
            holder.mContentTv = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.mDateAndTimeTv = (TextView) convertView
                    .findViewById(R.id.tv_date_and_time);

            initImageViewWidth(holder);

            convertView.setTag(holder);
        } else {
            holder = (AuditedViewHolder) convertView.getTag();
        }

        ApplyRecordBean bean = mData.get(position);
        holder.mTitleTv.setText(bean.getOutUnitName());
        holder.mReasonTv.setText("事由："+bean.getReasonName());
        holder.mContentTv.setText(bean.getContent());
        holder.mDateAndTimeTv.setText(SignUtil.getOutDateText(
                bean.getApplyDate(), bean.getReturnDate()));

        // Status 3 picks the passed image, 2 the refused one, and any other status the revocation
        // image.
        if (bean.getStatus() == 3) {
            holder.mStateIv.setImageResource(R.drawable.pic_apply_pass);
        } else if (bean.getStatus() == 2) {
            holder.mStateIv.setImageResource(R.drawable.pic_apply_refuse);
        } else {
            holder.mStateIv
                    .setImageResource(R.drawable.pic_apply_revocation);
        }

        return convertView;
    }

    /**
     * 初始化状态图片的宽度和高度
     *
     * @param holder
     */
    private void initImageViewWidth(AuditedViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.mStateIv
                .getLayoutParams();
        layoutParams.height = mImageWidth;
        layoutParams.width = mImageWidth;
        holder.mStateIv.setLayoutParams(layoutParams);
    }

    /**
     * Adds the status image to the fields of the inherited ViewHolder; each row inflated here is
     * tagged with this type, which the cast in getView relies on.
     */
    class AuditedViewHolder extends ViewHolder {
        ImageView mStateIv;
    }
}
