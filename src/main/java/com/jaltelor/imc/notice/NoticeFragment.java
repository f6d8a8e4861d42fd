package com.jaltelor.imc.notice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.BaseMainFragment;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.bean.NumUpdateBean;
import com.jaltelor.imc.message.network.presenter.PlanObserver;
import com.jaltelor.imc.notice.model.NoticeListBean;
import com.jaltelor.imc.notice.presenter.MyNoticeListPresenterImpl;
import com.jaltelor.imc.notice.presenter.NoticeListPresenter;
import com.jaltelor.imc.notice.presenter.adapter.MyNoticeListAdapter;
import com.jaltelor.imc.notice.view.NoticeListView;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.SoftKeyBoardListener;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.IconCenterEditText;
import com.jaltelor.imc.util.views.UnReadRemindView;
import com.jaltelor.imc.util.views.rd.ConvertUtils;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.jaltelor.imc.util.views.rd.SwipeMenu;
import com.jaltelor.imc.util.views.rd.SwipeMenuCreator;
import com.jaltelor.imc.util.views.rd.SwipeMenuItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Notice list screen. It loads notices through the presenter and supports search, pull-to-refresh,
 * load-more and swipe-to-delete. The publish and audit entries are shown only when the user holds
 * the matching authority. It also reloads whenever MessageNetWork reports a count update.
 */
public class NoticeFragment extends BaseMainFragment implements NoticeListView, PlanObserver, RefreshSwipeMenuListView.OnRefreshListener {
    private MessageNetWork mMessageNetWork;
    /**
     * 通知列表数据
     */
    protected List<NoticeListBean> mNoticeListBeanList;
    /**
     * Has the same value as mDetailCode, so a RESULT_OK coming back from the publish screen also
     * reloads the list in onActivityResult.
     */
    private int mPublishCode = 1;
    /**
     * 需要检查的公告权限代码
     */
    private int[] mNoticeAuthorities;
    private HttpMethods mHttpMethods;
    /**
     * 列表界面发布公告点击事件
     */
    protected TextView mPublishTv;

    /**
     * 列表界面公告标题
     */
    protected TextView mTitleTv;
    /**
     * 审核公告列表界面
     */
    protected TextView mAuditTv;
    /**
     * 列表
     */
    protected RefreshSwipeMenuListView mListView;

    protected MyNoticeListAdapter mAdapter;
    /**
     * 未读数提示
     **/
    protected UnReadRemindView mRedView;

    protected View mHeaderView;
    protected IconCenterEditText mSearchEdit;
    protected ImageView mSearchDelete;

    private RelativeLayout mImg_no_content;
    protected int mPage = 0;
    /**
     * Number of items requested from the start of the list. Load-more grows this count instead of
     * asking for a next page.
     */
    protected int mSize = 10;
    private CircleImageView mUserIv;
    protected String mKeyWord = "";
    private RelativeLayout relativeLayout_loading;
    private GifView gifView;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == mDetailCode) {
            mPresenter.sendRequestNew(mSize, mKeyWord);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater
                .inflate(R.layout.fragment_notice, null);
    }

    protected NoticeListPresenter mPresenter;

    @Override
    protected void initFindViewById(View v) {
        mUserIv = (CircleImageView) v.findViewById(R.id.iv_user);
        // Inflated without attaching; initData adds it as the list header.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.heard_search, mListView, false);
        mSearchEdit = (IconCenterEditText) mHeaderView.findViewById(R.id.edt_search);
        mSearchDelete = (ImageView) mHeaderView.findViewById(R.id.search_delete_iv);
        mSearchEdit.setInputType(InputType.TYPE_CLASS_TEXT);


        mListView = (RefreshSwipeMenuListView) v.findViewById(R.id.listView);
        mPublishTv = (TextView) v.findViewById(R.id.tv_publish_notice);
        mAuditTv = (TextView) v.findViewById(R.id.tv_audit);
        mRedView = (UnReadRemindView) v.findViewById(R.id.view_red);
        mTitleTv = (TextView) v.findViewById(R.id.tv_title);
        mOnlineRl = v.findViewById(R.id.rl_online);
        mImg_no_content = (RelativeLayout) v.findViewById(R.id.relative_no_content_imag);
        relativeLayout_loading = (RelativeLayout) v.findViewById(R.id.relativeLayout_loading);
        gifView = (GifView) v.findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
    }


    @Override
    public void initData() {
        mMessageNetWork = MessageNetWork.getInstance();
        mMessageNetWork.getNumUpdateHandlePresenter().registerPlanObserver(this);
        // Checked in this order. The answer for index i is stored in
        // MyConfig.NOTICE_AUTHORITIES[i], where index 1 gates publishing and index 2 gates
        // auditing.
        mNoticeAuthorities = new int[]{5892, 5890, 5891};
        mNoticeListBeanList = new ArrayList<>();
        mAdapter = new MyNoticeListAdapter(mNoticeListBeanList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.addHeaderView(mHeaderView);
        mPresenter = new MyNoticeListPresenterImpl(this);

        HeadPicUtil mHeadPicUtil = HeadPicUtil.getInstance();
        mHeadPicUtil.addMyHeadList(mUserIv);
        // USER_ID is parsed as an int, so it must be numeric whenever it is non-empty.
        if (!MyConfig.USER_ID.equals("")) {
            mHeadPicUtil.sendRequest(Integer.parseInt(MyConfig.USER_ID), mUserIv);
        }
        sendCheckUserNoticeAuthorityRequest();

        mListView.setListViewMode(0);
        mListView.setOnRefreshListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // mPresenter is created only in initData; until then there is nothing to reload.
        if (null != mPresenter) {
            mPresenter.sendRequestNew(mSize, mKeyWord);
        }
    }

    protected int mDetailCode = 1;

    @Override
    protected void initEvent() {
        setTitleText("通知");
        initListView();
        mPublishTv.setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions include two leading rows before the first notice, so position
                // 2 maps to index 0. dekSuccess adds the same offset back.
                if (position < 2) {
                    return;
                }
                position -= 2;
                // Marks the row read locally before opening it. onListViewClick then sees "true"
                // and sends changeRead.
                if (mNoticeListBeanList.get(position).getState().equals("false")) {
                    mNoticeListBeanList.get(position).setState("true");
                    mAdapter.notifyDataSetChanged();
                }
                onListViewClick(position);
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field drops the keyword and reloads the unfiltered list.
                if (mSearchEdit.getText().toString().equals("")) {
                    //调用edittext搜索重置数据接口
                    mKeyWord = "";
                    mPresenter.sendRequestNew(mSize, mKeyWord);
                }
            }
        });

        mSearchEdit.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                mKeyWord = mSearchEdit.getText().toString();
                // An empty query is ignored here; the text watcher above handles the reset.
                if (!mKeyWord.equals("")) {
                    mPresenter.sendRequestNew(mSize, mKeyWord);
                }
            }
        });
        mPublishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PublishNoticeActivity.class);
                startActivityForResult(intent, mPublishCode);
            }
        });
        mAuditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AuditNoticeListActivity.class);
                startActivity(intent);
            }
        });
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mSearchEdit.isLeft = true;
                mSearchEdit.invalidate();
                mSearchEdit.requestLayout();

            }

            @Override
            public void keyBoardHide(int height) {
                // Keeps the icon on the left while a keyword is applied, so the active search
                // stays visible.
                if(mKeyWord.equals("")){
                    mSearchEdit.isLeft = false;
                    mSearchEdit.invalidate();
                    mSearchEdit.clearFocus();
                }

            }
        });
        mSearchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdit.setText("");
                mSearchDelete.setVisibility(View.GONE);
                mKeyWord = "";
                mPresenter.sendRequestNew(mSize, mKeyWord);
                mSearchEdit.clearFocus();
                mSearchEdit.isLeft = false;
                mSearchEdit.invalidate();
                mSearchEdit.requestLayout();

            }
        });
        // This second watcher only toggles the clear button; the first one does the reloading.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSearchEdit.getText().toString().length() > 0) {
                    mSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    mSearchDelete.setVisibility(View.GONE);
                }
            }
        });
        mUserIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).getSideBarPopupWindow();
            }
        });
    }
    private void initListView(){

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources()
                        .getColor(R.color.red)));
                // set item width
                deleteItem.setWidth(ConvertUtils.dp2px(80, getActivity()));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTop(ConvertUtils.dp2px(12, getActivity()));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position is captured now and used only after the user confirms, so the list must
                // not change in between.
                final MakeSureDialogFragment mDialogFragment =  new MakeSureDialogFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString("title","");
                mBundle.putString("content","确定删除？");
                mDialogFragment.setArguments(mBundle);
                mDialogFragment.show(getFragmentManager(),"dialogFragment");
                mDialogFragment.setCancelable(true);
                mDialogFragment.setClickSureListener(new ClickSure() {
                    @Override
                    public void clickSure() {
                        mDialogFragment.dismiss();
                        // The presenter answers through dekSuccess with this same position.
                        mPresenter.delNotice(mNoticeListBeanList.get(position).getNoticeID(),position);
                    }
                });
                mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
                    @Override
                    public void cancel() {
                        mDialogFragment.dismiss();
                    }
                });

            }
        });



    }
    /**
     * Removal waits for the animation to end, so the row animates out before the adapter drops it.
     * index is a list index, not an adapter position.
     */
    private void del(final int index, View view){
        Animation animation = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.list_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNoticeListBeanList.remove(index);
                mAdapter.notifyDataSetChanged();
                animation.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animation);
    }
    protected void onListViewClick(int position) {
        // State is already "true" for a row that was just tapped, so read is reported for every
        // opened notice.
        if (!mNoticeListBeanList.get(position).getState().equals("false")) {
            mPresenter.changeRead(mNoticeListBeanList.get(position).getNoticeID());
        }
        // NoticeState 4 counts as withdrawn: only a toast is shown and no detail screen opens.
        if (mNoticeListBeanList.get(position).getNoticeState() == 4) {
            MyConfig.makeToast("该条通知已撤回");
        } else {
            Intent intent = new Intent(getActivity(), MyNoticeDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("noticeId", mNoticeListBeanList.get(position).getNoticeID());
            mBundle.putString("state",mNoticeListBeanList.get(position).getState());
            intent.putExtra("extra", mBundle);
            startActivity(intent);
        }

    }

    @Override
    public void getResponse(List<NoticeListBean> mList, int unreadNum, boolean isNetWorkReq) {
        // Ends the refresh or load-more indicator whatever the outcome.
        mListView.complete();
        // A null result leaves an already shown list untouched.
        if (mNoticeListBeanList.size() > 0 && mList == null) {
            return;
        }
            mRedView.setNumber(unreadNum + "");
        relativeLayout_loading.setVisibility(View.GONE);

        // Only network responses refill the list; any other response leaves it empty.
        mNoticeListBeanList.clear();
        if (isNetWorkReq) {
            mListView.setSize(mSize);
            mListView.setDataCount(mList.size());
            mNoticeListBeanList.addAll(mList);
            mAdapter.notifyDataSetChanged();

        }

        // The empty view shows for a null or empty result.
        mImg_no_content.setVisibility(mList == null || mList.size() <= 0 ? View.VISIBLE : View.GONE);

    }


    @Override
    public void dekSuccess(boolean isSuccess,String msg,final int position) {
        if(isSuccess){
            // Converts the list index back to a visible child: add the two leading rows, then
            // subtract the first visible adapter position. For example, index 5 with first visible
            // 3 gives child 4.
            int postion1 = position+2-mListView.getFirstVisiblePosition();
            View view = mListView.getChildAt(postion1);
            del(position,view);
        }
        // The message is shown for success and failure alike.
        MyConfig.makeToast(msg);
    }

    protected void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    protected void setTvVisibility(int visibility) {
        mPublishTv.setVisibility(visibility);
        mAuditTv.setVisibility(visibility);
        mRedView.setVisibility(visibility);
    }

    /**
     * 发送检查用户公告权限请求
     */
    public void sendCheckUserNoticeAuthorityRequest() {
        mHttpMethods = HttpMethods.getInstance();
        // One request per code, all in flight at once, so the responses may arrive in any order.
        for (int i = 0; i < mNoticeAuthorities.length; i++) {
            final int index = i;
            MySubscriber subscriber = new MySubscriber() {
                @Override
                protected void onResponse(String result) {
                    handleCheckUserNoticeAuthorityResponse(result, index);
                }
            };
            Observable<ResponseBody> observable = mHttpMethods.getMainService().checkNoticeAuthority(
                    MyConfig.USER_ID, MyConfig.SESSION_ID, mNoticeAuthorities[i]);
            mHttpMethods.doSubscribe(observable, subscriber);
        }
    }

    public void handleCheckUserNoticeAuthorityResponse(String result, int index) {
        boolean hasRight = true;
        try {
            JSONObject object = new JSONObject(result);
            JSONObject object1 = object.getJSONObject("Jaltelor");
            // A missing HasRight counts as granted and only "0" denies. Unparsable JSON also
            // denies.
            hasRight = object1.isNull("HasRight") ? true : !object1.getString("HasRight").equals("0");
            MyConfig.NOTICE_AUTHORITIES[index] = hasRight;
        } catch (JSONException e) {
            MyConfig.NOTICE_AUTHORITIES[index] = false;
        }
        // Re-evaluated after every response, so visibility reflects whichever answers have arrived
        // so far.
        mPublishTv.setVisibility(MyConfig.NOTICE_AUTHORITIES[1] ? View.VISIBLE : View.GONE);
        mAuditTv.setVisibility(MyConfig.NOTICE_AUTHORITIES[2] ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getPlanUpdateBean(NumUpdateBean numUpdateBean) {
        if (null != mPresenter) {
            mPresenter.sendRequestNew(mSize, mKeyWord);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        mMessageNetWork.getNumUpdateHandlePresenter().removePlanObserver(this);
    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms, then resets to a single page of 10 and reloads.
        mListView.postDelayed(new Runnable() {
            public void run() {
                mSize = 10;
                mPresenter.sendRequestNew(mSize, mKeyWord);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mListView.postDelayed(new Runnable() {
            public void run() {
                // Each load-more asks again from the start with 10 more items, e.g. 10, then 20,
                // then 30.
                mSize = mSize + 10;
                mPresenter.sendRequestNew(mSize, mKeyWord);
            }
        }, 1000);

    }
}
