/*
 * Shows a feed of posts in a pull-to-refresh list under a header that holds the user's avatar,
 * name, unread count and background picture, with a comment bar at the bottom. Every load, like,
 * comment and delete goes to a CulturalPresenter, which answers through the CulturalView callbacks
 * in this class. initData uses views that initFindView finds, and initEvent uses the presenter and
 * adapter that initData creates, so these hooks must run in that order. Paging keeps page at 1 and
 * grows pageSize, and each result replaces the whole list. isRefresh is shared by the load
 * triggers and the callbacks, and it decides whether the header or the footer spinner is hidden.
 */
package com.jaltelor.imc.cultural;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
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
import com.jaltelor.imc.util.dialog.SwitchFootPrintBacDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;
import com.jaltelor.imc.util.refreshview.OnRefreshListener;
import com.jaltelor.imc.util.refreshview.RefreshListView;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文化圈
 */
public class CulturalActivity extends BaseActivity implements CulturalView, OnRefreshListener {
    private GifView gifView;

    /**
     * Set in initData and used to show the keyboard when the comment bar opens and to hide it
     * afterwards.
     */
    public InputMethodManager mImm;
    /**
     * The post the next comment goes to; submit sends nothing while it is still null.
     */
    private CulturalBean mCommentBean;
    public int mObjectId;
    public String mObjectName;
    private ImageView step_count;
    public RelativeLayout relative_return;
    private RelativeLayout mImg_no_content;
    private RelativeLayout relativeLayout_loading;
    private ImageView img_main_mtopimg;
    private ImageView img_rmessage;
    private ImageView img_fav;
    /**
     * This same instance is handed to the adapter, so results are copied into it with clear/addAll
     * and the field is never reassigned.
     */
    private List<CulturalBean> mCulturalBeanList;
    public CulturalAdapter mAdapter;
    public RefreshListView mListView;
    private View mHeaderView;
    public RelativeLayout mBottomRl;
    public TextView mSubmitTv;
    public EditText mCommentEdt;
    private String mPicUrl;//背景图连接地址
    private CulturalPresenter mPresenter;
    public TextView tv_release;
    public TextView tv_un_read;
    public TextView tv_departmentID;
    public TextView tv_username;
    public CircleImageView siv_img;

    /**
     * Nothing in this class changes it, so every request asks for page 1.
     */
    public int page = 1;//页数
    /**
     * Grows by 6 on each load-more (6, 12, 18, …). Because page stays 1, each request returns the
     * first pageSize items.
     */
    public int pageSize = 6;  //12 18    //每页数量

    /**
     * Starts at 0, so the first load finishes by hiding the footer rather than the header.
     */
    public int isRefresh;   // 是否在刷新 1为是刷新，0为正加载
    private SwitchFootPrintBacDialogFragment mSwitchFootPrintBacDialogFragment;
    /**
     * Counts failure toasts so that at most three are shown; nothing in this class resets it.
     */
    private int failContent = 0; //请求失败内容次数

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 10 is the request code used when the person page is opened from a post's
                // avatar, so returning from it with RESULT_OK reloads the feed.
                case 10:  //返回刷新页面
                    mPresenter.getCulturalUserInfo(page, pageSize);
                    break;
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_cultural);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The presenter is normally created in initData; this branch only covers a missing
            // one. Both branches fetch, so every resume reloads the feed.
            if (mPresenter==null){
                mPresenter = new CulturalPresenterImp(this);
                mPresenter.getCulturalUserInfo(page, pageSize);
            }else {
                mPresenter.getCulturalUserInfo(page, pageSize);
            }
        } catch (NumberFormatException E) {
            // If the request throws NumberFormatException, it is retried with the starting values:
            // page 1, size 6.
            mPresenter.getCulturalUserInfo(1, 6);
        }
    }

    @Override
    protected void initFindView() {
        mListView = (RefreshListView) findViewById(R.id.lv_main);
        // The list is passed as parent only for layout params (attachToRoot is false). The header
        // is attached later by addHeaderView, so its children are looked up on mHeaderView rather
        // than on the activity.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_cultural, mListView, false);
        img_main_mtopimg = mHeaderView.findViewById(R.id.img_main_mtopimg);
        step_count = mHeaderView.findViewById(R.id.step_count);
        siv_img = mHeaderView.findViewById(R.id.siv_img);
        tv_username = mHeaderView.findViewById(R.id.tv_username);
        tv_un_read = mHeaderView.findViewById(R.id.tv_un_read);

        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        tv_release = (TextView) findViewById(R.id.tv_release);
        tv_departmentID = (TextView) findViewById(R.id.tv_departmentID);
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        mBottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);
        mCommentEdt = (EditText) findViewById(R.id.edt_comment);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);

        gifView = findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
    }


    @Override
    public void initData() {
        MyConfig.IS_SAVE = true;
        HeadPicUtil.getInstance().getHead(MyConfig.HEAD_URL, siv_img);
        tv_un_read.setVisibility(View.GONE);

        mCulturalBeanList = new ArrayList<>();
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeaderView);
        mAdapter = new CulturalAdapter(mCulturalBeanList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mPresenter = new CulturalPresenterImp(this);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Pull-down and load-more gestures call onDownPullRefresh and onLoadingMore on this
        // activity.
        mListView.setOnRefreshListener(this);
    }

    @Override
    protected void initEvent() {

        // First load, with the paging fields at page 1 and size 6.
        mPresenter.getCulturalUserInfo(page, pageSize);
        tv_username.setText(MyConfig.USER_NAME);

        mAdapter.setmOnDeleteClickListener(new CulturalAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position, int index) {
                // The presenter answers with delDynamics(isSuccess, index), which removes the item
                // locally.
                mPresenter.delDynamics(position, index);
            }
        });


        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAdapter.setApproveClickListener(new CulturalAdapter.OnApproveClickListener() {
            @Override
            public void onApproveClick(int position, ImageView approveImg) {
                CulturalBean bean = mCulturalBeanList.get(position);
                List<CulturalBean.GoodBean> mLikeList = bean.getGood();
                // 已赞过则不再重复点赞
                for (CulturalBean.GoodBean likeBean : mLikeList) {
                    // The liker's user id is turned into a string and compared with
                    // MyConfig.USER_ID. A match means the current user has already liked the post.
                    if ((likeBean.getReplyUser_ID() + "").equals(MyConfig.USER_ID)) {
                        return;
                    }
                }
                // Type 0 with empty text sends a like for the post's author; submit uses type 1
                // for a comment. Both answer through jaltelorOrComment.
                mPresenter.jaltelorOrCommentCultural("", bean.getUser_ID(), bean.getUserName(), 0, bean);
            }
        });

        mAdapter.setOnCommentClickListener(new CulturalAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(int id, String name, CulturalBean bean) {
                // The bar is opened only while it is hidden. Every click records the id, name and
                // bean that submit will use, so a click on another post while it is open moves the
                // comment to that post.
                if (mBottomRl.getVisibility() == View.GONE) {
                    mBottomRl.setVisibility(View.VISIBLE);
                    mCommentEdt.setFocusable(true);
                    mCommentEdt.setFocusableInTouchMode(true);
                    mCommentEdt.requestFocus();
                    mImm.showSoftInput(mCommentEdt, 0);
                }
                mCommentBean = bean;
                mObjectId = id;
                mObjectName = name;
            }
        });

        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty comment, or no target post, sends nothing, but the field is cleared
                // either way. The bar closes only after a successful reply, in jaltelorOrComment.
                String comment = mCommentEdt.getText().toString();
                if (!comment.equals("") && mCommentBean != null) {
                    mPresenter.jaltelorOrCommentCultural(comment, mObjectId, mObjectName, 1, mCommentBean);
                }
                mCommentEdt.setText("");
            }
        });


        mAdapter.setOnPersonUserHeadClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(AppContext.getInstance(), PersonCulturalActivity.class);
                intent.putExtra("id", mCulturalBeanList.get(position).getUser_ID());
                intent.putExtra("userName", mCulturalBeanList.get(position).getUserName());
                // Started for result with code 10, so onActivityResult reloads the feed after this
                // page returns OK.
                startActivityForResult(intent, 10);
            }
        });


        mAdapter.setOnDelReplyClickListener(new CulturalAdapter.OnDelReplyClickListener() {
            @Override
            public void onDelReplyClick(int position, ImageView img) {
                // The presenter answers through delReplyView, which reloads on success.
                mPresenter.delReply(position);
            }
        });

        mAdapter.setOnItemPicClickListener(new CulturalAdapter.OnItemPicClickListener() {
            @Override
            public void onItemPicClick(int index, List<String> list) {
                // Opens the picture viewer at the tapped index with the post's full picture list.
                Intent intent = new Intent(AppContext.getInstance(), CheckSignPicNoAddressActivity.class);
                intent.putExtra("position", index);
                intent.putExtra("list", (Serializable) list);
                startActivity(intent);
            }
        });


        siv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user's own avatar opens the same person page with no id or userName extras,
                // unlike a post's avatar.
                Intent intent = new Intent(AppContext.getInstance(), PersonCulturalActivity.class);
                startActivity(intent);
            }
        });


        img_main_mtopimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchBacDialogFragment();

            }
        });

        tv_un_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AppContext.getInstance(),UnRMegActivity.class));
            }
        });


        tv_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppContext.getInstance(), AddDynamicActivity.class);
                intent.putExtra("Organization_ID", -1);
                startActivity(intent);
            }
        });

        tv_departmentID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CulturalActivity.this, OrganizationActivity.class));
            }
        });

        step_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AppContext.getInstance(), StepCountActivity.class));
            }
        });
    }


    //切换背景图弹框
    private void showSwitchBacDialogFragment() {
        // A new dialog is built on each tap; its confirm action opens SwitchPicTypeActivity.
        mSwitchFootPrintBacDialogFragment = new SwitchFootPrintBacDialogFragment();
        mSwitchFootPrintBacDialogFragment.show(getSupportFragmentManager(), "dsad");
        mSwitchFootPrintBacDialogFragment.setCancelable(true);
        mSwitchFootPrintBacDialogFragment.setClickSure(new ClickSure() {
            @Override
            public void clickSure() {
                Intent intent = new Intent(CulturalActivity.this, SwitchPicTypeActivity.class);
                startActivity(intent);
            }
        });
    }

    //获取数据之后
    @Override
    public void getCulturalUserInfo(List<CulturalBean> mCulturalBeanList, String PicUrl, int unReadCount) {
        // Runs for every successful load. It hides the loading overlay and shows the empty notice
        // when the result has no items.
        relativeLayout_loading.setVisibility(View.GONE);
        if (mCulturalBeanList.size() == 0) {
            mImg_no_content.setVisibility(View.VISIBLE);
        } else {
            mImg_no_content.setVisibility(View.GONE);
        }
        // Replacing rather than appending matches the paging: page stays 1, so the result already
        // contains every item loaded so far.
        this.mCulturalBeanList.clear();
        this.mCulturalBeanList.addAll(mCulturalBeanList);
        mAdapter.notifyDataSetChanged();

        // isRefresh was set by whichever gesture started the request. 1 closes the pull-down
        // header; anything else closes the load-more footer.
        if (isRefresh == 1) {
            mListView.hideHeaderView();
        } else { //正加载
            mListView.hideFooterView();
        }

        if (unReadCount > 0) {
            tv_un_read.setVisibility(View.VISIBLE);
            tv_un_read.setText(unReadCount + "条消息未读");
        } else {
            tv_un_read.setVisibility(View.GONE);
        }


        // The URL is also stored in MyConfig.BACK_PICURL. A null or empty URL falls back to the
        // bundled default background.
        mPicUrl = PicUrl;
        MyConfig.BACK_PICURL = PicUrl;
        if ((mPicUrl == null) || (mPicUrl.equals(""))) {
            img_main_mtopimg.setImageResource(R.drawable.pic_footprint_bac);
        } else {
            loadBacPic(mPicUrl);
        }
    }

    @Override
    public void getOrgDynamicInfoView(List<CulturalBean> mCulturalBeanList,String PicUrl) {

    }

    //下拉刷新
    public void onDownPullRefresh() {
        // Keeps pageSize, so a pull refresh after two load-mores still reloads all 18 items.
        isRefresh = 1;
        mPresenter.getCulturalUserInfo(page, pageSize);
    }

    //上拉加载
    public void onLoadingMore() {
        isRefresh = 0;
        // Example: from size 12, one load-more requests page 1 with size 18.
        pageSize += 6;
        mPresenter.getCulturalUserInfo(page, pageSize);
    }

    //评论或赞后返回刷新
    @Override
    public void jaltelorOrComment(int object_id, CulturalBean bean) {
        // object_id and bean are ignored; the whole feed is reloaded, then the comment bar and
        // keyboard are closed.
        mPresenter.getCulturalUserInfo(page, pageSize);
        hideSoftInput();
    }

    //删除动态
    @Override
    public void delDynamics(boolean isSuccess, int index) {
        // On success the item is removed from the local list at index without a re-fetch. The
        // index must still be valid for the current list.
        if (isSuccess) {
            mCulturalBeanList.remove(index);
            mAdapter.notifyDataSetChanged();
        } else {
            MyConfig.makeToast("删除失败");
        }
    }

    //删除评论返回
    @Override
    public void delReplyView(boolean isSuccess) {
        if (isSuccess) {
            // On success the whole feed is reloaded so the removed reply disappears; on failure
            // only a toast is shown.
            mPresenter.getCulturalUserInfo(page, pageSize);
        } else {
            MyConfig.makeToast("操作失败");
        }
    }

    //请求失败
    @Override
    public void attemptFailed() {
        // Clears the loading overlay and the active spinner so the list is not stuck after a
        // failure.
        relativeLayout_loading.setVisibility(View.GONE);
        if (isRefresh == 1) {
            mListView.hideHeaderView();
        } else { //正加载
            mListView.hideFooterView();
        }
        // Example: failures one to three each show the toast; from the fourth on, failures are
        // silent.
        if (failContent < 3) {
            failContent++;
            MyConfig.makeToast("请求失败,请重试!");
        }
    }


    private void loadBacPic(String mPicUrl) {
        // Prefers a local copy at FOLDER_PATH/picture/<name>; otherwise the same name is loaded
        // from the server's Upload/MSGCulturalRing/ path.
        File f = new File(MyConfig.FOLDER_PATH + "/picture/" + mPicUrl);
        if (f.exists()) {
            ImageLoader.getInstance().displayImage("file://" + MyConfig.FOLDER_PATH + "/picture/" + mPicUrl, img_main_mtopimg);
        } else {
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGCulturalRing/" + mPicUrl, img_main_mtopimg);
        }
    }


    /**
     * 发送请求
     */
    public void sendRequest() {
        // Same request as a pull refresh, but isRefresh is left as it is, so the completion hides
        // whichever spinner that flag names.
        mPresenter.getCulturalUserInfo(page, pageSize);
    }


    private void hideSoftInput() {
        // Closes the comment bar opened by a comment click.
        if (mBottomRl.getVisibility() == View.VISIBLE) {
            mBottomRl.setVisibility(View.GONE);
        }
        int inputHeight = MyConfig.getSupportSoftInputHeight(CulturalActivity.this);
        // Asks the input method to hide only when MyConfig reports a positive soft-input height.
        if (inputHeight > 0) {
            mImm.hideSoftInputFromWindow(mCommentEdt.getWindowToken(), 0);
        }
    }
}
