/*
 * Shows one staff member's sign-in record for a chosen date and lets the viewer comment on it.
 * initData reads the intent extras and creates the two presenters. initEvent asks
 * StaffSignDetailPresenter for the record, which comes back through getSignDetail; that callback
 * fills the header and rebuilds the address, memo, picture and comment sections. A comment is
 * drafted in SendCommentDialogFragment, copied back into the bottom text view, and sent through
 * AddCommentPresenter to whoever mCommentObjectId names. A successful send reloads the record and
 * sets RESULT_OK. mSignInfoBean stays null until the first load, and the click handlers check for
 * that before using it.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.picture.CheckSignPictureActivity;
import com.jaltelor.imc.sign.footprint.FootPrintFragment;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.sign.record.presenter.AddCommentPresenter;
import com.jaltelor.imc.sign.record.presenter.AddCommentPresenterImpl;
import com.jaltelor.imc.sign.record.presenter.SignRecordRecyclerViewAdapter;
import com.jaltelor.imc.sign.record.presenter.StaffSignDetailPresenter;
import com.jaltelor.imc.sign.record.presenter.StaffSignDetailPresenterImpl;
import com.jaltelor.imc.sign.record.view.AddCommentView;
import com.jaltelor.imc.sign.record.view.SignDetailView;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.SendCommentDialogFragment;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.GifView;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 员工签约记录详情 界面
 */
public class StaffSignDetailActivity extends BaseActivity implements SignDetailView, AddCommentView, View.OnLayoutChangeListener {

    private StaffSignDetailPresenter mPresenter;

    private LinearLayout mReturnLl;
    private RelativeLayout mLoadingRl;
    private GifView mGifView;
    private RecyclerView mRecyclerView;

    /**
     * Built in initData around mPicBeanList; getPic refills that same list instance and then
     * notifies this adapter.
     */
    private SignRecordRecyclerViewAdapter mAdapter;

    private TextView mNameTv, mUnitTv, mContactsTv, mReasonTv;
    private LinearLayout mAddressLl, mMemoTitleLl, mMemoLl, mPicTitleLl, mCommentTitleLl;
    private LinearLayout mCommentLl;
    private LayoutInflater mInflater;

    private RelativeLayout mBottomRl;

    /**
     * Picture list shared by the grid adapter and the full-screen viewer; getPic changes it in
     * place with clear and addAll rather than replacing it.
     */
    private List<SignInfoBean.JaltelorBean.PicBean> mPicBeanList;
    /**
     * mOutUserId comes from the "id" extra and mUserId from "userId", both 0 when absent; every
     * detail request passes both, together with mChooseDate.
     */
    private int mOutUserId, mUserId;
    private String mChooseDate;
    private SignInfoBean mSignInfoBean;

    /**
     * Target of the next comment. Each detail load resets it to the record's owner, and tapping a
     * comment row retargets it to that row's author.
     */
    private int mCommentObjectId;
    private String mCommentObjectName;
    private TextView mSubmitEdt, mSubmitTv;
    private InputMethodManager mImm;
    private SendCommentDialogFragment mSendDialogFragment;
    private AddCommentPresenter mAddCommentPresenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_comment_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mLoadingRl = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        mGifView = (GifView) findViewById(R.id.gif1);
        mGifView.setMovieResource(R.drawable.img_loading);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mNameTv = (TextView) findViewById(R.id.tv_name);
        mUnitTv = (TextView) findViewById(R.id.tv_unit);
        mContactsTv = (TextView) findViewById(R.id.tv_contacts);
        mReasonTv = (TextView) findViewById(R.id.tv_reason);
        mAddressLl = (LinearLayout) findViewById(R.id.ll_address);
        mPicTitleLl = (LinearLayout) findViewById(R.id.ll_take_pic);
        mMemoTitleLl = (LinearLayout) findViewById(R.id.ll_memo_title);
        mMemoLl = (LinearLayout) findViewById(R.id.ll_memo);
        mBottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);

        mSubmitEdt = (TextView) findViewById(R.id.edt_comment);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mCommentTitleLl = (LinearLayout) findViewById(R.id.ll_comment_title);
        mCommentLl = (LinearLayout) findViewById(R.id.ll_comment);
    }

    @Override
    public void initData() {
        // initEvent depends on this method having run first, since it uses mPresenter and
        // mAdapter, which are created here.
        mImm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        Intent intent = getIntent();
        mChooseDate = intent.getStringExtra("chooseDate");
        mOutUserId = intent.getIntExtra("id", 0);
        mUserId = intent.getIntExtra("userId", 0);
        mInflater = LayoutInflater.from(this);
        mPicBeanList = new ArrayList<>();

        mAdapter = new SignRecordRecyclerViewAdapter(mPicBeanList);
        // Two-column grid for the record's pictures.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new StaffSignDetailPresenterImpl(this);
        mAddCommentPresenter = new AddCommentPresenterImpl(this);
        //屏蔽自己打卡详情留言栏
        if (mUserId == Integer.parseInt(MyConfig.USER_ID)) {
            // Hides the comment bar when the record belongs to the logged-in user. The check above
            // calls Integer.parseInt on MyConfig.USER_ID, which throws if that value is not
            // numeric.
            mBottomRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FootPrintFragment.setStateColor(true, this, R.color.black);
    }

    /**
     * Starts the detail request and wires the listeners. Until the request answers, the bottom bar
     * and submit handlers do nothing, because mSignInfoBean is still null.
     */
    @Override
    protected void initEvent() {
        //获取打卡详情
        mPresenter.getSignDetail(mUserId, mOutUserId, mChooseDate);
        //点击返回
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //底部评论框
        mBottomRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs the record owner's name and unit, so a tap before the first
                // load is ignored.
                if (mSignInfoBean == null) {
                    return;
                }
                // Whatever is already in the bottom text view is passed in as the dialog's
                // starting text, so a draft carries over between openings.
                showSendDialogFragment(0, 0, mSignInfoBean.getJaltelor().getUserName(),
                        mSignInfoBean.getJaltelor().getOutUnitName(), mSubmitEdt.getText().toString());
            }
        });
        //提交评论
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mSubmitEdt.getText().toString();
                // Sends to the current comment target, which is either the record owner or a
                // tapped commenter, and passes the record's getOutUser_ID.
                if (mSignInfoBean != null) {
                    addComment(content, mCommentObjectId, mCommentObjectName,
                            mSignInfoBean.getJaltelor().getOutUser_ID());
                }
            }
        });
        //点击图片
        mAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //查看大图
                Intent intent1 = new Intent(StaffSignDetailActivity.this, CheckSignPictureActivity.class);
                // Passes the whole picture list plus the tapped index, so the viewer opens at that
                // picture and can page through the rest.
                intent1.putExtra("list", (Serializable) mPicBeanList);
                intent1.putExtra("position", position);
                startActivity(intent1);
            }
        });
    }

    /**
     * 显示sendDialogFragment
     */
    private void showSendDialogFragment(int position, int outUserId, String objectUserName,
                                        String outUnitName, String content) {

        // Creates a new dialog on every open, with its arguments set in a Bundle before show.
        mSendDialogFragment = new SendCommentDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("objectUserName", objectUserName);

        // A null or empty unit name is replaced by a fixed placeholder label.
        bundle.putString("outUnitName", outUnitName != null && !outUnitName.equals("") ? outUnitName : "无");
        //将该条评论内容传入dialogFragment 实现接力效果
        bundle.putString("count", content);
        mSendDialogFragment.setArguments(bundle);
        mSendDialogFragment.show(getSupportFragmentManager(), "dialogFragment");

        // Runs the pending show transaction now, so the dialog is already added when the next
        // lines set it cancelable and attach the send listener.
        getSupportFragmentManager().executePendingTransactions();

        mSendDialogFragment.setCancelable(true);
        // When the user sends from the dialog, its text is only copied into mSubmitEdt; the actual
        // submit still happens through mSubmitTv.
        mSendDialogFragment.setOnSendClickSure(new SendCommentDialogFragment.onSendClickSure() {
            @Override
            public void sendClick(String count) {
                mSubmitEdt.setText(count);
            }
        });
    }

    private void showCommentView() {
        // The view is made focusable and given focus first, because showSoftInput acts on the
        // focused view.
        mSubmitEdt.setFocusable(true);
        mSubmitEdt.setFocusableInTouchMode(true);
        mSubmitEdt.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSubmitEdt, 0);
    }

    /****************************  SignDetailView  *****************************/
    @Override
    public void getSignDetail(SignInfoBean detailBean) {
        // Hides the loading overlay as soon as any result arrives, then renders from detailBean.
        mLoadingRl.setVisibility(View.GONE);

        try {
            mSignInfoBean = detailBean;
        } catch (Exception e) {
            finish();
        }

        // Gives the adapter the owner's name before the picture list is refilled further down.
        mAdapter.setUserName(mSignInfoBean.getJaltelor().getUserName());

        // Resets the comment target to the record owner on every load, including the reload after
        // a successful comment.
        mCommentObjectId = mSignInfoBean.getJaltelor().getUser_ID();
        mCommentObjectName = mSignInfoBean.getJaltelor().getUserName();

        mNameTv.setText(mSignInfoBean.getJaltelor().getUserName());
        mUnitTv.setText(mSignInfoBean.getJaltelor().getOutUnitName());
        String contact = detailBean.getJaltelor().getContacts();
        String phone = detailBean.getJaltelor().getPhone();
        // Null parts become empty strings. For example, contact "A" with a null phone shows "A (
        // )".
        mContactsTv.setText((contact == null ? "" : contact) + " ( " + (phone == null ? "" : phone) + " )");

        mReasonTv.setText(mSignInfoBean.getJaltelor().getReasonName());

        List<SignInfoBean.JaltelorBean.SignBean> signList = mSignInfoBean.getJaltelor().getSign();
        List<SignInfoBean.JaltelorBean.PicBean> picList = mSignInfoBean.getJaltelor().getPic();
        List<SignInfoBean.JaltelorBean.MemoBean> memoList = mSignInfoBean.getJaltelor().getMemo();
        // An empty memo list is created so the additional entries below can still be appended to
        // it.
        if (memoList == null) {
            memoList = new ArrayList<>();
        }
        List<SignInfoBean.JaltelorBean.CommentBean> commentList = mSignInfoBean.getJaltelor().getComment();

        //添加填写重点的同时追加重点表的内容
        List<SignInfoBean.JaltelorBean.Additional> additionals = mSignInfoBean.getJaltelor().getAdditional();

        // The server's comment order is reversed before display.
        if (commentList != null && commentList.size() > 0) {
            //评论转置
            Collections.reverse(commentList);
        }
        if (memoList != null && memoList.size() > 0) {
            //备忘录转置
            Collections.reverse(memoList);
            //传入值用以区分是否是追加的重点
            for (int i = 0; i < memoList.size(); i++) {
                // A value of -1 marks a plain memo. getMemo shows it in the content view, while
                // appended additional entries keep their own read flag of 0 or more.
                memoList.get(i).setIsRead(-1);
            }
        }
        if (additionals != null && additionals.size() > 0) {
            // Additional entries are reversed too and added after all memos, so memos always come
            // first in the combined list.
            Collections.reverse(additionals);
            for (int i = 0; i < additionals.size(); i++) {
                String text = additionals.get(i).getContent();
                // Only content and the read flag are copied over, so these rows carry no date into
                // getMemo's time field.
                SignInfoBean.JaltelorBean.MemoBean bean = new SignInfoBean.JaltelorBean.MemoBean();
                bean.setContent(text);
                //传入isRead用以区分是否是已读消息
                bean.setIsRead(additionals.get(i).getIsRead());
                memoList.add(bean);
            }
        }
        // Each section clears and rebuilds its own views, so calling this again after a reload
        // leaves no duplicate rows.
        getAddress(signList);
        getMemo(memoList);
        getPic(picList);
        getComment(commentList);
    }

    @Override
    public void addCommentSuccess(boolean isSuccess) {
        // Fetches the record again so the new comment appears, then sets RESULT_OK so the caller
        // can tell something changed.
        mPresenter.getSignDetail(mUserId, mOutUserId, mChooseDate);
        hideSoftInput();
        setResult(RESULT_OK);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        // Only hides the keyboard when MyConfig reports a soft-input height above 0.
        if (MyConfig.getSupportSoftInputHeight(this) > 0) {
            mImm.hideSoftInputFromWindow(mSubmitEdt.getWindowToken(), 0);
        }
    }

    @Override
    public void getDepartList(List<SignDepartBean> departList) {

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * 获取地址
     */
    private void getAddress(List<SignInfoBean.JaltelorBean.SignBean> signList) {
        mAddressLl.removeAllViews();
        // Whether the whole address section is shown depends only on the first entry: if it is
        // null or has no address, the section is hidden even when later entries exist.
        if (signList.size() == 0 || signList.get(0) == null || signList.get(0).getAddress() == null) {
            mAddressLl.setVisibility(View.GONE);
        } else {
            mAddressLl.setVisibility(View.VISIBLE);
            for (SignInfoBean.JaltelorBean.SignBean signBean : signList) {
                View view = mInflater.inflate(R.layout.item_sign_detail_address, mAddressLl, false);
                mAddressLl.addView(view);
                TextView dateAndTimeTv = (TextView) view.findViewById(R.id.tv_date_and_time);
                String date = signBean.getDate();
                // 转化成指定的星期
                try {
                    //先将字符串转换成日期格式
                    Date mDate = MyDateFormat.getDateFormat().parse(DataTransform.transformDateAndTime(date));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(mDate);
                    // Calendar numbers days from Sunday as 1 to Saturday as 7. After the two
                    // steps, Monday becomes 0 and Sunday becomes 6. For example, Wednesday is 4,
                    // then 3, then index 2; Sunday is 1, then 0, then 7, then index 6.
                    int chinaDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
                    chinaDay = (chinaDay == 0 ? 7 : chinaDay) - 1;
                    String chinaWeek = MyConfig.WEEKS[chinaDay];
                    // Swaps the short weekday prefix in the WEEKS entry for the long form.
                    chinaWeek = chinaWeek.replace("周", "星期");
                    dateAndTimeTv.setText(DataTransform.getDateStr(date) + " " + chinaWeek + " " + DataTransform.getTimeFromDateTime(date));
                } catch (ParseException e) {
                    // If parsing fails, the row keeps the layout's default date text, but its
                    // address is still filled in below.
                    e.printStackTrace();
                }

                TextView addressTv = (TextView) view.findViewById(R.id.tv_address);
                addressTv.setText(signBean.getAddress());
            }
        }
    }

    /**
     * 重点显示
     *
     * @param memoList
     */
    private void getMemo(List<SignInfoBean.JaltelorBean.MemoBean> memoList) {
        mMemoLl.removeAllViews();
        // As with addresses, the first entry decides visibility: if its content is null, both the
        // memo title and the list are hidden.
        if (memoList.size() == 0 || memoList.get(0).getContent() == null) {
            mMemoLl.setVisibility(View.GONE);
            mMemoTitleLl.setVisibility(View.GONE);
        } else {
            mMemoLl.setVisibility(View.VISIBLE);
            mMemoTitleLl.setVisibility(View.VISIBLE);
            for (SignInfoBean.JaltelorBean.MemoBean memoBean : memoList) {
                View view = mInflater.inflate(R.layout.item_sign_detail_memo, mAddressLl, false);
                mMemoLl.addView(view);
                TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
                TextView memoTv = (TextView) view.findViewById(R.id.tv_memo);
                TextView timeTv = (TextView) view.findViewById(R.id.tv_time);

                // Entries with a read flag of 0 or more are additional entries and use the memo
                // view; entries marked -1 use the content view.
                if (memoBean.getIsRead() > -1) {
                    memoTv.setText(memoBean.getContent());

                    contentTv.setVisibility(View.GONE);
                    memoTv.setVisibility(View.VISIBLE);
                    // A flag of 0 adds an inline "new" image after the text.
                    if (memoBean.getIsRead() == 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_new_icon);
                        ImageSpan imageSpan = new ImageSpan(this, bitmap);
                        String text = "icon";
                        SpannableString spannableString = new SpannableString(text);
                        // The ImageSpan covers all four placeholder characters, so the image is
                        // drawn in place of the word "icon".
                        spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        memoTv.append(spannableString);
                    }
                } else {
                    contentTv.setText(memoBean.getContent());
                    contentTv.setVisibility(View.VISIBLE);
                    memoTv.setVisibility(View.GONE);
                }
                // Additional entries have no date set, so their time comes from
                // getTimeFromDateTime(null).
                timeTv.setText(DataTransform.getTimeFromDateTime(memoBean.getDate()));
            }
        }
    }

    /**
     * 图片显示
     *
     * @param picList
     */
    private void getPic(List<SignInfoBean.JaltelorBean.PicBean> picList) {
        mPicBeanList.clear();
        // If the first entry has no URL, the list stays empty and only the title is hidden; the
        // grid is still notified so old pictures disappear.
        if (picList.size() == 0 || picList.get(0).getPicUrl() == null) {
            mPicTitleLl.setVisibility(View.GONE);
        } else {
            mPicBeanList.addAll(picList);
            mPicTitleLl.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 评论显示
     *
     * @param commentList
     */
    private void getComment(List<SignInfoBean.JaltelorBean.CommentBean> commentList) {
        mCommentLl.removeAllViews();
        // A null list, an empty list, or a first comment with null content all hide the comment
        // title.
        if (commentList == null || commentList.size() == 0 || commentList.get(0).getContent() == null) {
            mCommentTitleLl.setVisibility(View.GONE);
        } else {
            mCommentTitleLl.setVisibility(View.VISIBLE);

            int commentListSize = commentList.size();
            for (int i = 0; i < commentListSize; i++) {
                StringBuilder commentStr = new StringBuilder();
                final SignInfoBean.JaltelorBean.CommentBean commentBean = commentList.get(i);
                // Only the author's name gets the coloured font tag. Html.fromHtml below turns the
                // string into styled text, so markup inside the comment content is interpreted
                // too.
                commentStr.append(htmlFormat(commentBean.getCommentUserName()) + " : " + commentBean.getContent());

                View view = mInflater.inflate(R.layout.item_comment, mCommentLl, false);
                TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                try {
                    // Slashes in the date are shown as dashes. A failure here, for example a null
                    // date, only shows a toast with the exception text, and the row is still
                    // added.
                    tvTime.setText(commentBean.getDate().replace("/", "-"));
                } catch (Exception e) {
                    MyConfig.makeToast(e.toString());
                }
                tvComment.setText(Html.fromHtml(commentStr.toString()));
                // Tapping a comment makes its author the target of the next comment sent from the
                // bottom bar.
                tvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommentObjectId = commentBean.getCommentUser_ID();
                        mCommentObjectName = commentBean.getCommentUserName();
                    }
                });
                mCommentLl.addView(view);
            }
        }
    }

    /**
     * 给字符串添加html颜色字体格式
     *
     * @param content
     */
    protected String htmlFormat(String content) {
        // Returns the text wrapped in a font tag with a fixed colour, for use with Html.fromHtml.
        return "<font color =\"#00a8f0\">" + content + "</font>";
    }

    private void addComment(String content, int objectUserId, String objectUserName, int outUserId) {
        // Empty text is not sent, and the text view is left as it is.
        if (content.equals("")) {
            return;
        }
        mAddCommentPresenter.addComment(content, objectUserId, objectUserName, outUserId);
        // The text view is cleared as soon as the request is handed to the presenter, before its
        // result is known.
        mSubmitEdt.setText("");
    }
}
