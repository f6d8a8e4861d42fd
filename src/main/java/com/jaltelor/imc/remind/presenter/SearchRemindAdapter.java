/*
 * Binds keyword search results into rows of listview_search_remind, reusing each inflated row
 * through a ViewHolder kept as the view's tag. Each row gets a background color from
 * DataTransform.isDate2Bigger on the event date, a start-time line with an optional repeat label,
 * and title and content text in which the current keyword is wrapped in a red font tag and
 * rendered with Html.fromHtml. Address and content prefer the event fields and fall back to the
 * bell fields. setKeyWord only stores the keyword, so rows already on screen change only when
 * getView runs for them again.
 */
package com.jaltelor.imc.remind.presenter;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.remind.AddRemindActivity;
import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.model.RemindFlag;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchRemindAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<AllRemindBean> mData;
    private AppContext mAppContext;
    /**
     * An empty string turns highlighting off in htmlFormat; a null keyword would throw there,
     * because equals is called on it.
     */
    private String mKeyWord = "";

    public SearchRemindAdapter(List<AllRemindBean> data) {
        // The caller's list is kept by reference, so changes to it show up once the list view asks
        // for rows again.
        mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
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
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with the parent but not attached, so the row's layout params are resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.listview_search_remind, parent, false);
            holder = new ViewHolder();
            holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.fromTv = (TextView) convertView.findViewById(R.id.tv_from);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.remindTv = (TextView) convertView.findViewById(R.id.tv_remind);
            holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeSpansTv = (TextView) convertView.findViewById(R.id.tv_timeSpans);
            convertView.setTag(holder);      //绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();    //取出ViewHolder对象
        }

        AllRemindBean allRemindBean = mData.get(position);
        // Both branches set a color because a recycled row would otherwise keep the previous
        // item's background.
        if (DataTransform.isDate2Bigger(allRemindBean.getBellEventDate())) {
            holder.rl_content.setBackgroundColor(Color.parseColor("#E6E6E6"));
        } else {
            holder.rl_content.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        StringBuilder time = new StringBuilder();
        time.append(DataTransform.getDateTimeStr(DataTransform.transformDateAndTime(allRemindBean.getBellEventDate())) + " 开始");
        // getIsRepeat is used directly as an index into REPEATS, so any value other than NO_REPEAT
        // must be a valid index there.
        if (allRemindBean.getIsRepeat() != RemindFlag.NO_REPEAT) {
            time.append(AddRemindActivity.REPEATS[allRemindBean.getIsRepeat()]);
        }
        holder.timeTv.setText(time);
        // mKeyWord is passed both as the on/off check inside htmlFormat and as the text to color.
        holder.titleTv.setText(Html.fromHtml(htmlFormat(allRemindBean.getBellEventName(), mKeyWord)));
        holder.fromTv.setText("来自:" + allRemindBean.getBellFromName());

        // Clearing the text in the last branch keeps a recycled row from showing the previous
        // item's address.
        if (allRemindBean.getmBellEventAddr() != null) {
            holder.addressTv.setText("地点：" + allRemindBean.getmBellEventAddr());
        } else if (allRemindBean.getBellAddress() != null) {
            holder.addressTv.setText("地点：" + allRemindBean.getBellAddress());
        } else {
            holder.addressTv.setText("");
        }

        if (allRemindBean.getmBellEventCont() != null) {
            // The "内容：" label is part of the string being highlighted, so a keyword that matches
            // part of the label is colored as well.
            holder.contentTv.setText(Html.fromHtml(htmlFormat("内容：" + allRemindBean.getmBellEventCont(), mKeyWord)));
        } else if (allRemindBean.getBellContent() != null) {
            holder.contentTv.setText(Html.fromHtml(htmlFormat("内容：" + allRemindBean.getBellContent(), mKeyWord)));
        } else {
            holder.contentTv.setText("内容：");
        }
        holder.timeSpansTv.setText(allRemindBean.getTimeSpan());

        return convertView;
    }

    //格式化，关键字变色
    protected String htmlFormat(String name, String inputText) {
        String str = name;
        if (!mKeyWord.equals("")) {
            String subStr = inputText;
            String repStr = "<font color =\"#FF0000\">" + subStr + "</font>";
            str = str.replaceAll(Pattern.quote(subStr), Matcher.quoteReplacement(repStr));
        }
        return str;
    }


    class ViewHolder {

        public RelativeLayout rl_content;
        public TextView fromTv;
        public TextView titleTv;
        public TextView timeTv;
        public TextView remindTv;
        public TextView addressTv;
        public TextView timeSpansTv;
        public TextView contentTv;
    }
}
