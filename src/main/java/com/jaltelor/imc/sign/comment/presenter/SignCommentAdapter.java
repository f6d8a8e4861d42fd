/*
 * Drives a ListView of daily sign-out records, one row per person. Each row nests a second list of
 * that person's sign entries, showing times, unit, address, photo, memos and comments. The outer
 * getView builds a fresh CommentItemAdapter for each person who has entries. The inner adapter
 * renders memos and comments into LinearLayouts through getMemo and getComment. Taps on add
 * buttons, local comments and photos open dialog fragments on the shared FragmentManager, while a
 * confirmed comment or a tap on a unit is passed out through the two listener interfaces that
 * callers set with the setters at the end.
 */
package com.jaltelor.imc.sign.comment.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.jaltelor.imc.util.dialog.SendCommentDialogFragment;
import com.jaltelor.imc.util.dialog.ShowSignPicDialogFragment;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.ListViewForScrollView;
import com.jaltelor.imc.util.views.TextViewDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SignCommentAdapter extends BaseAdapter {

    /**
     * One record per person shown; the list is held as passed in and read on each getView.
     */
    private List<SignDayRecordBean> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Most recently opened dialogs; each show replaces the reference with a new fragment.
     */
    private ShowSignPicDialogFragment mDialogFragment;
    private FragmentManager mFragmentManager;
    private SendCommentDialogFragment mSendDialogFragment;
    private OnItemCommentClickListener mOnItemCommentClickListener;
    private OnItemUnitClickListener mOnItemUnitClickListener;

    public SignCommentAdapter(List<SignDayRecordBean> mData, FragmentManager mFragmentManager) {
        this.mData = mData;
        // Views are inflated from the application context rather than an activity context.
        this.mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
        this.mFragmentManager = mFragmentManager;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycles views: children are looked up once on inflate, and the holder is then reused
        // from the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sign_comment_base_item, parent, false);
            holder = new ViewHolder();
            holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mAddImg = (ImageView) convertView.findViewById(R.id.add_comment_img);
            holder.mListView = (ListViewForScrollView) convertView.findViewById(R.id.listView_comment);
            holder.mNoThingTv = (TextView) convertView.findViewById(R.id.tv_unit_name_nothing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SignDayRecordBean recordBean = mData.get(position);
        String release;
        // Users whose record reports isRelease() false get the fixed suffix appended to their
        // name.
        if (recordBean.isRelease()) {
            release = "";
        } else {
            release = "（已离职）";
        }

        holder.mNameTv.setText(recordBean.getUserName() + release);
        // With no sign list the row shows an empty state: the nested list is hidden, and the
        // placeholder text and the add button are shown.
        if (recordBean.getSign() == null) {
            holder.mListView.setVisibility(View.GONE);
            holder.mNoThingTv.setVisibility(View.VISIBLE);
            holder.mAddImg.setVisibility(View.VISIBLE);
        } else {
            holder.mListView.setVisibility(View.VISIBLE);
            holder.mNoThingTv.setVisibility(View.GONE);
            holder.mAddImg.setVisibility(View.GONE);
            // A new inner adapter is built on every bind, carrying the person's id and name so its
            // rows can address comments to them.
            CommentItemAdapter commentItemAdapter = new CommentItemAdapter(recordBean.getSign(), recordBean.getUser_ID(), recordBean.getUserName());
            holder.mListView.setAdapter(commentItemAdapter);
        }
        holder.mAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefills the dialog with the content of the first comment on the first sign
                // entry when there is one; otherwise the draft stays empty.
                List<SignDayRecordBean.SignBean> sign = recordBean.getSign();
                String count = "";
                if (sign != null) {
                    if (sign.size() > 0) {
                        SignDayRecordBean.SignBean signBean = sign.get(0);
                        if (signBean != null && signBean.getComment().get(0).getContent() != null) {
                            List<SignDayRecordBean.SignBean.CommentBean> comment = signBean.getComment();
                            count = comment.get(0).getContent();
                        }
                    }
                }

                // With no sign entry there is no out-user id or unit to take, so 0 and the
                // placeholder "无" are sent.
                showSendDialogFragment(0, recordBean.getUser_ID(), recordBean.getUserName(), "无", count);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView mNameTv;
        ImageView mAddImg;
        ListViewForScrollView mListView;
        TextView mNoThingTv;
    }

    /**
     * Renders one person's sign entries; objectUser_id and objectUserName identify that person and
     * are forwarded to every dialog and callback started from these rows.
     */
    class CommentItemAdapter extends BaseAdapter {

        private List<SignDayRecordBean.SignBean> mDataItem;
        private int objectUser_id = 0;
        private String objectUserName;

        public CommentItemAdapter(List<SignDayRecordBean.SignBean> mDataItem, int objectUser_id, String objectUserName) {
            this.mDataItem = mDataItem;
            this.objectUser_id = objectUser_id;
            this.objectUserName = objectUserName;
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
            final CommentViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_comment_unit, parent, false);
                holder = new CommentViewHolder();
                holder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
                holder.mUnitNameTv = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.mUnitAddressTv = (TextView) convertView.findViewById(R.id.tv_unit_address);
                holder.mUnitImg = (ImageView) convertView.findViewById(R.id.img_unit);
                holder.mAddImg = (ImageView) convertView.findViewById(R.id.add_comment_img);
                holder.mMemoLl = (LinearLayout) convertView.findViewById(R.id.memo_ll);
                holder.mCommentLl = (LinearLayout) convertView.findViewById(R.id.comment_container_ll);
                holder.mUnitLl = (LinearLayout) convertView.findViewById(R.id.sign_unit_ll);
                holder.mLineBottom = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            final SignDayRecordBean.SignBean signBean = mDataItem.get(position);
            if (objectUser_id == 7) {

                LogUtils.e("objectUser_id == 7");
            }
            // The add-comment button is hidden when the row's person id equals the id parsed from
            // MyConfig.USER_ID; parseInt throws if that value is not numeric.
            holder.mAddImg.setVisibility(objectUser_id == Integer.parseInt(MyConfig.USER_ID) ? View.GONE : View.VISIBLE);
            if (mDataItem.size() > 0) {
                // Draws the bottom divider on every row but the last, so with 3 entries rows 0 and
                // 1 get it.
                if (position < mDataItem.size() - 1) {
                    holder.mLineBottom.setVisibility(View.VISIBLE);
                } else {
                    holder.mLineBottom.setVisibility(View.GONE);
                }
            }

            List<SignDayRecordBean.SignBean.PicBean> pic = signBean.getPic();
            // The photo is shown only when the first picture has an address. Its small version is
            // used unless that is empty, in which case the full one is used.
            if (pic != null && pic.size() > 0 && pic.get(0).getAddress() != null) {
                String picUrl = pic.get(0).getPicUrlMin();
                if (picUrl.equals("")) {
                    picUrl = pic.get(0).getPicUrl();
                }
                // The image URL joins the base URL, the fixed upload folder and the chosen file
                // name.
                ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGSignOut/" + picUrl, holder.mUnitImg);
                holder.mUnitImg.setVisibility(View.VISIBLE);
            } else {
                holder.mUnitImg.setVisibility(View.GONE);
            }

            holder.mUnitNameTv.setText(signBean.getOutUnitName());
            holder.mTimeTv.setText(getTextViewStr(signBean));
            holder.mUnitAddressTv.setText(signBean.getAddress());
            List<SignDayRecordBean.SignBean.MemoBean> memo = signBean.getMemo();
            // Entries with null content are removed from the returned list in place before
            // rendering.
            if (memo != null) {
                for (int j = 0; j < memo.size(); j++) {
                    SignDayRecordBean.SignBean.MemoBean memoBean = memo.get(j);
                    if (memoBean.getContent() == null) {
                        memo.remove(memoBean);
                        // stay on this index, the next memo has moved into it
                        j--;
                    }
                }
                // A non-null memo list keeps the container visible even if nothing is left after
                // removal; getMemo then adds no rows.
                holder.mMemoLl.setVisibility(View.VISIBLE);
                getMemo(memo, holder.mMemoLl);
            } else {
                holder.mMemoLl.setVisibility(View.GONE);
            }
            List<SignDayRecordBean.SignBean.CommentBean> comment = signBean.getComment();
            if (comment != null && comment.size() > 0) {
                // The comment block is shown only when the first comment has content; getComment
                // then renders every comment, including later ones.
                if (comment.get(0).getContent() == null) {
                    holder.mCommentLl.setVisibility(View.GONE);
                } else {
                    holder.mCommentLl.setVisibility(View.VISIBLE);
                    getComment(comment, holder.mCommentLl, signBean);
                }
            } else {
                holder.mCommentLl.setVisibility(View.GONE);
            }
            // Opens the photo dialog for this entry's out-user id.
            holder.mUnitImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDiaoLogFragment(signBean.getOutUser_ID());
                }
            });
            holder.mAddImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SignDayRecordBean.SignBean.CommentBean> comment = signBean.getComment();
                    String count = "";
                    if (comment != null && comment.size() > 0) {
                        // Uses the content of the last comment with no date as the draft. The loop
                        // overwrites, so with [dated A, undated B, undated C] the draft is C.
                        for (SignDayRecordBean.SignBean.CommentBean commentBean : comment) {
                            if (commentBean.getDate() == null) {
                                count = commentBean.getContent();
                            }
                        }
                    }
                    showSendDialogFragment(signBean.getOutUser_ID(), objectUser_id, objectUserName, signBean.getOutUnitName(), count);
                }
            });
            // The unit row gets a click listener only when the entry names a unit; the callback
            // passes the person id, the out-user id and the entry's begin date.
            if (signBean.getOutUnitName() != null) {
                holder.mUnitLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemUnitClickListener != null) {
                            mOnItemUnitClickListener.onItemUnitClick(objectUser_id, signBean.getOutUser_ID(), signBean.getBeginDate());
                        }
                    }
                });
            }
            return convertView;
        }

        class CommentViewHolder {
            TextView mTimeTv;
            TextView mUnitNameTv;
            TextView mUnitAddressTv;
            ImageView mUnitImg;
            ImageView mAddImg;
            LinearLayout mMemoLl;
            LinearLayout mCommentLl;
            LinearLayout mUnitLl;
            View mLineBottom;
        }

        /**
         * Passes the person id and the out-user id as arguments to the photo dialog, then shows it
         * under a fixed tag.
         */
        private void showDiaoLogFragment(int outUserId) {
            mDialogFragment = new ShowSignPicDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", objectUser_id);
            bundle.putInt("outuser_id", outUserId);
            mDialogFragment.setArguments(bundle);
            mDialogFragment.show(mFragmentManager, "dialogFragment");
            // Runs the show transaction at once, so the fragment is added before setCancelable is
            // called.
            mFragmentManager.executePendingTransactions();
            mDialogFragment.setCancelable(true);
        }
    }

    /**
     * Opens the comment dialog with the person name, unit and draft text. The two ids are not put
     * in the arguments; the send callback captures them instead.
     */
    private void showSendDialogFragment(final int outUser_id, final int objectUser_id, final String objectUserName, String outUnitName, String count) {
        mSendDialogFragment = new SendCommentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("objectUserName", objectUserName);
        // A null or empty unit name becomes the placeholder "无".
        if (outUnitName != null && !outUnitName.equals("")) {
            bundle.putString("outUnitName", outUnitName);
        } else {
            bundle.putString("outUnitName", "无");
        }
        bundle.putString("count", count);
        mSendDialogFragment.setArguments(bundle);
        mSendDialogFragment.show(mFragmentManager, "dialogFragment");
        mFragmentManager.executePendingTransactions();
        mSendDialogFragment.setCancelable(true);
        // On confirm, hands the typed content, both ids and the name to the comment listener if
        // one is set; otherwise nothing happens.
        mSendDialogFragment.setOnSendClickSure(new SendCommentDialogFragment.onSendClickSure() {
            @Override
            public void sendClick(String content) {
                if (mOnItemCommentClickListener != null) {
                    mOnItemCommentClickListener.onDialogFragmentSaveClick(outUser_id, objectUser_id, objectUserName, content);
                }
            }
        });
    }

    /**
     * 备注信息
     */
    private void getComment(List<SignDayRecordBean.SignBean.CommentBean> arr, LinearLayout llMemo, final SignDayRecordBean.SignBean signBean) {
        // Clears old rows first, because the container comes from a recycled holder.
        llMemo.removeAllViews();
        TextView memo_tv = null;
        ImageView comment_line_img;
        for (int j = 0; j < arr.size(); j++) {
            final SignDayRecordBean.SignBean.CommentBean bean = arr.get(j);
            View v1 = LayoutInflater.from(mContext).inflate(R.layout.item_comment_item, llMemo, false);
            llMemo.addView(v1);
            memo_tv = (TextView) v1.findViewById(R.id.tv_comment);
            comment_line_img = (ImageView) v1.findViewById(R.id.pic_line_comment);
            // Shows a divider under every comment but the last.
            if (arr.size() > 0) {
                if (j < arr.size() - 1) {
                    comment_line_img.setVisibility(View.VISIBLE);
                } else {
                    comment_line_img.setVisibility(View.GONE);
                }
            }
            // Local comments get a trailing icon. Tapping one reopens the send dialog with that
            // comment's own content and target.
            if (bean.isLocal()) {
                memo_tv.setText(bean.getCommentUserName() + ": " + bean.getContent());
                Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_un_send);
                ImageSpan span = new ImageSpan(mContext, b);
                SpannableString spannableString = new SpannableString("ico");
                // The span covers exactly the 3 characters of "ico", so the icon is drawn in place
                // of that text.
                spannableString.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                memo_tv.append(spannableString);
                memo_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSendDialogFragment(signBean.getOutUser_ID(), bean.getCommentObject_ID(), bean.getCommentObjectName(), signBean.getOutUnitName(), bean.getContent());
                    }
                });
            } else {
                memo_tv.setText(bean.getCommentUserName() + ": " + bean.getContent());
            }
        }


    }

    /**
     * 备忘录信息
     */
    private void getMemo(List<SignDayRecordBean.SignBean.MemoBean> arr, LinearLayout llMemo) {
        // Clears old memo rows first, because the container comes from a recycled holder.
        llMemo.removeAllViews();
        TextView memo_tv = null;
        View v1 = null;
        TextViewDrawable tv2;
        for (int j = 0; j < arr.size(); j++) {
            llMemo.setVisibility(View.VISIBLE);
            SignDayRecordBean.SignBean.MemoBean bean = arr.get(j);
            v1 = LayoutInflater.from(mContext).inflate(R.layout.item_memo_comment, llMemo, false);
            llMemo.addView(v1);
            tv2 = (TextViewDrawable) v1.findViewById(R.id.tv_memo);
            memo_tv = (TextView) v1.findViewById(R.id.tv_memo_no);
            ImageView memo_line_img = (ImageView) v1.findViewById(R.id.pic_line_comment);
            if (arr.size() > 0) {
                if (j < arr.size() - 1) {
                    memo_line_img.setVisibility(View.VISIBLE);
                } else {
                    memo_line_img.setVisibility(View.GONE);
                }
            }

            try {
                String prefix = "";
                // Only memos with a negative isRead get the "备忘 :" prefix.
                if (bean.getIsRead() < 0) {
                    prefix = "备忘 :";
                }
                String str = prefix + bean.getContent();

                SpannableString spannableString = new SpannableString(str);
                // The prefix and the content get separate text appearances; with no prefix, the
                // first span covers the empty range 0 to 0.
                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.text_size_name), 0, prefix.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.text_size_1), prefix.length(), str.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Both views receive the same text, and isRead decides which one is visible.
                memo_tv.setText(spannableString, TextView.BufferType.SPANNABLE);
                tv2.setText(spannableString, TextView.BufferType.SPANNABLE);
                // An isRead of 0 or more shows the TextViewDrawable, and exactly 0 also appends
                // the new icon over the four characters "icon". A negative value shows the plain
                // TextView with the prefix instead.
                if (bean.getIsRead() > -1) {
                    memo_tv.setVisibility(View.GONE);
                    tv2.setVisibility(View.VISIBLE);
                    if (bean.getIsRead() == 0) {
                        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_new_icon);
                        ImageSpan span = new ImageSpan(mContext, b);
                        SpannableString spannableString2 = new SpannableString("icon");
                        spannableString2.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv2.append(spannableString2);
                    }
                } else {
                    memo_tv.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.GONE);
                }
            } catch (IndexOutOfBoundsException event) {
                // If building the spans throws IndexOutOfBoundsException, both views for this memo
                // are hidden and the loop moves on to the next memo.
                int count = getCount();
                memo_tv.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 时间转换成具体时分
     */
    private String getTextViewStr(SignDayRecordBean.SignBean signBean) {
        // Builds "HH:mm-HH:mm" from the begin and end dates, so a begin at 08:30 and an end at
        // 17:45 give "08:30-17:45".
        String timestr;
        String endtimestr;
        // the dash is only shown when both times could be read
        String dash = "";

        try {
            // A begin date that is null or cannot be parsed leaves the start time blank and never
            // turns the dash on.
            Date beginDate = MyDateFormat.getDateTimeFormat2().parse(signBean.getBeginDate());
            timestr = new SimpleDateFormat("HH:mm").format(beginDate);
            dash = "-";
        } catch (ParseException event) {
            timestr = "";
        } catch (NullPointerException e) {
            timestr = "";
        }
        // If the end fails, the dash is cleared too. Begin 08:30 with no end gives "08:30", and no
        // begin with end 17:45 gives "17:45".
        try {
            Date endDate = MyDateFormat.getDateTimeFormat2().parse(signBean.getEndDate());
            endtimestr = new SimpleDateFormat("HH:mm").format(endDate);
        } catch (ParseException e) {
            endtimestr = "";
            dash = "";
        } catch (NullPointerException e) {
            endtimestr = "";
            dash = "";
        }
        timestr = timestr + dash + endtimestr;
        return timestr;
    }

    /**
     * Reports a tap on a sign entry's unit row.
     */
    public interface OnItemUnitClickListener {
        void onItemUnitClick(int objectUserId, int outUserId, String beginDate);
    }

    public void setmOnItemUnitClickListener(OnItemUnitClickListener listener) {
        this.mOnItemUnitClickListener = listener;
    }

    /**
     * Reports the content confirmed in the comment dialog, together with the ids and name the
     * dialog was opened for.
     */
    public interface OnItemCommentClickListener {
        void onDialogFragmentSaveClick(int outUser_id, int objectUser_id, String objectUserName, String content);
    }

    public void setOnCommentClickListener(OnItemCommentClickListener listener) {
        this.mOnItemCommentClickListener = listener;
    }
}
