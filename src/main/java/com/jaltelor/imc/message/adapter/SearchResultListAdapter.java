/*
 * Backs a list of message search results: each row shows the other party's name, an avatar, the
 * send date without its first five characters, and the message content with each occurrence of the
 * current keyword coloured. Rows are inflated once and their child views cached in a ViewHolder
 * stored as the view's tag, so recycled rows only rebind data. setKeyWord must be called with a
 * non-null keyword before rows are drawn, because htmlFormat calls equals on it; an empty keyword
 * leaves the content unhighlighted.
 */
package com.jaltelor.imc.message.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.HeadPicUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SearchResultListAdapter extends BaseAdapter {


    /**
     * Backing list held by reference; count, items and rows all read it directly, so changes to it
     * appear once the owner calls notifyDataSetChanged.
     */
    private List<MessageBean> mData;
    private LayoutInflater mLayoutInflater;
    private AppContext mAppContext;
    private HeadPicUtil mHeadPicUtil;
    private String mKeyWord;


    public SearchResultListAdapter(List<MessageBean> data) {
        this.mData = data;
        mAppContext = AppContext.getInstance();
        mLayoutInflater = LayoutInflater.from(mAppContext);
        mHeadPicUtil = HeadPicUtil.getInstance();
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
        // The row id is simply the position, so ids do not stay attached to a message when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A null convertView means there is no recycled row to reuse: inflate one, look up its
        // children once and keep them in the tag; otherwise the tag's holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_message_search_list, parent, false);


            viewHolder.iv = (CircleImageView) view.findViewById(R.id.iv);
            viewHolder.mName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.mContent = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.mDate = (TextView) view.findViewById(R.id.tv_date);


            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        MessageBean messageBean = mData.get(position);
        viewHolder.mName.setText(messageBean.getOtherName());
        // The three branches cover every otherId value, so a recycled row's avatar is always
        // replaced.
        if (messageBean.getOtherId() > 0) {//讨论组或单聊
            mHeadPicUtil.sendRequest(messageBean.getOtherId(), viewHolder.iv, messageBean);
        } else if (messageBean.getOtherId() == 0) {//公告
            viewHolder.iv.setImageResource(getIcon(messageBean.getOtherId2()));
        } else if (messageBean.getOtherId() < 0) {//周报
            viewHolder.iv.setImageResource(R.drawable.message_group);
        }

        String date = messageBean.getSendDate();
        // Keeps everything after the first five characters of the send date, so the date string
        // must be at least five characters long.
        date = date.substring(5, date.length());
        viewHolder.mDate.setText(date);

        String content = messageBean.getContent();


        viewHolder.mContent.setText(Html.fromHtml(htmlFormat(content, mKeyWord)));

        return view;
    }

    public void setKeyWord(String keyword) {
        mKeyWord = keyword;
    }


    protected String htmlFormat(String content, String keyword) {
        //只单单匹配关键词 高亮显示
        String html = null;
        if (!keyword.equals("")) {
            // String.replace wraps every exact, case-sensitive match; for content "abc abc" and
            // keyword "b" both b's are put inside the font tag before Html.fromHtml renders them.
            html = content.replace(keyword, "<font color =\"#00a8f0\">" + keyword + "</font>");
        } else {
            html = content;
        }
        return html;
    }


    class ViewHolder {
        CircleImageView iv;
        TextView mName;
        TextView mContent;
        TextView mDate;
    }


    /**
     * Maps otherId2 of an announcement row to its icon; any id not listed falls back to the same
     * drawable as 2300.
     */
    private int getIcon(int id) {
        switch (id) {
            case 9402:
                return R.drawable.pic_notice_comments;
            case 9409://审批待处理
                return R.drawable.apply_wait_approval;
            case 9406://被撤销（已处理）
                return R.drawable.apply_undo;
            case 9411://已生效
                return R.drawable.apply_on;
            case 9407://被拒绝（已处理）
                return R.drawable.apply_refuse;
            case 9408://考勤或者公用
                return R.drawable.pic_notice_foot;
            case 2300://公告 默认图片  动态
                return R.drawable.pic_message_notice;
            case 2301://审批（已处理）
                return R.drawable.pic_audit_notice;
            default:
                return R.drawable.pic_message_notice;
        }
    }


}
