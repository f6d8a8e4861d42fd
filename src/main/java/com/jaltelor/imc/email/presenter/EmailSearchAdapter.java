/*
 * ListView adapter over the caller's search result list, one row per result. The keyword and field
 * set through the setters take effect at the next getView. That method highlights every occurrence
 * of the keyword in the searched field only, and strips tags from the body text before display.
 */
package com.jaltelor.imc.email.presenter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.EmailSearchBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

/**
 * Rows of the mail search: sender/receiver, subject, a line of the body and the date. The keyword
 * is highlighted in the field searched (keyNum 0 subject, 1 content, 2 sender, 3 receiver).
 */
public class EmailSearchAdapter extends BaseAdapter {
    private List<EmailSearchBean> mList;
    /**
     * Defaults to 0, so without setKeyNum the subject is the highlighted field.
     */
    private int mKeyNum = 0;
    private String mKeyWord = "";

    public EmailSearchAdapter(List<EmailSearchBean> list) {
        mList = list;
    }

    public void setKeyNum(int keyNum) {
        mKeyNum = keyNum;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated with the application context and recycled; their views are looked
            // up again on every bind.
            convertView = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.item_email_search, parent, false);
        }
        EmailSearchBean bean = mList.get(position);
        TextView userTv = (TextView) convertView.findViewById(R.id.tv_user);
        TextView titleTv = (TextView) convertView.findViewById(R.id.tv_title);
        TextView contentTv = (TextView) convertView.findViewById(R.id.tv_content);
        TextView dateTv = (TextView) convertView.findViewById(R.id.tv_date);
        // The user column shows the title field and is highlighted for both sender (2) and
        // receiver (3) searches.
        userTv.setText(light(bean.getTitle(), mKeyNum == 2 || mKeyNum == 3));
        titleTv.setText(light(bean.getSubject(), mKeyNum == 0));
        // Tags are removed with a simple pattern so markup does not show, e.g. <p>hi</p> becomes
        // hi.
        String body = bean.getBody() == null ? "" : bean.getBody().replaceAll("<[^>]*>", "");
        contentTv.setText(light(body, mKeyNum == 1));
        dateTv.setText(bean.getDate());
        return convertView;
    }

    /**
     * Highlights every non-overlapping, case-sensitive occurrence, continuing after the end of
     * each match: keyword aa in aaaa marks 0-2 and 2-4. Null text shows as empty, and no keyword
     * means no highlight.
     */
    private CharSequence light(String text, boolean searched) {
        if (text == null) {
            return "";
        }
        SpannableString s = new SpannableString(text);
        if (searched && !TextUtils.isEmpty(mKeyWord)) {
            int i = text.indexOf(mKeyWord);
            while (i >= 0) {
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#3a8ee6")), i, i + mKeyWord.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = text.indexOf(mKeyWord, i + mKeyWord.length());
            }
        }
        return s;
    }
}
