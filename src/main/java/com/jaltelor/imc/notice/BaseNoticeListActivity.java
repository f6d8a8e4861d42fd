/*
 * Base screen for a searchable notice list with pull-to-refresh, load-more and swipe-to-delete,
 * leaving the adapter, the presenter and the row-tap handling to subclasses. initFindView inflates
 * the search header and finds the views. initData then creates the shared data list, has the
 * subclass build its adapter on it, and has the subclass create mPresenter. Every fetch goes
 * through mPresenter.sendRequestNew(mSize, mKeyWord) and comes back in getResponse, which refills
 * the same list in place. Paging widens a single window rather than stepping through pages, so
 * mPresenter must exist before onResume, a search or a refresh fires.
 */
package com.jaltelor.imc.notice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.NoticeListBean;
import com.jaltelor.imc.notice.presenter.NoticeListPresenter;
import com.jaltelor.imc.notice.view.NoticeListView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.IconCenterEditText;
import com.jaltelor.imc.util.views.UnReadRemindView;
import com.jaltelor.imc.util.views.rd.ConvertUtils;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.jaltelor.imc.util.views.rd.SwipeMenu;
import com.jaltelor.imc.util.views.rd.SwipeMenuCreator;
import com.jaltelor.imc.util.views.rd.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 类的用途:通知列表的基类
 */

public abstract class BaseNoticeListActivity extends BaseActivity implements NoticeListView,
        RefreshSwipeMenuListView.OnRefreshListener {

    protected RefreshSwipeMenuListView mListView;
    protected BaseAdapter mAdapter;
    protected View mHeaderView;
    protected List<NoticeListBean> mNoticeListBeanList;
    protected int mPage = 0;
    /**
     * Number of items requested in one fetch. It starts at 10, is set back to 10 on refresh and
     * grows by 10 on each load-more, and the whole window is fetched again every time.
     */
    protected int mSize = 10;
    protected NoticeListPresenter mPresenter;
    protected TextView mAuditTv;
    protected UnReadRemindView mRedView;
    private LinearLayout mReturnLl;
    protected TextView mPublishTv;
    protected TextView mTitleTv;
    protected IconCenterEditText mSearchEdit;
    protected FrameLayout mSearchFram;
    protected ImageView mSearchDelete;
    /**
     * Search term sent with every fetch. It is set only when a search is submitted and reset to
     * empty by the clear button.
     */
    protected String mKeyWord = "";
    private RelativeLayout mImg_no_content;
    /**
     * Request code checked in onActivityResult. A subclass that starts another screen with this
     * same code, such as MyNoticeListActivity's publish code 1, also gets a reload when that
     * screen returns RESULT_OK.
     */
    protected int mDetailCode = 1;
    private GifView gifView;
    private RelativeLayout relativeLayout_loading;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for mDetailCode reloads, and it keeps the current window size and
        // keyword, so the list stays as wide and as filtered as before.
        if (resultCode == RESULT_OK) {
            if (requestCode == mDetailCode) {
                mPresenter.sendRequestNew(mSize, mKeyWord);
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_notice_list);
    }

    @Override
    protected void initFindView() {
        // The header is inflated detached (attachToRoot false) and is only added to the list in
        // initData.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.heard_search, mListView, false);
        mSearchFram = (FrameLayout) mHeaderView.findViewById(R.id.search_edit_frame);
        mSearchEdit = (IconCenterEditText) mHeaderView.findViewById(R.id.edt_search);
        mSearchDelete = (ImageView) mHeaderView.findViewById(R.id.search_delete_iv);// 清空按钮
        mSearchEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);// 设置输入类型
        mListView = (RefreshSwipeMenuListView) findViewById(R.id.listView);
        mPublishTv = (TextView) findViewById(R.id.tv_publish_notice);
        mAuditTv = (TextView) findViewById(R.id.tv_audit);
        mRedView = (UnReadRemindView) findViewById(R.id.view_red);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);

        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);

        gifView = (GifView) findViewById(R.id.gif1);
        // Animated loading image shown until the first response hides its container.
        gifView.setMovieResource(R.drawable.img_loading);

    }

    @Override
    public void initData() {
        // The list is created before setAdapter so the subclass adapter can wrap this same
        // instance. getResponse then mutates it with clear/addAll instead of replacing it, so the
        // adapter sees the new rows.
        mNoticeListBeanList = new ArrayList<>();
        setAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.addHeaderView(mHeaderView);
        mListView.setListViewMode(0);
        mListView.setOnRefreshListener(this);
        // Called last, after the adapter is set on the list view; the subclass must assign
        // mPresenter here.
        setPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the foreground, using the current window size and keyword.
        mPresenter.sendRequestNew(mSize, mKeyWord);
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The two leading rows are skipped and later positions are shifted by two to
                // index the data list, e.g. position 2 maps to row 0.
                if (position < 2) {
                    return;
                }
                position = position - 2;
                // An unread row ("false") is switched to "true" locally and redrawn before the
                // subclass handler runs, so onListViewClick always sees "true". A null state here
                // would throw.
                if (mNoticeListBeanList.get(position).getState().equals("false")) {
                    mNoticeListBeanList.get(position).setState("true");
                    mAdapter.notifyDataSetChanged();
                }
                onListViewClick(position);
            }

        });
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseNoticeListActivity.this.finish();
            }
        });

        // 回车事件
        mSearchEdit.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                // The keyword is read only when a search is submitted; typing alone does not
                // refilter the list.
                mKeyWord = mSearchEdit.getText().toString();

                mPresenter.sendRequestNew(mSize, mKeyWord);
            }
        });

        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // isLeft is static on IconCenterEditText, so it is shared by every instance. The
                // icon stays left while the field is focused or holds text, and is centred
                // otherwise. invalidate and requestLayout make the change redraw.
                if (hasFocus) {
                    IconCenterEditText.isLeft = true;
                } else {
                    if (!hasFocus && !mSearchEdit.getText().toString().equals("")) {
                        IconCenterEditText.isLeft = true;
                    } else {
                        IconCenterEditText.isLeft = false;
                    }
                }
                mSearchEdit.invalidate();
                mSearchEdit.requestLayout();
            }
        });
        // 点击清空按钮，清空输入框的内容
        mSearchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which hides the delete button as
                // well. The reset keyword then refetches the unfiltered list straight away.
                mSearchEdit.setText("");
                mSearchDelete.setVisibility(View.GONE);
                mKeyWord = "";
                mPresenter.sendRequestNew(mSize, mKeyWord);
                mSearchEdit.clearFocus();
                IconCenterEditText.isLeft = false;
                mSearchEdit.invalidate();
                mSearchEdit.requestLayout();
            }
        });
        // 监听输入框出现“清空按钮”
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible exactly while the field holds at least one
                // character.
                if (mSearchEdit.getText().toString().length() > 0) {
                    mSearchDelete.setVisibility(View.VISIBLE);

                } else {
                    mSearchDelete.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Must assign mPresenter; it is called at the end of initData.
     */
    protected abstract void setPresenter();

    /**
     * Receives the data-list index, already shifted past the two leading rows.
     */
    protected abstract void onListViewClick(int position);

    /**
     * Must assign mAdapter, built on mNoticeListBeanList, which already exists when this is
     * called.
     */
    protected abstract void setAdapter();

    /**
     * init list view(set menu)
     */
    protected void initListView() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each swiped row gets one red delete item, 80dp wide, with its top offset 12dp; dp
            // values are turned into pixels by dp2px.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        BaseNoticeListActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(BaseNoticeListActivity.this.getResources()
                        .getColor(R.color.red)));
                // set item width
                deleteItem.setWidth(ConvertUtils.dp2px(80, BaseNoticeListActivity.this));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTop(ConvertUtils.dp2px(12, BaseNoticeListActivity.this));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        mListView.setMenuCreator(creator);

        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            // A new confirmation dialog is built on every menu tap; cancelling only dismisses it.
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {

                final MakeSureDialogFragment mDialogFragment = new MakeSureDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("content", "确定删除？");
                mDialogFragment.setArguments(bundle);
                mDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
                mDialogFragment.setCancelable(true);
                mDialogFragment.setClickSureListener(new ClickSure() {
                    @Override
                    public void clickSure() {

                        mDialogFragment.dismiss();

                        // The notice is looked up at confirm time with the swipe position, used
                        // directly as a data-list index. If the list changed while the dialog was
                        // open, this is whatever row now sits at that index.
                        mPresenter.delNotice(mNoticeListBeanList.get(position).getNoticeID(), position);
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
     * 移除阅读列表item
     */

    protected void del(final int index, final View view) {
        // The item is removed only in onAnimationEnd, so the row stays on screen while it animates
        // out; index must still be valid when the animation finishes.
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.list_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mNoticeListBeanList.remove(index);
                mAdapter.notifyDataSetChanged();
                animation.cancel();
            }
        });
        view.startAnimation(anim);
    }

    @Override
    public void getResponse(List<NoticeListBean> readListList, int count, boolean isRefresh) {
        // Runs for every response: the list view is completed and the unread badge set to count.
        // Non-refresh responses change nothing else, so their rows are dropped.
        mListView.complete();
        mRedView.setNumber("" + count);
        if (isRefresh) {
            mListView.setSize(mSize);
            mListView.setDataCount(readListList.size());
            mNoticeListBeanList.clear();
            mNoticeListBeanList.addAll(readListList);
            // An empty result hides the loading view and shows the no-content image, and leaves
            // the list view's visibility as it was.
            if (readListList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                relativeLayout_loading.setVisibility(View.GONE);
                mImg_no_content.setVisibility(View.GONE);
            } else {
                relativeLayout_loading.setVisibility(View.GONE);
                mImg_no_content.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void setTitleText(String toTitle) {
        mTitleTv.setText(toTitle);
    }

    protected void setTvVisibility(int visi) {
        // One visibility value is applied to the publish button, the audit button and the unread
        // badge together.
        mPublishTv.setVisibility(visi);
        mAuditTv.setVisibility(visi);
        mRedView.setVisibility(visi);
    }

    @Override
    public void onRefresh() {
        // After a one-second delay the window goes back to the first 10 items with the current
        // keyword.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSize = 10;
                mListView.setSize(mSize);
                mPresenter.sendRequestNew(mSize, mKeyWord);
            }
        }, 1000L);
    }

    @Override
    public void onLoadMore() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each load-more widens the window, for example 10 → 20 → 30, and fetches all of
                // it again rather than only the next ten.
                mSize += 10;
                mListView.setSize(mSize);
                mPresenter.sendRequestNew(mSize, mKeyWord);
            }
        }, 1000L);
    }

}
