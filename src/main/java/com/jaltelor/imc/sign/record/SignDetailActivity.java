/*
 * Shows one field worker's sign-in record for a chosen date and lets the viewer add comments and
 * replies. initData reads the date and user id from the launching Intent and builds the presenters
 * and a two-column picture grid. initEvent asks SignDetailPresenter for the record, and
 * getSignDetail receives it and rebuilds the address, memo, picture and comment sections by
 * inflating rows. Reply buttons set the shared comment target fields and open the bottom input bar
 * with the soft keyboard. Submitting goes through AddCommentPresenter, and addCommentSuccess
 * reloads the record and sets RESULT_OK for the caller.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.picture.CheckSignPictureActivity;
import com.jaltelor.imc.sign.footprint.FootPrintFragment;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.sign.record.presenter.AddCommentPresenter;
import com.jaltelor.imc.sign.record.presenter.AddCommentPresenterImpl;
import com.jaltelor.imc.sign.record.presenter.SignDetailPresenter;
import com.jaltelor.imc.sign.record.presenter.SignDetailPresenterImpl;
import com.jaltelor.imc.sign.record.presenter.SignRecordRecyclerViewAdapter;
import com.jaltelor.imc.sign.record.view.AddCommentView;
import com.jaltelor.imc.sign.record.view.SignDetailView;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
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
 * 功能：外勤人员记录详情
 */
public class SignDetailActivity extends BaseActivity implements SignDetailView, AddCommentView, View.OnLayoutChangeListener {

    private LayoutInflater mInflater;

    /**
     * The adapter holds this same list instance, so getPic refills it in place and notifies. The
     * same list is also handed to CheckSignPictureActivity when a picture is tapped.
     */
    private SignRecordRecyclerViewAdapter mAdapter;
    private List<SignInfoBean.JaltelorBean.PicBean> mPicBeanList;

    private SignDetailPresenter mPresenter;

    /**
     * Stays null until the first getSignDetail callback, so the submit click sends nothing before
     * the record has loaded.
     */
    private SignInfoBean mSignInfoBean;
    private String mChooseDate;
    private int mOutUserId;

    private LinearLayout mReturnLl;

    private RelativeLayout mLoadingRl;
    private GifView mGifView;

    private RecyclerView mRecyclerView;

    private TextView mContactsTv;
    private int mCommentObjectId;            //评论时要被评论人Id(被Comment_User_ID)
    private String mCommentObjectName;       //评论时要被评论人name(被Comment_User_Name)
    private TextView mUnitTv;
    private TextView mReasonTv;
    private LinearLayout mAddressLl;

    private LinearLayout mMemoTitleLl;
    private LinearLayout mPicTitleLl;
    private LinearLayout mCommentContainerLl;

    private LinearLayout mMemoLl;
    private LinearLayout mCommentLl;

    /**
     * Bottom comment input bar. It is shown only by showCommentView and hidden by
     * dispatchTouchEvent, onLayoutChange and hideSoftInput.
     */
    private RelativeLayout mBottomRl;
    private AddCommentPresenter mAddCommentPresenter;
    private EditText mSubmitEdt;
    private TextView mSubmitTv;

    private AppContext mAppContext;
    private InputMethodManager mImm;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mLoadingRl = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        mGifView = (GifView) findViewById(R.id.gif1);
        mGifView.setMovieResource(R.drawable.img_loading);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mContactsTv = (TextView) findViewById(R.id.tv_contacts);
        mUnitTv = (TextView) findViewById(R.id.tv_unit);
        mReasonTv = (TextView) findViewById(R.id.tv_reason);
        mAddressLl = (LinearLayout) findViewById(R.id.ll_address);
        mMemoTitleLl = (LinearLayout) findViewById(R.id.ll_memo_title);
        mPicTitleLl = (LinearLayout) findViewById(R.id.ll_take_pic);
        mCommentContainerLl = (LinearLayout) findViewById(R.id.ll_comment_title);
        mMemoLl = (LinearLayout) findViewById(R.id.ll_memo);
        mBottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);
        mSubmitEdt = (EditText) findViewById(R.id.edt_comment);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mCommentLl = (LinearLayout) findViewById(R.id.ll_comment);
    }

    @Override
    public void initData() {
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        try {
            // A missing "id" extra yields 0 and a missing "chooseDate" yields null. Both are
            // passed unchanged to getSignDetail and to every reload.
            mChooseDate = getIntent().getStringExtra("chooseDate");
            mOutUserId = getIntent().getIntExtra("id", 0);
        } catch (Exception e) {
            MyConfig.makeToast("数据异常");
            finish();
        }
        mInflater = LayoutInflater.from(this);
        mPicBeanList = new ArrayList<>();
        mAdapter = new SignRecordRecyclerViewAdapter(mPicBeanList);
        // Two pictures per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new SignDetailPresenterImpl(this);
        mAddCommentPresenter = new AddCommentPresenterImpl(this);
        mAppContext = AppContext.getInstance();
    }

    @Override
    protected void initEvent() {
        // Needs mPresenter, which initData creates. The result comes back through getSignDetail,
        // which also hides the loading overlay.
        mPresenter.getSignDetail(mOutUserId, mChooseDate);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = mSubmitEdt.getText().toString();
                if (mSignInfoBean != null) {
                    // The target is the record owner set in getSignDetail unless a reply button
                    // has replaced it. The record's OutUser_ID identifies which record the comment
                    // belongs to.
                    addComment(comment, mCommentObjectId, mCommentObjectName, mSignInfoBean.getJaltelor().getOutUser_ID());
                }
            }
        });
        mAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(SignDetailActivity.this, CheckSignPictureActivity.class);
                // The grid's backing list is sent whole, and position is the tapped index in that
                // list, so the viewer can open at the same picture.
                intent.putExtra("list", (Serializable) mPicBeanList);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        FootPrintFragment.setStateColor(true, this, R.color.black);
    }

    private void showCommentView() {
        // Acts only while the bar is hidden, so repeated reply taps do not re-request focus or
        // re-show the keyboard.
        if (mBottomRl.getVisibility() == View.GONE) {
            mBottomRl.setVisibility(View.VISIBLE);
            mSubmitEdt.setFocusable(true);
            mSubmitEdt.setFocusableInTouchMode(true);
            mSubmitEdt.requestFocus();
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
                    .showSoftInput(mSubmitEdt, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A positive height is read as the keyboard being open. On ACTION_DOWN, a touch above the
        // keyboard-plus-bar area closes both and is swallowed. Example: window 1920, keyboard 800,
        // bar 150. A touch at y=900 gives 1920-800-900=220 > 150, so the keyboard closes. A touch
        // at y=1000 gives 120, so it reaches the bar.
        int supportSoftInputHeight = MyConfig.getSupportSoftInputHeight(this);
        if (supportSoftInputHeight > 0) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                float y = ev.getY();
                int height = mBottomRl.getMeasuredHeight();
                int windowHeight = mAppContext.getWindowHeight();
                if (windowHeight - supportSoftInputHeight - y > height) {
                    mImm.hideSoftInputFromWindow(mSubmitEdt.getWindowToken(), 0);
                    if (mBottomRl.getVisibility() == View.VISIBLE) {
                        mBottomRl.setVisibility(View.GONE);
                    }
                    // Consuming the touch keeps the tap that dismisses the keyboard from also
                    // clicking whatever lies beneath it.
                    return true;
                }
            }
        } else {
            // With no keyboard showing, any touch hides the bar and is then dispatched normally.
            if (mBottomRl.getVisibility() == View.VISIBLE) {
                mBottomRl.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A larger bottom than before means the observed view grew downward, as when the keyboard
        // closes. The draft is then discarded and the bar hidden.
        if (oldBottom < bottom) {
            mSubmitEdt.setText("");
            if (mBottomRl.getVisibility() == View.VISIBLE) {
                mBottomRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getSignDetail(SignInfoBean signInfoBean) {
        // Runs on every load, including reloads after a comment is added.
        mLoadingRl.setVisibility(View.GONE);
        try {
            mSignInfoBean = signInfoBean;
        } catch (Exception e) {
            finish();
        }
        // From here on signInfoBean and its getJaltelor() must be non-null.
        mAdapter.setUserName(mSignInfoBean.getJaltelor().getUserName());
        // Default comment target is the record owner. Reply clicks in getComment overwrite these
        // two fields.
        mCommentObjectId = mSignInfoBean.getJaltelor().getUser_ID();
        mCommentObjectName = mSignInfoBean.getJaltelor().getUserName();
        mUnitTv.setText(mSignInfoBean.getJaltelor().getOutUnitName());
        String name = signInfoBean.getJaltelor().getContacts();
        String phone = signInfoBean.getJaltelor().getPhone();
        // Missing parts become empty, so name "Li" with a null phone shows "Li (  )".
        if (name == null) name = "";
        if (phone == null) phone = "";
        mContactsTv.setText(name + " ( " + phone + " )");
        mReasonTv.setText(mSignInfoBean.getJaltelor().getReasonName());
        List<SignInfoBean.JaltelorBean.SignBean> addressList = mSignInfoBean.getJaltelor().getSign();
        List<SignInfoBean.JaltelorBean.PicBean> picList = mSignInfoBean.getJaltelor().getPic();
        List<SignInfoBean.JaltelorBean.MemoBean> memoList = mSignInfoBean.getJaltelor().getMemo();
        // An empty list is substituted so additional entries can still be appended below.
        if (memoList == null) {
            memoList = new ArrayList<>();
        }
        List<SignInfoBean.JaltelorBean.CommentBean> commentList = mSignInfoBean.getJaltelor().getComment();
        List<SignInfoBean.JaltelorBean.Additional> resultList = mSignInfoBean.getJaltelor().getAdditional();
        if (commentList != null && commentList.size() > 0) {
            // Reversal happens in place on the lists held by the received bean, before they are
            // rendered.
            Collections.reverse(commentList);
        }
        if (memoList != null && memoList.size() > 0) {
            Collections.reverse(memoList);
            for (int i = 0; i < memoList.size(); i++) {
                // -1 tags original memos. getMemo uses it to render them in the plain contentTv
                // style rather than the memoTv style.
                memoList.get(i).setIsRead(-1);
            }
        }
        // Additional entries are appended after the memos and keep the server isRead value (0 or
        // more).
        if (resultList != null && resultList.size() > 0) {
            Collections.reverse(resultList);
            for (int j = 0; j < resultList.size(); j++) {
                // Only content and isRead are copied into the new MemoBean, so its time row comes
                // from whatever date a fresh MemoBean holds.
                SignInfoBean.JaltelorBean.MemoBean memoBean = new SignInfoBean.JaltelorBean.MemoBean();
                String content = resultList.get(j).getContent();
                memoBean.setContent(content);
                memoBean.setIsRead(resultList.get(j).getIsRead());
                memoList.add(memoBean);
            }
        }
        // Each section method clears its own container first, so a reload after commenting
        // replaces rows instead of adding duplicates.
        getAddress(addressList);
        getMemo(memoList);
        getPic(picList);
        getComment(commentList);
    }

    @Override
    public void getDepartList(List<SignDepartBean> list) {

    }

    @Override
    public void addCommentSuccess(boolean isSuccess) {
        // Reloading shows the new comment. RESULT_OK lets the launching screen know something
        // changed.
        mPresenter.getSignDetail(mOutUserId, mChooseDate);
        hideSoftInput();
        setResult(RESULT_OK);
    }

    private void hideSoftInput() {
        if (mBottomRl.getVisibility() == View.VISIBLE) {
            mBottomRl.setVisibility(View.GONE);
        }
        // The keyboard is asked to hide only when the helper reports a positive height, meaning it
        // is open.
        int height = MyConfig.getSupportSoftInputHeight(this);
        if (height > 0) {
            mImm.hideSoftInputFromWindow(mSubmitEdt.getWindowToken(), 0);
        }
    }

    //打卡地点
    private void getAddress(List<SignInfoBean.JaltelorBean.SignBean> addressList) {
        // Visibility depends only on the first entry being non-null; the loop still inflates a row
        // for every entry.
        mAddressLl.removeAllViews();
        if (addressList != null && addressList.size() > 0 && addressList.get(0) != null) {
            mAddressLl.setVisibility(View.VISIBLE);
            View view;
            TextView timeTv;
            TextView addressTv;
            for (SignInfoBean.JaltelorBean.SignBean addressBean : addressList) {
                view = mInflater.inflate(R.layout.item_sign_detail_address, mAddressLl, false);
                mAddressLl.addView(view);
                timeTv = (TextView) view.findViewById(R.id.tv_date_and_time);
                String date = addressBean.getDate();
                Date date1;
                try {
                    if (date == null) {
                        date = "";
                    }
                    // A null date becomes "" before conversion. On ParseException the time row
                    // keeps its layout text, but the address below is still filled.
                    date1 = MyDateFormat.getDateFormat().parse(DataTransform.transformDateAndTime(date));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date1);
                    // DAY_OF_WEEK runs Sunday=1 to Saturday=7. The mapping gives Monday→0 through
                    // Saturday→5 and Sunday→6, so WEEKS is indexed Monday-first. For example,
                    // Wednesday (4) maps to index 2.
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int w;
                    if (week == Calendar.SUNDAY) {
                        w = 6;
                    } else {
                        w = week - 2;
                    }
                    timeTv.setText(DataTransform.getDateStr(date) + " " + MyConfig.WEEKS[w].replace("周", "星期") + " "
                            + DataTransform.getTimeFromDateTime(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                addressTv = (TextView) view.findViewById(R.id.tv_address);
                addressTv.setText(addressBean.getAddress());
            }
        } else {
            mAddressLl.setVisibility(View.GONE);
        }
    }

    //批注
    private void getMemo(List<SignInfoBean.JaltelorBean.MemoBean> memoList) {
        mMemoLl.removeAllViews();
        // The whole section, title included, is shown only when the first memo has content.
        if (memoList != null && memoList.size() > 0 && memoList.get(0).getContent() != null) {
            mMemoLl.setVisibility(View.VISIBLE);
            mMemoTitleLl.setVisibility(View.VISIBLE);
            View view;
            TextView contentTv;
            TextView memoTv;
            TextView timeTv;
            for (SignInfoBean.JaltelorBean.MemoBean memoBean : memoList) {
                view = mInflater.inflate(R.layout.item_sign_detail_memo, mAddressLl, false);
                mMemoLl.addView(view);
                contentTv = (TextView) view.findViewById(R.id.tv_content);
                memoTv = (TextView) view.findViewById(R.id.tv_memo);
                timeTv = (TextView) view.findViewById(R.id.tv_time);

                /*调整布局**/
                if (memoBean.getIsRead() > -1) {
                    memoTv.setText(memoBean.getContent());
                    contentTv.setVisibility(View.GONE);
                    memoTv.setVisibility(View.VISIBLE);

                    if (memoBean.getIsRead() == 0) {
                        //获取最文本后显示"新"字icon
                        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_new_icon);
                        ImageSpan imageSpan = new ImageSpan(this, bitmap);
                        // The four-character placeholder is fully covered by the span from 0 to 4,
                        // so only the icon shows, appended after the memo text.
                        String text = "icon";
                        SpannableString spannableString = new SpannableString(text);
                        spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        memoTv.append(spannableString);
                    }
                } else {
                    contentTv.setText(memoBean.getContent());
                    contentTv.setVisibility(View.VISIBLE);
                    memoTv.setVisibility(View.GONE);
                }
                // Only the time part of the memo date is displayed.
                timeTv.setText(DataTransform.getTimeFromDateTime(memoBean.getDate()));
            }
        } else {
            mMemoLl.setVisibility(View.GONE);
            mMemoTitleLl.setVisibility(View.GONE);
        }
    }

    //图片
    private void getPic(List<SignInfoBean.JaltelorBean.PicBean> picList) {
        mPicBeanList.clear();
        // The grid and its title appear only when the first picture has a URL, and then the whole
        // list is copied.
        if (picList != null && picList.size() > 0 && picList.get(0).getPicUrl() != null) {
            mPicBeanList.addAll(picList);
            mPicTitleLl.setVisibility(View.VISIBLE);
        } else {
            mPicTitleLl.setVisibility(View.GONE);
        }
        // Runs in both branches, so a cleared list also empties the grid.
        mAdapter.notifyDataSetChanged();
    }

    //评论
    private void getComment(List<SignInfoBean.JaltelorBean.CommentBean> commentList) {
        mCommentLl.removeAllViews();
        if (commentList != null && commentList.size() != 0 && commentList.get(0).getContent() != null) {
            mCommentContainerLl.setVisibility(View.VISIBLE);
            mCommentLl.setVisibility(View.VISIBLE);
            // Empty prefix placed before every comment line.
            String userHead = "";
            final int size = commentList.size();
            for (int i = 0; i < size; i++) {
                final SignInfoBean.JaltelorBean.CommentBean commentBean = commentList.get(i);
                String content = commentBean.getCommentUserName();
                // The name is wrapped in a font tag, and the whole line goes through
                // Html.fromHtml. The result is "name : content" with the name in #00a8f0.
                content = htmlFormat(content) + " : " + commentBean.getContent();
                String time = commentBean.getDate();
                View view = mInflater.inflate(R.layout.item_comment, mCommentLl, false);
                TextView commentTv = (TextView) view.findViewById(R.id.tv_comment);
                TextView replyTv = (TextView) view.findViewById(R.id.tv_reply);
                TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
                replyTv.setVisibility(View.VISIBLE);
                commentTv.setText(Html.fromHtml(userHead + content));
                timeTv.setText(time);
                // The listener captures this row's commentBean. Replying makes that commenter the
                // target of the next submission.
                replyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommentObjectId = commentBean.getCommentUser_ID();
                        mCommentObjectName = commentBean.getCommentUserName();
                        showCommentView();
                    }
                });
                mCommentLl.addView(view);
            }
        } else {
            mCommentContainerLl.setVisibility(View.GONE);
            mCommentLl.setVisibility(View.GONE);
        }
    }

    /**
     * String concatenation turns a null name into the text "null" inside the tag.
     */
    protected String htmlFormat(String content) {
        return "<font color =\"#00a8f0\">" + content + "</font>";
    }

    private void addComment(final String comment, final int commentObjectId, final String commentObjectName, final int outUserId) {
        // Only an exactly empty string is ignored; text made only of spaces is still sent.
        if (comment.equals("")) {
            return;
        }
        mAddCommentPresenter.addComment(comment, commentObjectId, commentObjectName, outUserId);
        // The field is cleared as soon as the request is handed off, before addCommentSuccess
        // reports back.
        mSubmitEdt.setText("");
    }

}
