package com.jaltelor.imc.notice;

import android.content.Context;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;

/**
 * Maps audit status strings to a label and a text color, resolving colors through the application
 * context.
 */
public class NoticeHandle {
    private Context mContext;
    public NoticeHandle(){
        mContext = AppContext.getInstance();
    }

    /**
     * 根据审核状态设置文字颜色状态
     */
    public void getAuditStateText(TextView textView,String status){
        // status must be non-null. Any value other than "0" or "1" is shown as returned.
        if(status.equals("0")){
            textView.setText("待审核");
            textView.setTextColor(mContext.getResources().getColor(R.color.light_green));
        }else if(status.equals("1")){
            textView.setText("已发布");
            textView.setTextColor(mContext.getResources().getColor(R.color.blue_white));
        }else{
            textView.setText("被退回");
            textView.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
    }
    /**
     * Same mapping as above, except pending is drawn in red.
     */
    public void getAuditStateTextRed(TextView textView,String status){
        if(status.equals("0")){
            textView.setText("待审核");
            textView.setTextColor(mContext.getResources().getColor(R.color.red));
        }else if(status.equals("1")){
            textView.setText("已发布");
            textView.setTextColor(mContext.getResources().getColor(R.color.blue_white));
        }else{
            textView.setText("被退回");
            textView.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
    }
}
