/*
 * Shows the posts of one organization, whose id and name arrive as intent extras, and lets the
 * user pull to reload, like, comment, delete posts and replies, open pictures and start a new
 * post. Every request goes through a CulturalPresenterImp built in initEvent, and results come
 * back through the CulturalView callbacks, which mostly answer by fetching the whole list again.
 * The list field is created once and handed to the adapter, so the callbacks only clear, refill or
 * trim it and then notify the adapter. A bottom bar with a comment box opens when a comment button
 * is tapped and closes once the presenter reports a like or comment.
 */
package com.jaltelor.imc.cultural;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.adapter.CulturalAdapter;
import com.jaltelor.imc.cultural.model.CulturalBean;
import com.jaltelor.imc.cultural.presenter.CulturalPresenter;
import com.jaltelor.imc.cultural.presenter.CulturalPresenterImp;
import com.jaltelor.imc.cultural.view.CulturalView;
import com.jaltelor.imc.picture.CheckSignPicNoAddressActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.refreshview.OnRefreshListener;
import com.jaltelor.imc.util.refreshview.RefreshListView;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrganizationDynamicActivity extends BaseActivity implements CulturalView {
    private TextView mTitle, mRelease;
    private RefreshListView mListView;
    private CulturalPresenter mPresenter;
    private CulturalAdapter mAdapter;
    private List<CulturalBean> mCulturalBeanList;
    /**
     * Set to 1 by a pull-down refresh and never reset, so it picks which loading view a finished
     * request hides: 0 hides the footer, 1 hides the header.
     */
    public int isRefresh;
    public RelativeLayout mBottomRl;
    public EditText mCommentEdt;
    private TextView mSubmitTv,tv_null;
    public InputMethodManager mImm;
    /**
     * Reply target of the pending comment, recorded from the last comment tap and sent with the
     * text on submit.
     */
    public int mObjectId;
    public String mObjectName;
    /**
     * Post the pending comment belongs to; null until a comment button is tapped, and submit sends
     * nothing while it is null.
     */
    private CulturalBean mCommentBean;
    private RelativeLayout relative_return;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_org_dynamic);
    }

    @Override
    protected void initFindView() {
        relative_return   =   (RelativeLayout)findViewById(R.id.relative_return);
        mTitle = (TextView) findViewById(R.id.tv_cultural);
        mRelease = (TextView) findViewById(R.id.tv_release);
        mListView = (RefreshListView) findViewById(R.id.lv_main);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mBottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);
        mCommentEdt = (EditText) findViewById(R.id.edt_comment);
        tv_null=(TextView)findViewById(R.id.tv_content_null);
    }
    private int organization_id;
    String orgName="";
    @Override
    public void initData() {
        // Defaults to 0 when the extra is absent; the same id goes to AddDynamicActivity and to
        // every list request.
        organization_id= getIntent().getIntExtra("Organization_ID",0);
        orgName = getIntent().getStringExtra("Organization_Name");
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mCulturalBeanList = new ArrayList<>();
        // The adapter keeps this list instance, which is why the callbacks change it in place
        // instead of replacing it.
        mAdapter = new CulturalAdapter(mCulturalBeanList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mTitle.setText(orgName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the front, so a post added in AddDynamicActivity
        // appears; this relies on the presenter created in initEvent.
        mPresenter.getOrgDynamicInfo(organization_id);
    }

    @Override
    protected void initEvent() {
        mPresenter = new CulturalPresenterImp(this);
        mPresenter.getOrgDynamicInfo(organization_id);
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AppContext.getInstance(),AddDynamicActivity.class);
                intent.putExtra("Organization_ID",organization_id);
                startActivity(intent);
            }
        });
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onDownPullRefresh() {
                isRefresh = 1;
                mPresenter.getOrgDynamicInfo(organization_id);
            }

            @Override
            public void onLoadingMore() {
                // getOrgDynamicInfo takes no page, so the whole list arrives at once and loading
                // more only tells the user there is nothing else.
                MyConfig.makeToast("没有啦");
            }
        });
        mAdapter.setmOnDeleteClickListener(new CulturalAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int dynamicsId, int position) {
                //dynamicsId : 此项为动态的id  position：动态数组中的索引
                mPresenter.delDynamics(dynamicsId, position);
            }
        });
        mAdapter.setApproveClickListener(new CulturalAdapter.OnApproveClickListener() {
            @Override
            public void onApproveClick(int position, ImageView v) {
                // position indexes mCulturalBeanList, the same list the adapter draws its rows
                // from.
                CulturalBean bean = mCulturalBeanList.get(position);
                List<CulturalBean.GoodBean> goodedList = bean.getGood();
                // A like is sent only if the current user is not already in the post's like list;
                // ids are compared as strings, e.g. reply user 42 becomes "42" and matches a
                // USER_ID of "42".
                for (CulturalBean.GoodBean goodBean : goodedList) {
                    if (("" + goodBean.getReplyUser_ID()).equals(MyConfig.USER_ID)) {
                                /*已点赞*/
                        return;
                    }
                }
                // This like path sends empty text with tag 0, while submit sends the comment text
                // with tag 1; the post author's id and name are the target.
                mPresenter.jaltelorOrCommentCultural("", bean.getUser_ID(), bean.getUserName(), 0, bean);
            }
        });
        mAdapter.setOnCommentClickListener(new CulturalAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(int objectId, String objectName, CulturalBean cultural) {
                // The bar is opened only while it is closed. Every tap records the target, so
                // tapping another comment button while it is open moves the comment to that post.
                if (mBottomRl.getVisibility() == View.GONE) {
                    mBottomRl.setVisibility(View.VISIBLE);
                    mCommentEdt.setFocusable(true);
                    mCommentEdt.setFocusableInTouchMode(true);
                    mCommentEdt.requestFocus();
                    mImm.showSoftInput(mCommentEdt, 0);
                }
                mCommentBean = cultural;
                mObjectId = objectId;
                mObjectName = objectName;
            }
        });
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mCommentEdt.getText().toString();
                // Empty text, or no post chosen yet, sends nothing; the box is cleared in every
                // case, and the bar stays open until a success callback hides it.
                if (!content.equals("")) {
                    if (mCommentBean != null) {
                        mPresenter.jaltelorOrCommentCultural(content, mObjectId,
                                mObjectName, 1, mCommentBean);
                    }
                }
                mCommentEdt.setText("");
            }
        });
        //删除评论
        mAdapter.setOnDelReplyClickListener(new CulturalAdapter.OnDelReplyClickListener() {
            @Override
            public void onDelReplyClick(int replyId, ImageView v) {
                mPresenter.delReply(replyId);
            }
        });
        mAdapter.setOnItemPicClickListener(new CulturalAdapter.OnItemPicClickListener() {
            @Override
            public void onItemPicClick(int position, List<String> picList) {
                Intent intent = new Intent(AppContext.getInstance(), CheckSignPicNoAddressActivity.class);
                intent.putExtra("position", position);
                // The list is cast to Serializable so it can travel as an intent extra; position
                // tells the viewer which picture to open first.
                intent.putExtra("list", (Serializable) picList);
                startActivity(intent);
            }
        });
    }

    @Override
    public void getCulturalUserInfo(List<CulturalBean> mCulturalList, String mPicUrl, int unReadCount) {

    }

    @Override
    public void getOrgDynamicInfoView(List<CulturalBean> orgDynamicList, String picUrl) {
        // Replaces the contents rather than appending, so each reload shows exactly the latest
        // list returned.
        mCulturalBeanList.clear();
        mCulturalBeanList.addAll(orgDynamicList);
        mAdapter.notifyDataSetChanged();
        // An empty result swaps the list for the tv_null message view.
        if(orgDynamicList.size()>0){
            tv_null.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }else {
            tv_null.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        if (isRefresh == 1) {
            mListView.hideHeaderView();
        } else {
            mListView.hideFooterView();
        }
    }

    @Override
    public void jaltelorOrComment(int tag, CulturalBean bean) {
        // After a like or comment the list is fetched again instead of patching the bean, then the
        // bar and keyboard are closed.
        mPresenter.getOrgDynamicInfo(organization_id);
        hideSoftInput();
    }

    @Override
    public void delDynamics(boolean isSuccess, int position) {
        if (isSuccess) {
            // The one deletion handled locally without a reload; position is the index the adapter
            // passed with the delete tap, so removing it keeps the list in step with the rows.
            mCulturalBeanList.remove(position);
            mAdapter.notifyDataSetChanged();
        } else {
            MyConfig.makeToast("删除失败");
        }
    }

    @Override
    public void delReplyView(boolean isSuccess) {
        if (isSuccess) {
            // A deleted reply lives inside its post, so the whole list is fetched again.
            mPresenter.getOrgDynamicInfo(organization_id);
        } else {
            MyConfig.makeToast("删除失败");
        }
    }

    @Override
    public void attemptFailed() {
        // A failed request must still stop the loading indicator, with the same header or footer
        // choice as a success.
        if (isRefresh == 1) {
            mListView.hideHeaderView();
        } else {
            mListView.hideFooterView();
        }
    }
    /**
     * 隐藏评论栏和键盘
     */
    private void hideSoftInput() {
        if (mBottomRl.getVisibility() == View.VISIBLE) {
            mBottomRl.setVisibility(View.GONE);
        }
        // The keyboard is dismissed only when MyConfig reports a positive soft input height.
        if (MyConfig.getSupportSoftInputHeight(this) > 0) {
            mImm.hideSoftInputFromWindow(mCommentEdt.getWindowToken(), 0);
        }
    }
}
