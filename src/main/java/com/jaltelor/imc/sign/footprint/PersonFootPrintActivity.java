/*
 * Shows one user's footprint list under a header holding their avatar and a background picture,
 * and lets the viewer like, unlike and comment on entries. The adapter's click callbacks call
 * PersonFootprintPresenter, and the presenter answers through the view methods getFootprintList,
 * jaltelorOrComment and deleteSignReplyView, each of which reloads the list or reports failure. A
 * hidden bottom bar with an edit box opens for a comment, and dispatchTouchEvent closes it again
 * when the user touches elsewhere. A like or comment that succeeds sets RESULT_OK for the caller.
 */
package com.jaltelor.imc.sign.footprint;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.picture.CheckSignPicNoAddressActivity;
import com.jaltelor.imc.sign.footprint.model.FootPrintBean;
import com.jaltelor.imc.sign.footprint.presenter.FootPrintAdapter;
import com.jaltelor.imc.sign.footprint.presenter.PersonFootprintPresenter;
import com.jaltelor.imc.sign.footprint.presenter.PersonFootprintPresenterImpl;
import com.jaltelor.imc.sign.footprint.view.PersonFootprintView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Explain:我的足迹
 */

public class PersonFootPrintActivity extends BaseActivity implements PersonFootprintView,
        View.OnLayoutChangeListener{

    private LinearLayout mReturnLl;
    private ListView mListView;
    private ImageView mUserIv,mBacIv;
    private EditText mCommentEdt;
    private TextView mSubmitTv;
    private RelativeLayout mBottomRl;
    private InputMethodManager mImm;
    private PersonFootprintPresenter mPresenter;
    private AppContext mAppContext;
    private FootPrintAdapter mAdapter;
    private List<FootPrintBean> mFootPrintBeanList;
    private View mHeaderView;
    private RelativeLayout mNewMsglRl;
    private ImageView imageView;
    private HeadPicUtil mHeadPicUtil;
    /**
     * The user whose footprints are shown, taken from the "id" intent extra (0 if absent); every
     * list reload asks for this id.
     */
    private int mUserId;
    private String mPicUrl;
    /**
     * Target of the comment being written, set together with the next three fields in
     * onCommentClick and read by the submit button; it stays null until the first comment tap, so
     * submitting before then sends nothing.
     */
    private FootPrintBean mCommentBean;
    private int mObjectId;
    private String mObjectName;
    private int mOutUserId;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_person_foot_print);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListView) findViewById(R.id.listView);
        mBottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);
        mCommentEdt = (EditText) findViewById(R.id.edt_comment);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        // Inflated with the list as parent but not attached (false), so it can be added as a list
        // header in initData.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_footprint, mListView, false);
        mNewMsglRl = (RelativeLayout) mHeaderView.findViewById(R.id.un_read_rl);
        // The unread-message row in the header starts hidden.
        mNewMsglRl.setVisibility(View.GONE);
        mUserIv = (ImageView) mHeaderView.findViewById(R.id.iv_user);
        mBacIv = (ImageView) mHeaderView.findViewById(R.id.iv_bac);
    }

    @Override
    public void initData() {
        mHeadPicUtil = HeadPicUtil.getInstance();
        mFootPrintBeanList = new ArrayList<>();
        mAdapter = new FootPrintAdapter(mFootPrintBeanList);
        // The header is added before the adapter is set, the order ListView needed for headers on
        // older Android versions.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mPresenter = new PersonFootprintPresenterImpl(this);
        mAppContext = AppContext.getInstance();
        // Both extras come from the launching intent: "id" falls back to 0, and "url" may be null,
        // which initEvent treats like an empty string.
        mUserId = getIntent().getIntExtra("id",0);
        mPicUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void initEvent() {
        // Reads mPicUrl, mHeadPicUtil and mPresenter, so initData must have run first; with no
        // picture name the bundled default background is shown.
        if (mPicUrl != null && !mPicUrl.equals("")){
            loadBacPic(mPicUrl);
        }else {
            mBacIv.setImageResource(R.drawable.pic_footprint_bac);
        }
        mHeadPicUtil.sendRequest(mUserId,mUserIv);
        mPresenter.getPersonFootprintList(mUserId);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setApproveClickListener(new FootPrintAdapter.OnApproveClickListener() {
            @Override
            public void onApproveClick(boolean isGood, int position, int replyId, ImageView imageView) {
                // Keeps the last tapped icon so jaltelorOrComment and deleteSignReplyView can enable
                // it again when the presenter answers.
                if (imageView != null){
                    PersonFootPrintActivity.this.imageView = imageView;
                }
                FootPrintBean bean = mFootPrintBeanList.get(position);
                // True sends a like as a jaltelorOrComment with empty text and type 1; false
                // removes the reply given by replyId. The answer comes back through
                // jaltelorOrComment or deleteSignReplyView below.
                if (isGood){
                    mPresenter.jaltelorOrComment("",bean.getUser_ID(),bean.getUserName(),1,
                            bean.getOutUser_ID(),bean);
                }else {
                    mPresenter.deleteSignReply(replyId, bean.getOutUser_ID());
                }
            }
        });
        mAdapter.setOnCommentClickListener(new FootPrintAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(int commentPersonId, String userName, int outUserId, FootPrintBean bean) {
                // Acts only while the bar is hidden, so a second comment tap while it is open
                // keeps the first target.
                if (mBottomRl.getVisibility() == View.GONE){
                    mBottomRl.setVisibility(View.VISIBLE);
                    mCommentEdt.setFocusable(true);
                    mCommentEdt.setFocusableInTouchMode(true);
                    mCommentEdt.requestFocus();
                    mImm.showSoftInput(mCommentEdt,0);
                    mCommentBean = bean;
                    mObjectId = commentPersonId;
                    mObjectName = userName;
                    mOutUserId = outUserId;
                }
            }
        });
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mCommentEdt.getText().toString();
                // Empty text sends nothing, but the box is cleared either way.
                if (!content.equals("")){
                    if (mCommentBean != null){
                        mPresenter.jaltelorOrComment(content,mObjectId,mObjectName,0,mOutUserId,mCommentBean);
                    }
                }
                mCommentEdt.setText("");
            }
        });
        mAdapter.setOnItemPicClickListener(new FootPrintAdapter.OnItemPicClickListener() {
            @Override
            public void onItemPicClick(int position, List<String> list) {
                Intent intent = new Intent(PersonFootPrintActivity.this,
                        CheckSignPicNoAddressActivity.class);
                intent.putExtra("position",position);
                intent.putExtra("list",(Serializable)list);
                startActivity(intent);
            }
        });
    }

    @Override
    public void getFootprintList(List<FootPrintBean> beanList) {
        // Refills the same list object the adapter holds, so notifyDataSetChanged is enough to
        // redraw.
        mFootPrintBeanList.clear();
        mFootPrintBeanList.addAll(beanList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void jaltelorOrComment(int isGood, FootPrintBean bean) {
        // Re-enables the icon kept by the approve listener, reloads the list for mUserId, closes
        // the comment bar and keyboard, and sets RESULT_OK so the caller can tell that something
        // changed.
        if (imageView != null){
            imageView.setEnabled(true);
        }
        mPresenter.getPersonFootprintList(mUserId);
        hideSoftInput();
        setResult(RESULT_OK);
    }

    @Override
    public void deleteSignReplyView(boolean isSuccess) {
        if (imageView !=null){
            imageView.setEnabled(true);
        }
        // Only a successful delete reloads; a failure leaves the list as it is and shows a toast.
        if (isSuccess){
            mPresenter.getPersonFootprintList(mUserId);
        }else {
            MyConfig.makeToast("删除点赞/评论失败！");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A positive height means the soft keyboard is up; then an ACTION_DOWN above the comment
        // bar closes keyboard and bar and is consumed. With screen 1920, keyboard 800 and bar 120,
        // a touch at y=900 gives 1920-800-900=220 > 120 and is swallowed, while y=1050 gives 70
        // and passes on to the bar.
        int height = MyConfig.getSupportSoftInputHeight(PersonFootPrintActivity.this);
        if (height > 0){
            if (ev.getAction() == MotionEvent.ACTION_DOWN){
                float y = ev.getY();
                int bottom = mBottomRl.getMeasuredHeight();
                int screenHeight = mAppContext.getWindowHeight();
                if (screenHeight - height -y > bottom){
                    mImm.hideSoftInputFromWindow(mCommentEdt.getWindowToken(), 0);
                    if (mBottomRl.getVisibility() == View.VISIBLE){
                        mBottomRl.setVisibility(View.GONE);
                    }
                    return true;
                }
            }
        }else {
            // With no keyboard up, any touch event while the bar shows only hides the bar and is
            // consumed, so it never reaches the list.
            if (mBottomRl.getVisibility() == View.VISIBLE){
                mBottomRl.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A bottom edge that grows means the view got taller, as when the keyboard closes; the
        // unsent text is dropped and the bar hidden.
        if (oldBottom < bottom){
            mCommentEdt.setText("");
            if (mBottomRl.getVisibility() == View.VISIBLE){
                mBottomRl.setVisibility(View.GONE);
            }
        }
    }

    private void hideSoftInput(){
        // Hides the bar first, then closes the keyboard only when MyConfig reports it open.
        if (mBottomRl.getVisibility() == View.VISIBLE){
            mBottomRl.setVisibility(View.GONE);
        }
        int height = MyConfig.getSupportSoftInputHeight(PersonFootPrintActivity.this);
        if (height > 0){
            mImm.hideSoftInputFromWindow(mCommentEdt.getWindowToken(), 0);
        }
    }

    private void loadBacPic(String name){
        // A copy under FOLDER_PATH/picture is preferred; otherwise the same name is loaded from
        // the server's Upload/MSGSignOut path under BASE_URL.
        File file = new File(MyConfig.FOLDER_PATH + "/picture/" + name);
        if (file.exists()){
            ImageLoader.getInstance().displayImage("file://" + MyConfig.FOLDER_PATH + "/picture/" + name,mBacIv);
        }else {
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGSignOut/" + name, mBacIv);
        }
    }
}
