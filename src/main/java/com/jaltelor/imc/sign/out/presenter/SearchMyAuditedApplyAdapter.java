/*
 * Renders search results of applications that have already been audited, reusing the list,
 * inflater and base holder from BaseApplyRecordAdapter. Titles and contents have the current
 * keyword wrapped in a red font tag and are rendered through Html.fromHtml. The status icon is
 * made square, with a width scaled from the window width.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.out.model.ApplyRecordBean;
import com.jaltelor.imc.util.utils.DataTransform;

import java.util.List;

/**
 * 已审批申请搜索列表
 */

public class SearchMyAuditedApplyAdapter extends BaseApplyRecordAdapter {

    private int mImageWidth;

    public SearchMyAuditedApplyAdapter(List<ApplyRecordBean> data) {
        super(data);
        // Scales the icon to 299/1081 of the window width using integer math; a 1080-pixel window
        // gives 1080 * 299 / 1081 = 298.
        mImageWidth = mAppContext.getWindowWidth() * 299 / 1081;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuditedViewHolder holder;

        if (convertView == null) {
            holder = new AuditedViewHolder();

            convertView = mInflater.inflate(R.layout.listview_apply_record_audited,
                    parent, false);

            holder.mStateIv = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mReasonTv = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.mContentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mDateAndTimeTv = (TextView) convertView.findViewById(R.id.tv_date_and_time);

            // The size is applied only when a row is inflated; recycled rows keep it.
            initImageViewWidth(holder);

            convertView.setTag(holder);

        } else {
            holder = (AuditedViewHolder) convertView.getTag();
        }

        //设置数据
        ApplyRecordBean bean = mData.get(position);

        //显示标题
        holder.mTitleTv.setText(Html.fromHtml(htmlFormat(bean.getOutUnitName(), mKeyWord)));

        //事由
        holder.mReasonTv.setText("事由：" + bean.getReasonName());

        //显示内容
        holder.mContentTv.setText(Html.fromHtml(htmlFormat(bean.getContent(), mKeyWord)));

        //显示日期时间
        holder.mDateAndTimeTv.setText(DataTransform.getDateTimeStr(bean.getReturnDate()));

        //显示图标
        if (bean.getStatus() == 3) {
            // Status 3 shows the pass icon, 2 the refusal icon, and any other value the revocation
            // icon.
            holder.mStateIv.setImageResource(R.drawable.pic_apply_pass);
        } else if (bean.getStatus() == 2) {
            holder.mStateIv.setImageResource(R.drawable.pic_apply_refuse);
        } else {
            holder.mStateIv.setImageResource(R.drawable.pic_apply_revocation);
        }

        return convertView;
    }

    /**
     * 初始化图片宽度
     */
    private void initImageViewWidth(AuditedViewHolder holder) {
        ViewGroup.LayoutParams params = holder.mStateIv.getLayoutParams();
        params.width = params.height = mImageWidth;
        holder.mStateIv.setLayoutParams(params);
    }

    /**
     * 已审批列表
     */
    class AuditedViewHolder extends ViewHolder {

        ImageView mStateIv;
    }

    /**
     * Starts empty, so nothing is highlighted until setKeyWord is called. getView reads it at bind
     * time, so rows already shown keep the old highlighting until they are bound again.
     */
    private String mKeyWord = "";

    /**
     * 高亮关键字
     */
    protected String htmlFormat(String text, String keyWord) {
        // An empty keyword must return early, because String.replace with an empty target inserts
        // the replacement between every character.
        if (keyWord.equals("")) {
            return text;
        } else {
            // Every exact, case-sensitive occurrence is wrapped in the font tag.
            return text.replace(keyWord, "<font color =\"#f83229\">" + keyWord + "</font>");
        }
    }

    /**
     * 关键字
     */
    public void setKeyWord(String mKeyWord) {
        this.mKeyWord = mKeyWord;
    }
}
