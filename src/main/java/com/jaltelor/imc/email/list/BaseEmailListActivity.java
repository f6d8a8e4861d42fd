/*
 * Shared list screen for mailbox folders. Subclasses supply the title, mailbox name and presenter,
 * while this class handles loading, paging, item taps and the delete, remark, move and forward
 * dialogs. initData builds the lists and adapter, then calls getInfoFromArgument and getPresenter
 * before the first list and case requests. List data returns through getDataList and getCaseList,
 * and handle results return through the Succeed callbacks, which update mDataList in place.
 * Screens opened under REQUEST_CODE trigger a reload on RESULT_OK, which this activity also passes
 * on to its own caller.
 */
package com.jaltelor.imc.email.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.EmailDetailActivity;
import com.jaltelor.imc.email.EmailFlag;
import com.jaltelor.imc.email.OuterEmailDetailActivity;
import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.email.model.EmailClassifyBean;
import com.jaltelor.imc.email.model.EmailDetailBean;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.presenter.EmailHandlePresenter;
import com.jaltelor.imc.email.presenter.EmailHandlePresenterImpl;
import com.jaltelor.imc.email.presenter.EmailListAdapter;
import com.jaltelor.imc.email.presenter.EmailListPresenter;
import com.jaltelor.imc.email.send.TransmitInnerEmailActivity;
import com.jaltelor.imc.email.send.TransmitOutEmailActivity;
import com.jaltelor.imc.email.view.EmailHandleView;
import com.jaltelor.imc.email.view.EmailListView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.DeleteEmailDialogFragment;
import com.jaltelor.imc.util.dialog.EmailMoreHandleDialogFragment;
import com.jaltelor.imc.util.dialog.MoveEmailDialogFragment;
import com.jaltelor.imc.util.dialog.RemarkEmailDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.ListViewForScrollView;
import com.jaltelor.imc.util.views.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱列表页
 */
public abstract class BaseEmailListActivity extends BaseActivity
    implements EmailListView, EmailHandleView {

    /**
     * Request code for detail and draft screens. Only a result with this code and RESULT_OK causes
     * a reload.
     */
    protected static final int REQUEST_CODE = 1;
    protected EmailListAdapter mAdapter;
    protected TextView mAllRead;
    private GifView gifView;
    private ListViewForScrollView mListView;
    private LinearLayout mReturnLl;
    private PullToRefreshView mPullToRefreshLl;
    private ScrollView mScrollView;
    protected TextView mTitleTv;
    private RelativeLayout mRelative_no_content_imag;
    private RelativeLayout mRlativeLayout_loading;
    /**
     * Never moves past 1, only being reset to 1. Paging works by growing mPageSize instead of
     * asking for the next page.
     */
    private int mPage = 1;
    /**
     * Rows asked per request. It is 10 at start and after a pull from the top, plus 10 for each
     * pull from the bottom, so three pulls down ask for page 1 with 40 rows.
     */
    private int mPageSize = 10;
    /**
     * Backs the adapter, so it is cleared and refilled in place rather than replaced.
     */
    protected List<EmailListBean> mDataList;

    protected EmailListPresenter mPresenter;
    private Handler mHandler;
    private Handler handler;
    protected List<CaseBean> mCaseList;
    /**
     * Set once an unread row is opened, and never reset in this class.
     */
    protected boolean mHasClickUnReadEmail;
    protected String mEmailName;
    /**
     * Folder id as a string, set by subclasses. The all-read tap parses it with Integer.parseInt
     * when inOrOut is 0 or 1, so it must hold an integer there.
     */
    protected String mId;
    private EmailHandlePresenter mEmailHandlePresenter;
    /**
     * Holds the folders offered by the move dialog and passed to detail screens.
     * getInfoFromArgument replaces it with the intent's listInner.
     */
    protected List<EmailClassifyBean> mInnerList;
    //0是内部邮箱收件箱，2是所有邮箱收件箱
    protected int inOrOut = -1;

    /**
     * Passing RESULT_OK on lets the screen that opened this list refresh too. The reload keeps the
     * current mPageSize, so rows loaded by earlier pulls stay in view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                setResult(RESULT_OK);
                mPage = 1;
                mPresenter.sendRequest(mPage, mPageSize);
            }
        }
    }

    @Override protected void initContentView() {
        setContentView(R.layout.activity_email_list);
    }

    @Override protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mAllRead = (TextView) findViewById(R.id.tv_all_read);
        mListView = (ListViewForScrollView) findViewById(R.id.listview_email);
        mPullToRefreshLl = (PullToRefreshView) findViewById(R.id.ll_all);
        mScrollView = (ScrollView) findViewById(R.id.sc_message);
        mScrollView.smoothScrollBy(0, 0);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mRelative_no_content_imag = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        mRlativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        gifView= (GifView) findViewById(R.id.gif1);
        // The loading animation shows until getDataList hides its container.
        gifView.setMovieResource(R.drawable.img_loading);
    }

    /**
     * The adapter must exist before setAdapter. getInfoFromArgument must run before getPresenter
     * because a presenter may need mId, and mPresenter must be set before the two requests at the
     * end.
     */
    @Override public void initData() {
        mHandler = new Handler();
        mDataList = new ArrayList<>();
        mCaseList = new ArrayList<>();
        // Placeholder only; getInfoFromArgument replaces it with the list from the intent.
        mInnerList = new ArrayList<>();
        mEmailHandlePresenter = new EmailHandlePresenterImpl(this);
        mAdapter = new EmailListAdapter(mDataList, this);
        mListView.setAdapter(mAdapter);

        getInfoFromArgument();
        getPresenter();
        mPresenter.sendRequest(mPage, mPageSize);
        mPresenter.sendCaseRequest();
    }

    @Override protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BaseEmailListActivity.this.finish();
            }
        });

        // A pull from the top goes back to 10 rows. The request and onHeaderRefreshComplete both
        // run after a 1000 ms delay, so the spinner closes as soon as the request is sent, not
        // when its reply arrives.
        mPullToRefreshLl.setOnHeaderRefreshListener(
            new PullToRefreshView.OnHeaderRefreshListener() {
                @Override public void onHeaderRefresh(PullToRefreshView view) {
                    mPageSize = 10;
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            mPresenter.sendRequest(mPage, mPageSize);
                            mPullToRefreshLl.onHeaderRefreshComplete();
                        }
                    }, 1000);
                }
            });

        // A pull from the bottom asks page 1 again with 10 more rows, so 20 becomes 30.
        // getDataList then replaces the whole list with the reply.
        mPullToRefreshLl.setOnFooterRefreshListener(
            new PullToRefreshView.OnFooterRefreshListener() {
                @Override public void onFooterRefresh(PullToRefreshView view) {
                    mPageSize += 10;
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            mPresenter.sendRequest(mPage, mPageSize);
                            mPullToRefreshLl.onFooterRefreshComplete();
                        }
                    }, 1000);
                }
            });

        // Goes through setOnItemClick so subclasses can override it, as the draft box does.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setOnItemClick(position);
            }
        });

        // The button stays disabled until setAllRead runs, which blocks repeat taps while a
        // request is pending. inOrOut picks the arguments: 0 sends (-1, folder id), 1 sends
        // (folder id, 0) and 2 sends (-2, 0), while any other value sends nothing.
        mAllRead.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mAllRead.setEnabled(false);
                if (inOrOut == 0) {
                    mPresenter.setEmailAllRead(-1, Integer.parseInt(mId));
                } else if (inOrOut == 1) {
                    mPresenter.setEmailAllRead(Integer.parseInt(mId), 0);
                } else if (inOrOut == 2) {
                    mPresenter.setEmailAllRead(-2, 0);
                }
            }
        });
    }

    /**
     * 设置全部已读的返回数据
     * @param result
     */
    @Override public void setAllRead(boolean result, String message) {
        mAllRead.setEnabled(true);
        if (result) {
            mPresenter.sendRequest(mPage, mPageSize);
        } else {
            MyConfig.makeToast(message);
        }
    }

    /**
     * 获取邮件列表
     * @param list
     */
    @Override public void getDataList(List<EmailListBean> list, boolean hasNext, int total) {
        // The loading view is hidden for any result. The pull view gets the requested size and the
        // returned count, for example 20 asked and 14 returned. The empty-state view is only ever
        // hidden here. A null list leaves the shown rows as they are.
        mRlativeLayout_loading.setVisibility(View.GONE);
        if (list != null) {
            mDataList.clear();
            mPullToRefreshLl.setSize(mPageSize);
            mPullToRefreshLl.setDataCount(list.size());
            if (list.size() > 0) {
                mRelative_no_content_imag.setVisibility(View.GONE);
            }
            mDataList.addAll(list);

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取案件
     * @param list
     */
    @Override public void getCaseList(List<CaseBean> list) {
        // Cleared and refilled rather than reassigned, because this same list object is handed to
        // the remark dialog and to detail screens.
        mCaseList.clear();
        mCaseList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除邮件后的回调
     * @param emailListBean
     */
    @Override public void deleteEmailSucceed(EmailListBean emailListBean) {
        // List.remove(Object) drops the first row equal to the bean. Removing an unread row sets
        // RESULT_OK so the caller refreshes, and the adapter is attached again instead of being
        // notified.
        mDataList.remove(emailListBean);
        if (emailListBean.getIsRead() == EmailFlag.UNREAD) {
            setResult(RESULT_OK);
        }
        mListView.setAdapter(mAdapter);
    }

    /**
     * 备注后的回调
     * @param emailListBean
     * @param caseBean
     */
    @Override
    public void remarkEmailSucceed(EmailListBean emailListBean, CaseBean caseBean) {
        // The bean is changed in place, so the row shows the new case after the adapter refresh
        // with no reload.
        emailListBean.setCaseId(caseBean.getCaseId());
        emailListBean.setCaseName(caseBean.getCaseName());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 转发要先获取邮件详情的接口
     * @param bean 邮件详情
     */
    @Override public void getTransmitEmailInfoSucceed(EmailDetailBean bean) {
        // Both forward screens start with startActivity, not for a result, so coming back from
        // them does not reload this list.
        Bundle bundle = new Bundle();
        bundle.putString("Kind", "转发");
        bundle.putSerializable("emailDetailBean", bean);
        if (bean.getOuterMailId() == null) {//说明是内部邮件的转发
            Intent intent = new Intent(this, TransmitInnerEmailActivity.class);
            intent.putExtra("extra", bundle);
            startActivity(intent);
        } else {//外部邮件的转发
            Intent intent = new Intent(this, TransmitOutEmailActivity.class);
            intent.putExtra("extra", bundle);
            startActivity(intent);
        }
    }

    /**
     * 移动成功后的回调
     * @param emailListBean
     */
    @Override public void moveEmailSucceed(EmailListBean emailListBean) {
        // Only the local row is removed; no new list request is sent.
        mDataList.remove(emailListBean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除邮件
     * @param emailListBean
     */
    @Override public void getDeleteDialogFragment(final EmailListBean emailListBean) {
        // As on the detail: the dialog offers 删除 here, 恢复 and 彻底删除 in the recycle box.
        DeleteEmailDialogFragment d = new DeleteEmailDialogFragment();
        // The flag the dialog returns goes unchanged to deleteEmail, and success is reported
        // through deleteEmailSucceed.
        Bundle b = new Bundle();
        b.putBoolean(DeleteEmailDialogFragment.KEY_RECYCLE, isRecycle());
        d.setArguments(b);
        d.show(getSupportFragmentManager(), "dialogFragment");
        getFragmentManager().executePendingTransactions();
        d.setCancelable(false);
        d.setOnDeleteListener(new DeleteEmailDialogFragment.OnDeleteListener() {
            @Override public void delete(int flag) {
                mEmailHandlePresenter.deleteEmail(flag, emailListBean);
            }
        });
    }

    /**
     * 备注邮件
     * @param emailListBean
     */
    @Override public void getRemarkDialogFragment(final EmailListBean emailListBean) {
        RemarkEmailDialogFragment r = new RemarkEmailDialogFragment();
        Bundle b = new Bundle();
        // The cast holds because initData builds mCaseList as an ArrayList. The dialog lists these
        // cases, and the chosen one goes to remarkEmail with this row.
        b.putSerializable("listCase", (Serializable) mCaseList);
        r.setArguments(b);
        r.show(getSupportFragmentManager(), "dialogFragment");
        getFragmentManager().executePendingTransactions();
        r.setCancelable(false);
        r.setOnItemClickListener(new RemarkEmailDialogFragment.OnItemClickListener() {
            @Override public void onItemClick(CaseBean caseBean) {
                mEmailHandlePresenter.remarkEmail(caseBean, emailListBean);
            }
        });
    }

    /**
     * 移动邮件
     * @param emailListBean
     */
    @Override public void getMoveDialogFragment(final EmailListBean emailListBean) {
        MoveEmailDialogFragment m = new MoveEmailDialogFragment();
        Bundle b = new Bundle();
        // mInnerList comes from the intent, minus the current folder in the inner inbox. The id
        // the dialog returns is the target passed to moveEmail.
        b.putSerializable("listInner", (Serializable) mInnerList);
        m.setArguments(b);
        m.show(getSupportFragmentManager(), "dialogFragment");
        getFragmentManager().executePendingTransactions();
        m.setCancelable(false);
        m.setMyOnItemClickListener(new MoveEmailDialogFragment.MyOnItemClickListener() {
            @Override public void onItemClick(int id) {
                mEmailHandlePresenter.moveEmail(id, emailListBean);
            }
        });
    }

    /**
     * 更多功能
     */
    @Override public void getMoreDialogFragment(final EmailListBean emailListBean) {
        // Only forward and move act. INFO, 3 and any other id do nothing here.
        EmailMoreHandleDialogFragment e = new EmailMoreHandleDialogFragment();
        e.show(getSupportFragmentManager(), "dialogFragment");
        getFragmentManager().executePendingTransactions();
        e.setCancelable(false);
        e.setOnClickListener(new EmailMoreHandleDialogFragment.OnClickListener() {
            @Override public void onClick(int id) {
                switch (id) {
                    case EmailMoreHandleDialogFragment.TRANSMIT://转发
                        transmit(emailListBean);
                        break;
                    case EmailMoreHandleDialogFragment.MOVE:
                        // Move reuses the direct move dialog for the same row.
                        getMoveDialogFragment(emailListBean);
                        break;
                    case EmailMoreHandleDialogFragment.INFO:
                        break;
                    case 3:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 转发邮件
     * @param emailListBean
     */
    @Override public void transmit(EmailListBean emailListBean) {
        // Forwarding needs the full detail first. The presenter's reply opens the forward screen
        // through getTransmitEmailInfoSucceed, and mEmailName goes along with the request.
        mEmailHandlePresenter.transmitEmail(emailListBean, mEmailName);
    }

    /**
     * 监听item的点击
     * @param position 点击的position
     */
    protected void setOnItemClick(int position) {
        // An unread row is marked read locally before the detail opens, and RESULT_OK is set so
        // the caller can refresh.
        EmailListBean emailListBean = mDataList.get(position);
        if (emailListBean.getIsRead() == EmailFlag.UNREAD) {
            emailListBean.setIsRead(EmailFlag.READ);
            mHasClickUnReadEmail = true;
            setResult(RESULT_OK);
            mAdapter.notifyDataSetChanged();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("listInner", (Serializable) mInnerList);
        bundle.putSerializable("listCase", (Serializable) mCaseList);
        bundle.putSerializable("emailListBean", emailListBean);
        bundle.putInt("position", position);
        bundle.putString("emailName", mEmailName);
        bundle.putBoolean("isRecycle", isRecycle());

        // A negative id means an outer mail: -5 opens OuterEmailDetailActivity, while 0 or 12
        // opens EmailDetailActivity. Both start under REQUEST_CODE.
        Intent intent = new Intent();
        if (emailListBean.getId() < 0) {
            intent.setClass(this, OuterEmailDetailActivity.class);
        } else {
            intent.setClass(this, EmailDetailActivity.class);
        }
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Recycle-box subclasses return true, and the value reaches the delete dialog and the detail
     * bundle.
     */
    protected boolean isRecycle() {
        return false;
    }

    /**
     * Subclasses call this first and then read more extras. The unchecked cast expects a List of
     * EmailClassifyBean under listInner, and getSerializable leaves the field null if that key is
     * missing.
     */
    protected void getInfoFromArgument() {
        mInnerList = (List<EmailClassifyBean>) getIntent().getBundleExtra("extra").getSerializable(
            "listInner");
    }

    /**
     * Must assign mPresenter. initData calls it after getInfoFromArgument and then uses mPresenter
     * at once.
     */
    protected abstract void getPresenter();

}
