/*
 * Shows units that match a search, with the search keyword highlighted; a unit row can expand into
 * a nested list of its contacts. getItemViewType splits entries into title rows, which have an
 * out-unit name, and content rows, which do not. getView builds or reuses a holder for each type.
 * Tapping a title's toggle fills a nested MyListViewAdapter with that unit's contacts. Edit,
 * delete and contact-delete taps go to three optional listeners set by the host. The keyword from
 * setKeyWord is read at bind time, so it only affects rows bound after it is set.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.UnitAllContactBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SignRecordSearchUnitAdapter extends BaseAdapter {



    /**
     * Must stay 2 to cover TITLE and CONTENT, because getItemViewType has to return a value below
     * this count.
     */
    private int mViewTypeCount = 2;
    private List<UnitAllContactBean> mData;
    private LayoutInflater mInflater;
    private AppContext mAppContext;
    /**
     * Empty by default, which turns highlighting off in htmlFormat.
     */
    private String mKeyWord = "";

    private OnEditPubFileClickListener mOnEditPubFileClickListener;
    private OnContactsLongClickListener mOnContactsLongClickListener;
    private OnFileDeleteListener mOnFileDeleteListener;

    public SignRecordSearchUnitAdapter( List<UnitAllContactBean> data) {
        mData =data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    /**
     * Receives the position of the title row whose edit area was tapped.
     */
    public interface OnEditPubFileClickListener {
        void editClick(int position);
    }

    /**
     * Receives the OutUser_ID of the contact whose delete icon was tapped in a nested list. It
     * fires on a plain click, not a long click.
     */
    public interface OnContactsLongClickListener {
        void contactsClick(int id);
    }

    /**
     * Receives the position of the title row whose delete area was tapped.
     */
    public interface OnFileDeleteListener {
        void deleteFile(int position);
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
        // IDs are positions, so they move when entries are added or removed.
        return position;
    }

    private static final int TITLE = 0;
    private static final int CONTENT = 1;

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with an out-unit name is a title row, and one without is a content row.
        return mData.get(position).getOutUnitName()==null ? CONTENT : TITLE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UnitAllContactBean bean = mData.get(position);
        if (getItemViewType(position) == TITLE) {
            final TitleViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_unit_search, parent, false);
                viewHolder = new TitleViewHolder();
                viewHolder.mEditLl = (LinearLayout) convertView.findViewById(R.id.ll_edit);
                viewHolder.mDeleteLl = (LinearLayout) convertView.findViewById(R.id.ll_delete);
                viewHolder.mCountTv = (TextView) convertView.findViewById(R.id.contacts_count);
                viewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.mAddressTv = (TextView) convertView.findViewById(R.id.tv_address);
                viewHolder.mSwitchImg = (ImageView) convertView.findViewById(R.id.expand_out_user);
                viewHolder.mBacIv = (ImageView) convertView.findViewById(R.id.iv_bac);
                viewHolder.mBacSwipeIv = (ImageView) convertView.findViewById(R.id.iv_bac_swipe);
                viewHolder.mTitleListView = (MyListView) convertView
                        .findViewById(R.id.listview_out_user);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TitleViewHolder) convertView.getTag();
            }

            viewHolder.mTitleTv.setText(Html.fromHtml(htmlFormat(bean.getOutUnitName(), mKeyWord)));
            viewHolder.mAddressTv.setText(Html.fromHtml(htmlFormat(bean.getAddress(),mKeyWord)));
            // The divider images are hidden only on the last row: with 5 entries, only position 4
            // lacks them.
            viewHolder.mBacIv.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
            viewHolder.mBacSwipeIv.setVisibility(
                    position == mData.size() - 1 ? View.GONE : View.VISIBLE);
            // Shows the size of the unit's contact list.
            viewHolder.mCountTv.setText("" + bean.getContacts().size());
            // Reads the first contact, so a title row needs a non-empty contact list. The count
            // and the toggle show only when that contact's getContacts() is non-null.
            viewHolder.mCountTv
                    .setVisibility(bean.getContacts().get(0).getContacts() != null ? View.VISIBLE : View.GONE);
            viewHolder.mSwitchImg
                    .setVisibility(
                            bean.getContacts().get(0).getContacts() != null ? View.VISIBLE : View.GONE);
            // mBean records which entry this reused view last showed. A view moved to a different
            // entry is collapsed and its icon reset, while rebinding the same entry keeps an open
            // contact list open.
            if (viewHolder.mBean != bean) {
                viewHolder.mBean = bean;
                viewHolder.mSwitchImg.setImageResource(R.drawable.expand_out_user);
                viewHolder.mTitleListView.setVisibility(View.GONE);
            }

            // Final copy so the anonymous listener can reach the holder.
            final TitleViewHolder finalViewHolder = viewHolder;
            viewHolder.mSwitchImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getContacts() != null) {
                        // Expands only from the hidden state and only with at least one contact,
                        // building a new adapter each time. Any other state collapses the list. A
                        // null contact list shows a toast instead.
                        if (finalViewHolder.mTitleListView.getVisibility() == View.GONE
                                && bean.getContacts().size() > 0) {
                            finalViewHolder.mTitleListView.setVisibility(View.VISIBLE);
                            MyListViewAdapter adapter = new MyListViewAdapter(bean.getContacts());
                            finalViewHolder.mTitleListView.setAdapter(adapter);
                            finalViewHolder.mSwitchImg.setImageResource(R.drawable.retract_out_user);
                        } else {
                            finalViewHolder.mSwitchImg.setImageResource(R.drawable.expand_out_user);
                            finalViewHolder.mTitleListView.setVisibility(View.GONE);
                        }
                    } else {
                        MyConfig.makeToast("没有内容！");
                    }
                }
            });
            // Edit and delete report the position at bind time, which the host maps back to its
            // own list.
            viewHolder.mEditLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEditPubFileClickListener != null) {
                        mOnEditPubFileClickListener.editClick(position);
                    }
                }
            });
            viewHolder.mDeleteLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFileDeleteListener != null) {
                        mOnFileDeleteListener.deleteFile(position);
                    }
                }
            });

        } else {
            // A content row shows the entry's person, phone and remark.
            ContentViewHolder viewHolder;
            // Content rows fill only name, phone and remark, so the other ContentViewHolder fields
            // stay null here.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_unit_manage_content_new, parent, false);
                viewHolder = new ContentViewHolder();
                viewHolder.mNametv = (TextView) convertView.findViewById(R.id.out_user_name);
                viewHolder.mPhoneTV = (TextView) convertView.findViewById(R.id.out_user_phone);
                viewHolder.mRemarkTv = (TextView) convertView.findViewById(R.id.remark_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentViewHolder) convertView.getTag();
            }
            viewHolder.mNametv.setText(bean.getUserName());
            // The phone is wrapped in parentheses, so 123 shows as (123).
            viewHolder.mPhoneTV.setText("(" + bean.getPhone() + ")");
            viewHolder.mRemarkTv.setText(bean.getRemark());
        }
        return convertView;
    }


    /**
     * Tests the field mKeyWord but replaces the keyword argument; both callers pass mKeyWord.
     * Every match is wrapped: "North Unit" with keyword "Unit" becomes "North <font color
     * =\"#c2473a\">Unit</font>", which Html.fromHtml shows in that color.
     */
    protected String htmlFormat(String s, String keyword) {
        if (!mKeyWord.equals("")) {
            // literal replacement, the keyword is user input and not a regex
            s = s.replace(keyword, "<font color =\"#c2473a\">" + keyword + "</font>");
        }
        return s;
    }

    /**
     * Adapter for the contacts inside one expanded unit row. It reuses the outer inflater and
     * ContentViewHolder and fills all the holder's views.
     */
    public class MyListViewAdapter extends BaseAdapter {
        private List<UnitAllContactBean.Contacts> mData;
        private HeadPicUtil mHeadPicUtil;

        /**
         * Holds the list by reference. The toggle creates a new instance on every expand.
         */
        public MyListViewAdapter(List<UnitAllContactBean.Contacts> data) {
            mData = data;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ContentViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ContentViewHolder();
                convertView = mInflater
                        .inflate(R.layout.listview_unit_manage_content_new, parent, false);
                viewHolder.mImg_user = (CircleImageView) convertView
                        .findViewById(R.id.img_out_user);
                viewHolder.mImg_delete = (ImageView) convertView.findViewById(R.id.delete_img);
                viewHolder.mNametv = (TextView) convertView.findViewById(R.id.out_user_name);
                viewHolder.mPhoneTV = (TextView) convertView.findViewById(R.id.out_user_phone);
                viewHolder.mRemarkTv = (TextView) convertView.findViewById(R.id.remark_content);
                viewHolder.mAddTv = (TextView) convertView.findViewById(R.id.tv_add_person);
                viewHolder.mDateTv = (TextView) convertView.findViewById(R.id.add_date);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentViewHolder) convertView.getTag();
            }
            final UnitAllContactBean.Contacts contacts = mData.get(position);
            // Avatar loading is handed to HeadPicUtil with the contact's user ID and this row's
            // image view.
            mHeadPicUtil.sendRequest(contacts.getUser_ID(), viewHolder.mImg_user);
            viewHolder.mNametv.setText(contacts.getUserName());
            viewHolder.mPhoneTV.setText("(" + contacts.getPhone() + ")");
            viewHolder.mRemarkTv.setText(contacts.getRemark());
            // The add text is the contact's own getContacts() string.
            viewHolder.mAddTv.setText(contacts.getContacts());
            viewHolder.mDateTv.setText(getDate(contacts.getChooseDate()));
            // A new listener is set on each bind and captures this row's contact, so a reused view
            // reports the contact it currently shows.
            viewHolder.mImg_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnContactsLongClickListener != null) {
                        mOnContactsLongClickListener.contactsClick(contacts.getOutUser_ID());
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Parses the text with the Date(String) constructor and prints it as year-month-day. Text that
     * this constructor can't parse throws IllegalArgumentException.
     */
    private String getDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time));
    }

    public void setOnFileDeleteListener(OnFileDeleteListener onFileDeleteListener) {
        mOnFileDeleteListener = onFileDeleteListener;
    }

    public void setOnEditPubFileClickListener(OnEditPubFileClickListener onFileCheckListener) {
        mOnEditPubFileClickListener = onFileCheckListener;
    }

    public void setOnContactsLongClickListener(
            OnContactsLongClickListener onContactsLongClickListener) {
        mOnContactsLongClickListener = onContactsLongClickListener;
    }

    /**
     * Holder for title rows. mBean links it to the entry last bound, so the expanded state is
     * reset only when that entry changes.
     */
    class TitleViewHolder {
        ImageView mBacIv;
        TextView mTitleTv;
        TextView mAddressTv;
        LinearLayout mEditLl;
        LinearLayout mDeleteLl;
        TextView mCountTv;
        ImageView mSwitchImg;
        MyListView mTitleListView;
        ImageView mBacSwipeIv;
        UnitAllContactBean mBean;
    }

    /**
     * Used by both the outer content rows and the nested contact rows. Only the nested adapter
     * sets the avatar, delete icon, add and date views.
     */
    class ContentViewHolder {
        CircleImageView mImg_user;
        TextView mNametv;
        TextView mPhoneTV;
        TextView mRemarkTv;
        TextView mAddTv;
        ImageView mImg_delete;
        TextView mDateTv;
    }
}
