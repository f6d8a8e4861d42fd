/*
 * Shows audit beans in the listview_apply_audit layout and highlights the current search keyword
 * wherever a text field contains it. getView passes each raw string through htmlFormat, which
 * wraps matches in a font tag, and renders the result with Html.fromHtml. Timestamps are shown as
 * stored, with no reformatting. The keyword is one field changed through setKeyWord and read on
 * every bind.
 */
package com.jaltelor.imc.sign.audit.presenter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

/**
 * <p> Description:搜索审核Adapter
 */

public class SearchAuditedApplyAdapter extends BaseAdapter {

    private List<ApplyAuditBean> mData;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    private int mImageWidth;
    /**
     * Starts empty, so htmlFormat returns text unchanged until a keyword is set.
     */
    private String mKeyWord = "";

    public SearchAuditedApplyAdapter(List<ApplyAuditBean> data) {
        mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);

        mImageWidth = mAppContext.getWindowWidth() * 299 / 1081;

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.listview_apply_audit, parent, false);
            holder.mUserNameTv = (TextView) convertView.findViewById(R.id.tv_out_name);
            holder.mBeginTimeTv = (TextView) convertView.findViewById(R.id.tv_began_time);
            holder.mEndTv = (TextView) convertView.findViewById(R.id.tv_end_time);
            holder.mUnitNameTv = (TextView) convertView.findViewById(R.id.tv_out_unit_name);
            holder.mReasonTv = (TextView) convertView.findViewById(R.id.tv_out_reason);
            holder.mAuditTimeTv = (TextView) convertView.findViewById(R.id.tv_audit_time);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mDespachoTv = (TextView) convertView.findViewById(R.id.tv_despacho);
            holder.mDespachoRl = (RelativeLayout) convertView.findViewById(R.id.rl_despacho);
            holder.mOverViewTv = (TextView) convertView.findViewById(R.id.tv_over_view);
            holder.mOverViewLl = (LinearLayout) convertView.findViewById(R.id.ll_over_view);
            holder.mOperationLl = (LinearLayout) convertView.findViewById(R.id.operation_ll);
            holder.mStatusIv = (ImageView) convertView.findViewById(R.id.image_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApplyAuditBean bean = mData.get(position);
        // The begin-time view shows the submit date and the audit-time view shows the apply date,
        // both as raw strings.
        holder.mUserNameTv.setText(Html.fromHtml(htmlFormat(bean.getUserName(), mKeyWord)));
        holder.mBeginTimeTv.setText(Html.fromHtml(htmlFormat(bean.getSubmitDate(), mKeyWord)));
        holder.mEndTv.setText(Html.fromHtml(htmlFormat(bean.getReturnDate(), mKeyWord)));
        holder.mUnitNameTv.setText(Html.fromHtml(htmlFormat(bean.getOutUnitName()
                + "（" + bean.getContacts() + "）", mKeyWord)));
        holder.mReasonTv.setText(Html.fromHtml(htmlFormat(bean.getReasonName(), mKeyWord)));
        holder.mAuditTimeTv.setText(Html.fromHtml(htmlFormat(bean.getApplyDate(), mKeyWord)));
        holder.mContent.setText(Html.fromHtml(htmlFormat(bean.getContent(), mKeyWord)));

        String despacho = bean.getApproverContent();
        // Visibility is set in both branches because a recycled row may hold the other state.
        if (despacho.equals("")) {
            holder.mDespachoRl.setVisibility(View.GONE);
        } else {
            holder.mDespachoRl.setVisibility(View.VISIBLE);
        }
        holder.mDespachoTv.setText("批示：" +
                Html.fromHtml(htmlFormat(despacho, mKeyWord)));

        holder.mOperationLl.setVisibility(View.GONE);

        // 根据状态显示相应的状态图片
        int status = bean.getStatus();
        // This adapter maps 0 to the overtime image and 1 to the to-audit image, unlike the
        // history adapter; 2 and 3 match it, and other values set no image.
        switch (status) {
            case 0:
                holder.mStatusIv.setImageResource(R.drawable.pic_sign_over_time);
                break;
            case 1:
                holder.mStatusIv.setImageResource(R.drawable.pic_to_audit);
                break;
            case 2:
                holder.mStatusIv.setImageResource(R.drawable.pic_to_refuse);
                break;
            case 3:
                holder.mStatusIv.setImageResource(R.drawable.pic_to_pass);
                break;
        }
        return convertView;
    }

    // 将关键字按原文高亮显示
    protected String htmlFormat(String content, String keyWord) {
        if (keyWord.equals("")) {
            return content;
        } else {
            content = content.replace(keyWord,
                    "<font color =\"#f83229\">" + keyWord + "</font>");
        }
        return content;
    }


    /**
     * Holds the looked-up child views of one row, stored as that row's tag.
     */
    class ViewHolder {
        TextView mUserNameTv;
        TextView mBeginTimeTv;
        TextView mEndTv;
        TextView mUnitNameTv;
        TextView mReasonTv;
        TextView mAuditTimeTv;
        TextView mContent;
        TextView mDespachoTv;
        RelativeLayout mDespachoRl;
        TextView mOverViewTv;
        LinearLayout mOverViewLl;
        LinearLayout mOperationLl;
        ImageView mStatusIv;
    }

    /**
     * Read only by later getView calls, so rows already drawn keep their old highlighting until
     * bound again. The keyword must not be null, since htmlFormat calls equals on it.
     */
    public void setKeyWord(String keyword) {
        mKeyWord = keyword;
    }
}
