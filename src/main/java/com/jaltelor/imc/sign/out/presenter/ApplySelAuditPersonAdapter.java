/*
 * List adapter for picking approvers. Each row shows an approver's name with the organization in
 * brackets, plus a check icon when the bean is marked selected. Rows are recycled through a
 * ViewHolder stored as the view tag.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.AuditBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class ApplySelAuditPersonAdapter extends BaseAdapter {
    private List<AuditBean> mData;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    /**
     * Keeps the caller's list itself, not a copy, so getCount and getView read its current
     * contents on each call; inflation uses the application context.
     */
    public ApplySelAuditPersonAdapter(List<AuditBean> mData){
        this.mData=mData;
        mAppContext=AppContext.getInstance();
        mInflater= LayoutInflater.from(mAppContext);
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
        // The row position doubles as the id, so ids follow list order, not the approver.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.listview_sign_sel_audit_person,parent,false);
            holder.mTitleTv=(TextView)convertView.findViewById(R.id.tv_title);
            holder.mSelIv=(ImageView) convertView.findViewById(R.id.iv_sel);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        AuditBean bean=mData.get(position);
        // Example: approver Wang in Finance gives "Wang(Finance)".
        holder.mTitleTv.setText(bean.getApproverName()+"("+bean.getOrganizationName()+")");
        // Visibility is set on every bind because a recycled row keeps the previous item's icon
        // state.
        holder.mSelIv.setVisibility(bean.isSelected()?View.VISIBLE:View.GONE);
        return convertView;
    }
    class ViewHolder{
        TextView mTitleTv;
        ImageView mSelIv;
    }
}
