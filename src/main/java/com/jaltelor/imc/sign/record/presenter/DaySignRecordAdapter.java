/*
 * ListView adapter that shows each user's sign records for the day as two clickable text blocks,
 * morning and afternoon. getView resets the bean's morning and afternoon SignBean lists. getText
 * then walks the user's Sign list once, appending one line per record to the matching
 * StringBuilder and adding that record to the matching list in the same order. addClickablePart
 * splits the text at newlines and puts a ClickableSpan on each line, using the line's index to
 * pick the SignBean, so the nth line and the nth list entry must stay aligned. A click passes the
 * record and the user id to the listener set by setOnItemClickListener.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean.SignBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;

import java.util.ArrayList;
import java.util.List;

public class DaySignRecordAdapter extends BaseAdapter {

    private AppContext mAppContext;
    private LayoutInflater mInflater;
    private List<SignDayRecordBean> mData;

    public DaySignRecordAdapter(List<SignDayRecordBean> data) {
        mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the SignDayRecordBean.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows are inflated once, and their views are cached in a ViewHolder stored as the
        // tag; recycled rows take the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_day_sign_record, parent, false);
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.mMorningTv = (TextView) convertView.findViewById(R.id.tv_morning);
            viewHolder.mAfternoonTv = (TextView) convertView.findViewById(R.id.tv_afternoon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SignDayRecordBean signDayRecordBean = mData.get(position);

        // Rebuilt on every bind because getText appends to these lists, and getView runs again for
        // the same row on scroll; without the reset, entries would accumulate.
        signDayRecordBean.setMorningClassifyBeanList(new ArrayList<SignBean>());
        signDayRecordBean.setAfterClassifyBeanList(new ArrayList<SignBean>());

        viewHolder.mNameTv.setText(signDayRecordBean.getUserName());
        // Cleared first because a recycled view may still show the previous row's text, and the
        // branch below is skipped for users without usable records.
        viewHolder.mMorningTv.setText("");
        viewHolder.mAfternoonTv.setText("");

        final List<SignBean> signList = signDayRecordBean.getSign();
        // A null list, or a first record with no unit name, leaves both blocks empty.
        if (signList != null && signList.get(0).getOutUnitName() != null) {
            final StringBuilder morningStringBuilder = new StringBuilder();
            final StringBuilder afternoonStringBuilder = new StringBuilder();
            getText(signList, morningStringBuilder, afternoonStringBuilder, signDayRecordBean);

            String morningText = morningStringBuilder.toString();
            // The trailing newline from the last appended line is dropped so the TextView does not
            // show an empty final line.
            if (morningText.endsWith("\n")) {
                morningText = morningText.substring(0, morningText.length() - 1);
            }
            String afternoonText = afternoonStringBuilder.toString();
            if (afternoonText.endsWith("\n")) {
                afternoonText = afternoonText.substring(0, afternoonText.length() - 1);
            }
            
            // LinkMovementMethod is what lets touches reach the ClickableSpans.
            viewHolder.mMorningTv.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.mMorningTv.setText(addClickablePart(morningText, signDayRecordBean.getMorningClassifyBeanList(), signDayRecordBean.getUser_ID()),
                    TextView.BufferType.SPANNABLE);
            viewHolder.mAfternoonTv.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.mAfternoonTv.setText(addClickablePart(afternoonText, signDayRecordBean.getAfterClassifyBeanList(), signDayRecordBean.getUser_ID()),
                    TextView.BufferType.SPANNABLE);
        }
        return convertView;
    }

    /**
    * 解析StringBuilder
    * @param signList
    * @param morningStringBuilder
    * @param afternoonStringBuilder
    * @param signDayRecordBean
    */
    private void getText(List<SignBean> signList, StringBuilder morningStringBuilder, StringBuilder afternoonStringBuilder, SignDayRecordBean signDayRecordBean) {
        // Each record is placed by its start time after transformTime, compared as a string
        // against "12:00". A record crossing noon is not split; it goes whole to the list its
        // start chooses. With start "08:30", end "10:00" and unit A, the morning gets "08:30-10:00
        // A". getEndDate must be non-null, since equals is called on it.
        for (int i = 0,len = signList.size(); i < len; i++) {
            String startTime;
            String endTime;
            SignBean signBean = signList.get(i);
            String beginTime = DataTransform.getTimeFromDateTime(signBean.getBeginDate());
            startTime = DataTransform.transformTime(beginTime);
            // An empty end date shows only the start time, as in "14:05 A".
            if (signBean.getEndDate().equals("")) {
                if (startTime.compareTo("12:00") < 0) {
                    morningStringBuilder.append(startTime + " " + signBean.getOutUnitName() + "\n");
                    signDayRecordBean.getMorningClassifyBeanList().add(signBean);
                } else {
                    afternoonStringBuilder.append(startTime + " " + signBean.getOutUnitName() + "\n");
                    signDayRecordBean.getAfterClassifyBeanList().add(signBean);
                }
            } else {
                endTime = DataTransform.getTimeFromDateTime(signBean.getEndDate());
                endTime = DataTransform.transformTime(endTime);
                if (startTime.compareTo("12:00") < 0) {
                    morningStringBuilder.append(startTime + "-" + endTime + " " + signBean.getOutUnitName() + "\n");
                    signDayRecordBean.getMorningClassifyBeanList().add(signBean);
                } else {
                    afternoonStringBuilder.append(startTime + "-" + endTime + " " + signBean.getOutUnitName() + "\n");
                    signDayRecordBean.getAfterClassifyBeanList().add(signBean);
                }
            }
        }
    }

    /**
     * Holds the three TextViews of one row so rebinding avoids findViewById.
     */
    class ViewHolder {
        TextView mNameTv;
        TextView mMorningTv;
        TextView mAfternoonTv;
    }

    public interface OnItemClickListener {
        void onItemClick(SignBean signBean,int user_id);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
    * 添加点击功能
    * @param listData
    * @param signBeans
    * @param user_id
    */
    private SpannableStringBuilder addClickablePart(String listData, final List<SignBean> signBeans, final int user_id) {
        // Span bounds are found by walking the line lengths. For "09:00 A\n10:30-11:00 B", the
        // first span covers 0 to 7; start then moves to 8, and the second span covers 8 to 21.
        SpannableStringBuilder spBuilder = new SpannableStringBuilder();
        spBuilder.append(listData);
        // Splits on the same "\n" that getText appends, so the line index matches the list index.
        String[] strings = listData.split("\n");
        if (strings.length > 0) {
            int start = 0;
            for (int i = 0; i < strings.length; i++) {
                String string = strings[i];
                final int position = i;
                spBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Without a listener, a click does nothing.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(signBeans.get(position), user_id);
                        }
                    }
                    
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Link text is drawn in a fixed colour with no underline.
                        ds.setARGB(225, 0, 168, 240);
                        ds.setUnderlineText(false);
                    }
                }, start, start + string.length(), 0);
                // The extra 1 steps over the newline that split removed.
                start += string.length() + 1;
            }
        }
        return spBuilder;
    }
}
