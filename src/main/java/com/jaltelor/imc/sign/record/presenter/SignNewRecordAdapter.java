/*
 * Renders a day-by-day sign record list. Each SignDayRecordBean row shows its week, its month-day
 * date, and either a nested ListViewForScrollView of that day's sign entries or a "nothing" text.
 * The inner CommentItemAdapter shares the outer inflater, context, listener and fragment manager.
 * It builds one row per SignBean with a thumbnail, time range, unit name and address, and fills
 * that row's memo and comment containers through getMemo and getComment. Tapping a unit row
 * reports the day's user id, the entry's outUser_ID and its begin date to the listener set by
 * setOnItemUnitClickListener.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.dialog.ShowSignPicDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.ListViewForScrollView;
import com.jaltelor.imc.util.views.TextViewDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SignNewRecordAdapter extends BaseAdapter {


    /**
     * Kept by reference. Changes to the caller's list show up at the next notify or relayout.
     */
    private List<SignDayRecordBean> mData;
    private LayoutInflater mInflater;
    /**
     * format parses each day's time string, and formatMD renders the parsed date as month-day.
     * Both come from MyDateFormat.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat formatMD;
    private Context mContext;
    /**
     * Stays null until setOnItemUnitClickListener is called, and taps are ignored while it is
     * null.
     */
    private OnItemUnitClickListener mOnItemUnitClickListener;
    /**
     * Holds the most recent dialog created by showDiaoLogFragment.
     */
    private ShowSignPicDialogFragment mDialogFragment;
    private FragmentManager mFragmentManager;

    public SignNewRecordAdapter(List<SignDayRecordBean> data, FragmentManager fragmentManager) {
        mData = data;
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
        format = MyDateFormat.getDateFormat();
        formatMD = MyDateFormat.getDateFormatMD();
        this.mFragmentManager = fragmentManager;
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sign_record_base_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mWeekTv = (TextView) convertView.findViewById(R.id.tv_week);
            viewHolder.mDateTv = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.mListView = (ListViewForScrollView) convertView.findViewById(R.id.listView_comment);
            viewHolder.mNoThingTv = (TextView) convertView.findViewById(R.id.tv_unit_name_nothing);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SignDayRecordBean bean = mData.get(position);
        viewHolder.mWeekTv.setText(bean.getWeek());
        String time = bean.getTime();
        String str_time;
        // The day's time string must match format. When parsing succeeds, str_time is the same
        // date rendered through formatMD.
        try {
            Date date = format.parse(time);
            str_time = formatMD.format(date);
        } catch (ParseException e) {
            viewHolder.mDateTv.setText(bean.getTime());
            str_time = "";
        }
        viewHolder.mDateTv.setText(str_time);
        // Only a null sign list shows the "nothing" text. An empty list still shows the nested
        // list, with zero rows.
        if (bean.getSign() == null) {
            //不显示listView
            viewHolder.mListView.setVisibility(View.GONE);
            viewHolder.mNoThingTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mListView.setVisibility(View.VISIBLE);
            viewHolder.mNoThingTv.setVisibility(View.GONE);

            // A fresh inner adapter is set on every bind. It gets the day's getUser_ID, which it
            // later reports on clicks and puts in the dialog arguments.
            viewHolder.mListView.setAdapter(new CommentItemAdapter(bean.getSign(), bean.getUser_ID()));
        }
        return convertView;
    }




    /**
     * 获取评论
     **/
    private void getComment(List<SignDayRecordBean.SignBean.CommentBean> comment, LinearLayout linearLayout, SignDayRecordBean.SignBean item) {
        // The container belongs to a recycled row, so old comment views must be cleared before new
        // ones are added.
        linearLayout.removeAllViews();
        for (int i = 0; i < comment.size(); i++) {
            SignDayRecordBean.SignBean.CommentBean itemComment = comment.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_item, linearLayout, false);
            linearLayout.addView(view);
            TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
            ImageView line = (ImageView) view.findViewById(R.id.pic_line_comment);
            // Every comment except the last gets a divider. With three comments, i = 0 and 1 show
            // the line and i = 2 hides it.
            if (comment.size() > 0 && i < comment.size() - 1) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            tvComment.setText(itemComment.getCommentUserName() + ":" + " " + itemComment.getContent());

        }
    }

    /**
     * 获取备忘录
     **/
    private void getMemo(List<SignDayRecordBean.SignBean.MemoBean> memo, LinearLayout linearLayout) {
        // Cleared first for the same recycling reason as the comment container. With an empty
        // list, the container stays in whatever state the caller left it.
        linearLayout.removeAllViews();
        for (int i = 0; i < memo.size(); i++) {
            linearLayout.setVisibility(View.VISIBLE);
            SignDayRecordBean.SignBean.MemoBean itemMemo = memo.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_memo_comment, linearLayout, false);
            linearLayout.addView(view);
            TextViewDrawable tvMemo = (TextViewDrawable) view.findViewById(R.id.tv_memo);
            TextView tvMemoNo = (TextView) view.findViewById(R.id.tv_memo_no);
            ImageView line = (ImageView) view.findViewById(R.id.pic_line_comment);
            if (memo.size() > 0 && i < memo.size() - 1) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            try {
                String prefix = "";
                // A negative getIsRead marks a plain memo, which gets the text prefix. Values of 0
                // and above have no prefix.
                if (itemMemo.getIsRead() < 0) {
                    prefix = "备忘 :";
                }
                String str = prefix + itemMemo.getContent();
                SpannableString spannableString = new SpannableString(str);
                TextAppearanceSpan cSpannableString1 = new TextAppearanceSpan(mContext, R.style.text_size_name);
                // Two spans split the text into a prefix style and a content style. With the
                // four-character prefix and content "abc", they cover [0,4) and [4,7). With no
                // prefix, the first span is empty and the second covers the whole string.
                spannableString.setSpan(cSpannableString1, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextAppearanceSpan cSpannableString2 = new TextAppearanceSpan(mContext, R.style.text_size_1);
                spannableString.setSpan(cSpannableString2, prefix.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //备忘
                tvMemoNo.setText(spannableString, TextView.BufferType.SPANNABLE);
                // Both views get the same text, and the visibility branch below decides which one
                // shows.
                tvMemo.setText(spannableString, TextView.BufferType.SPANNABLE);
                // getIsRead of 0 or more uses the drawable text view, and exactly 0 also appends
                // the new icon. A negative value shows tvMemoNo instead.
                if (itemMemo.getIsRead() > -1) {
                    tvMemoNo.setVisibility(View.GONE);
                    tvMemo.setVisibility(View.VISIBLE);
                    if (itemMemo.getIsRead() == 0) {
                        //原图
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_new_icon);
                        //绘制图片
                        ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                        SpannableString spannableStringIcon = new SpannableString("icon");
                        // The four placeholder characters of "icon" are covered by the image span,
                        // so the bitmap appears in their place.
                        spannableStringIcon.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvMemo.append(spannableStringIcon);
                    }
                } else {
//            备忘
                    tvMemoNo.setVisibility(View.VISIBLE);
                    tvMemo.setVisibility(View.GONE);
                }
            } catch (IndexOutOfBoundsException e) {
                getCount();
                tvMemoNo.setVisibility(View.GONE);
                tvMemo.setVisibility(View.GONE);
            }

        }
    }


    /**
     * 获取出勤时间的行字符串
     *
     * @param bean
     * @return
     */
    private String getTextViewStr(SignDayRecordBean.SignBean bean) {
        // Builds a "start-end" time label. Begin 08:30 and end 17:00 give "08:30-17:00". When only
        // the begin parses the result is "08:30", when only the end parses it is "17:00", and when
        // neither parses it is "". A null or unparseable date counts as not parsed.
        Date date;
        String start = "";
        String dash = "";
        try {
            date = MyDateFormat.getDateTimeFormat2().parse(bean.getBeginDate());
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            start = format.format(date);
            dash = "-";
        } catch (ParseException | NullPointerException e) {
            start = "";
        }

        String end = "";
        String s = "";
        try {
            date = MyDateFormat.getDateTimeFormat2().parse(bean.getEndDate());
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            end = format.format(date);
            // The dash is copied only if the begin time produced one, so an end time alone never
            // gets a leading "-".
            s = dash;
        } catch (ParseException | NullPointerException e) {
            end = "";
        }

        return start + s + end;
    }

    class ViewHolder {
        ListViewForScrollView mListView;
        TextView mNoThingTv;//没有内容时
        TextView mWeekTv;
        TextView mDateTv;
    }


    /**
     * listview的Adapter
     */
    class CommentItemAdapter extends BaseAdapter {
        private List<SignDayRecordBean.SignBean> mDataItem;
        /**
         * The day's user id, passed in by the outer adapter and reported on unit clicks.
         */
        private int objectUser_id = 0;

        public CommentItemAdapter(List<SignDayRecordBean.SignBean> dataItem, int objectUser_id) {
            mDataItem = dataItem;
            //自己的Id
            this.objectUser_id = objectUser_id;
        }

        @Override
        public int getCount() {
            return mDataItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_record_unit, parent, false);
                holder = new CommentViewHolder();
                holder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
                holder.mUnitNameTv = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.mUnitAddressTv = (TextView) convertView.findViewById(R.id.tv_unit_address);
                holder.mUnitImg = (ImageView) convertView.findViewById(R.id.img_unit);
                holder.mMemoLl = (LinearLayout) convertView.findViewById(R.id.memo_ll);
                holder.mCommentLl = (LinearLayout) convertView.findViewById(R.id.comment_container_ll);
                holder.mUnitLl = (LinearLayout) convertView.findViewById(R.id.sign_unit_ll);
                holder.mLineBottom = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            final SignDayRecordBean.SignBean signBean = mDataItem.get(position);
            // Every entry except the last gets a bottom divider, the same rule as for comments.
            if (mDataItem.size() > 0 && position < mDataItem.size() - 1) {
                holder.mLineBottom.setVisibility(View.VISIBLE);
            } else {
                holder.mLineBottom.setVisibility(View.GONE);
            }
            List<SignDayRecordBean.SignBean.PicBean> pic = signBean.getPic();
            // A thumbnail is shown only when the first picture has a non-empty min URL. The image
            // loads from MyConfig.BASE_URL plus "Upload/MSGSignOut/" plus that name. Otherwise the
            // image view is hidden.
            if (pic != null && !pic.isEmpty() && pic.get(0).getPicUrlMin() != null && !pic.get(0).getPicUrlMin().equals("")) {
                String picName = pic.get(0).getPicUrlMin();
                ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGSignOut/" + picName, holder.mUnitImg);
                holder.mUnitImg.setVisibility(View.VISIBLE);

            } else {
                holder.mUnitImg.setVisibility(View.GONE);
            }
            holder.mUnitNameTv.setText(signBean.getOutUnitName());
            holder.mTimeTv.setText(getTextViewStr(signBean));
            holder.mUnitAddressTv.setText(signBean.getAddress());
            List<SignDayRecordBean.SignBean.MemoBean> memo = signBean.getMemo();
            if (memo != null) {
                // Memos with null content are removed from the bean's own list, so the data itself
                // changes. Stepping i back makes the element that moved into slot i get checked.
                // For example, [a, null, null, b] becomes [a, b].
                for (int i = 0; i < memo.size(); i++) {
                    SignDayRecordBean.SignBean.MemoBean memoBean = memo.get(i);
                    if (memoBean.getContent() == null) {
                        memo.remove(memoBean);
                        i--;
                    }
                }
                holder.mMemoLl.setVisibility(View.VISIBLE);
                getMemo(memo, holder.mMemoLl);
            } else {
                holder.mMemoLl.setVisibility(View.GONE);
            }
            // Only the first comment's content is checked before the whole list is handed to
            // getComment.
            if (signBean.getComment() != null && signBean.getComment().size() > 0
                    && signBean.getComment().get(0).getContent() != null) {
                holder.mCommentLl.setVisibility(View.VISIBLE);
                getComment(signBean.getComment(), holder.mCommentLl, signBean);
            } else {
                holder.mCommentLl.setVisibility(View.GONE);
            }

            //点击每个 行布局(一个圈)
            if (signBean.getOutUnitName() != null) {
                holder.mUnitLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemUnitClickListener != null) {
                            mOnItemUnitClickListener.onItemUnitClick(objectUser_id, signBean.getOutUser_ID(),signBean.getBeginDate());
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Shows the sign-picture dialog with "user_id" set to the day's user id and "outuser_id"
         * set to the given id.
         */
        private void showDiaoLogFragment(int outUser_ID) {
            mDialogFragment = new ShowSignPicDialogFragment();
            //传递数据
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", objectUser_id);
            bundle.putInt("outuser_id", outUser_ID);
            mDialogFragment.setArguments(bundle);
            mDialogFragment.show(mFragmentManager, "dialogFragment");
            // Runs the show transaction right away, so the dialog is already added when
            // setCancelable is called after it.
            mFragmentManager.executePendingTransactions();
            //点击屏幕
            mDialogFragment.setCancelable(false);
        }

        class CommentViewHolder {
            TextView mTimeTv;
            TextView mUnitNameTv;
            TextView mUnitAddressTv;
            ImageView mUnitImg;
            LinearLayout mMemoLl;
            LinearLayout mCommentLl;
            LinearLayout mUnitLl;
            View mLineBottom;
        }
    }

    public void setOnItemUnitClickListener(OnItemUnitClickListener unitListener) {
        this.mOnItemUnitClickListener = unitListener;
    }

    /**
     * Receives the day's user id, the entry's outUser_ID and its begin date string.
     */
    public interface OnItemUnitClickListener {
        void onItemUnitClick(int user_id, int outUser_ID,String beginDate);
    }
}
