/*
 * Search screen for mail. The user types a keyword or picks one from the saved history, and picks
 * one of four field tabs. The presenter is then asked for matches, which come back through
 * getSearchList into the adapter's list. More results are loaded by growing the requested size in
 * steps of ten while the page stays 0, and a pull-down resets the size to ten. Case data fetched
 * at start, and the classify list from the launching intent, are handed to the detail screen
 * opened on item click. initFindView must run before initData, and initData before initEvent,
 * since each uses fields the one before sets.
 */
package com.jaltelor.imc.email;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.email.model.EmailClassifyBean;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.model.EmailSearchBean;
import com.jaltelor.imc.email.presenter.EmailSearchAdapter;
import com.jaltelor.imc.email.presenter.EmailSearchPresenter;
import com.jaltelor.imc.email.presenter.EmailSearchPresenterImp;
import com.jaltelor.imc.email.view.EmailSearchView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.BothListView;
import com.jaltelor.imc.util.views.PasteEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmailSearchActivity extends BaseActivity implements EmailSearchView {

    private static final int REQUEST_CODE = 1;
    private TextView mCancel;//取消
    private ImageView mDeleteIv;
    private ScrollView mAllHistoryLl;
    private PasteEditText mSearchEdit;
    private LinearLayout mHistoryLl;
    private LinearLayout mBackLl;
    private TextView mThemeTv;
    private TextView mContentTv;
    private TextView mSenderTv;
    private TextView mReceiverTv;
    private BothListView mListView;
    /**
     * Passed as the page on every request; nothing here changes it, so more results come only from
     * a larger mSize.
     */
    private int mPage = 0;
    /**
     * Number of results requested; reset to 10 on a new search or tab and raised by 10 on a footer
     * refresh.
     */
    private int mSize = 10;
    private String mKeyWord;
    private List<EmailClassifyBean> mInnerList;
    private List<String> mHistoryList;
    private List<CaseBean> mCaseList;
    private List<TextView> mTextViews;
    /**
     * Binary string of tab selections, rebuilt by sendRequest before each request.
     */
    private String search = "";
    /**
     * Index into mTextViews of the one selected field tab.
     */
    private int mSelectPosition = 0;
    private EmailSearchAdapter mAdapter;
    private EmailSearchPresenter mPresenter;
    private List<EmailSearchBean> mSearchList;

    @Override
    public void initData() {
        Bundle extra = getIntent().getBundleExtra("extra");
        // The launching intent must carry a bundle under "extra" holding "listInner"; without that
        // bundle this line throws.
        mInnerList = (List<EmailClassifyBean>) extra.getSerializable("listInner");
        // Lets the refresh listener treat footer pulls as load-more.
        mListView.BOTH = true;
        mCaseList = new ArrayList<>();
        mTextViews = new ArrayList<>();
        mSearchList = new ArrayList<>();
        // The order of these four adds fixes each tab's bit in sendRequest: theme 1, content 2,
        // sender 4, receiver 8.
        mTextViews.add(mThemeTv);
        mTextViews.add(mContentTv);
        mTextViews.add(mSenderTv);
        mTextViews.add(mReceiverTv);
        // The first tab (theme) starts selected.
        mTextViews.get(mSelectPosition).setSelected(true);
        mAdapter = new EmailSearchAdapter(mSearchList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mPresenter = new EmailSearchPresenterImp(this);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_email_search);
    }

    @Override
    protected void initFindView() {
        mSearchEdit = (PasteEditText) findViewById(R.id.edt_search);
        mDeleteIv = (ImageView) findViewById(R.id.search_delete_iv);
        mCancel = (TextView) findViewById(R.id.cancel_tv);
        mAllHistoryLl = (ScrollView) findViewById(R.id.all_history_ll);
        mBackLl = (LinearLayout) findViewById(R.id.background_ll);
        mHistoryLl = (LinearLayout) findViewById(R.id.ll_history);
        mThemeTv = (TextView) findViewById(R.id.tv_theme);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        mSenderTv = (TextView) findViewById(R.id.tv_sender);
        mReceiverTv = (TextView) findViewById(R.id.tv_receiver);
        mListView = (BothListView) findViewById(R.id.listView);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Fetches cases up front so they are ready to pass along when a result is opened.
        mPresenter.sendCaseRequest();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmailListBean emailListBean = new EmailListBean();
                // Clicked positions are one ahead of mSearchList, so position 1 is the first
                // result.
                EmailSearchBean bean = mSearchList.get(position - 1);
                emailListBean.setId(bean.getID());
                emailListBean.setDate(bean.getDate());
                // An RType of 2 or less is marked as inbox (1), anything higher as 2.
                emailListBean.setIsInBox(bean.getRType() <= 2 ? 1 : 2);
                emailListBean.setName(bean.getTitle());
                emailListBean.setSubject(bean.getSubject());
                Bundle bundle = new Bundle();
                bundle.putSerializable("listInner", (Serializable) mInnerList);
                bundle.putSerializable("listCase", (Serializable) mCaseList);
                bundle.putSerializable("emailListBean", emailListBean);
                bundle.putInt("position", 0);
                bundle.putBoolean("isRecycle", false);
                Intent it = new Intent();
                // Negative ids open the outer mail screen, all others the regular detail screen.
                if (emailListBean.getId() < 0){
                    it.setClass(EmailSearchActivity.this, OuterEmailDetailActivity.class);
                }else {
                    it.setClass(EmailSearchActivity.this, EmailDetailActivity.class);
                }
                it.putExtra("extra", bundle);
                startActivityForResult(it, REQUEST_CODE);
            }
        });
        for (int i = 0; i < mTextViews.size(); i++) {
            final int finalI = i;
            mTextViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old tab is deselected first so only one tab stays selected, which keeps
                    // the field code a single bit.
                    mTextViews.get(mSelectPosition).setSelected(false);
                    mSelectPosition = finalI;
                    mTextViews.get(finalI).setSelected(true);
                    mAdapter.setKeyNum(finalI);
                    mSize = 10;
                    sendRequest();
                }
            });
        }
        mSearchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A search makes the box unfocusable, so a touch restores focus, the focus
                // listener below fires again and history is reloaded.
                mSearchEdit.setFocusable(true);
                mSearchEdit.setFocusableInTouchMode(true);
                return false;
            }
        });
        mSearchEdit.setOnSearchClickListener(new PasteEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                mAllHistoryLl.setVisibility(View.GONE);
                mKeyWord = mSearchEdit.getText().toString();
                // Empty input only hides the history, with no save and no request.
                if (!mKeyWord.equals("")){
                    MyConfig.saveMessageSearch(mKeyWord, "search", EmailSearchActivity.this);
                    mAdapter.setKeyWord(mKeyWord);
                    mSize = 10;
                    sendRequest();
                }
                mSearchEdit.setFocusable(false);
                mSearchEdit.setFocusableInTouchMode(false);
            }
        });
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {//获取焦点
                    mHistoryList = MyConfig.readSearchHistory("search", EmailSearchActivity.this);
                    getHistoryView();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mKeyWord = "";
                mSearchEdit.setText("");
                mDeleteIv.setVisibility(View.GONE);
            }
        });
        mListView.setOnRefreshListener(new BothListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A footer pull while BOTH is set loads ten more; a header pull starts again at
                // ten.
                if (mListView.mIsRefreshableFooter && mListView.BOTH) {
                    mSize += 10;
                } else if (mListView.mIsRefreshable) {
                    mSize = 10;
                }
                // The request is sent one second after the refresh gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRequest();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 发送请求
     */
    private void sendRequest() {
        search = "";
        // Each tab prepends its digit, so the last tab ends up leftmost. With the sender tab
        // (index 2) selected the string becomes 0100, giving field code 4.
        for (int i = 0; i < mTextViews.size(); i++) {
            search = Byte.parseByte(mTextViews.get(i).isSelected() ? "1" : "0") + search;
        }
        int i = Integer.parseInt(search, 2);
        mPresenter.sendRequest(mKeyWord, mSize, mPage, i);
    }

    private void getHistoryView() {
        // Rows are rebuilt from scratch each time, so the indexes captured below match the current
        // mHistoryList.
        mHistoryLl.removeAllViews();
        mAllHistoryLl.setVisibility(mHistoryList.size() > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mHistoryList.size(); i++) {
            final View view = LayoutInflater.from(this).inflate(R.layout.item_ll_email_history, mHistoryLl, false);
            mHistoryLl.addView(view);
            final TextView mSearch = (TextView) view.findViewById(R.id.tv_search);
            final ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
            mSearch.setText(mHistoryList.get(i));
            mSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKeyWord = mSearch.getText().toString();
                    mSearchEdit.setText(mKeyWord);
                    mSearchEdit.setSelection(mKeyWord.length());
                    mSearchEdit.setFocusable(false);
                    mSearchEdit.setFocusableInTouchMode(false);
                    mAdapter.setKeyWord(mKeyWord);
                    mSize = 10;
                    sendRequest();
                    mAllHistoryLl.setVisibility(View.GONE);
                }
            });
            final int finalI = i;
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored history is cleared, then written back from the remaining entries
                    // joined by a double-quote character, saving each growing join in turn. If no
                    // entries remain, nothing is written and the rebuild hides the history area.
                    MyConfig.clearEmailSearchHistory("search", EmailSearchActivity.this);
                    mHistoryList.remove(finalI);
                    String hisKey = "";
                    for (int i1 = 0; i1 < mHistoryList.size(); i1++) {
                        String key = mHistoryList.get(i1);
                        if (hisKey.equals("")) {
                            hisKey = key;
                        } else {
                            hisKey = hisKey + "\"" + key;
                        }
                        MyConfig.saveMessageSearch(hisKey, "search", EmailSearchActivity.this);
                    }
                    getHistoryView();
                }
            });
        }
    }

    @Override
    public void getSearchList(List<EmailSearchBean> list, int i, String msg) {
        // Ends the refresh animation before either the early return or the list update.
        mListView.onRefreshComplete();
        if (list != null) {
            // When i plus 10 is below mSize, the last request already brought every result, so
            // the shown results stay. For example, with mSize 30 and i 15, 25 is below 30.
            if (i + 10 < mSize) {
                mAdapter.notifyDataSetChanged();
                return;
            }
            mSearchList.clear();
            mSearchList.addAll(list);
        } else {
            // A null list means the request failed: results are cleared and msg is shown.
            mSearchList.clear();
            MyConfig.makeToast(msg);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCaseList(List<CaseBean> list, String msg) {
        // Cases are kept for the detail screen; a null list keeps the old cases and shows msg.
        if (list != null){
            mCaseList.clear();
            mCaseList.addAll(list);
        }else {
            MyConfig.makeToast(msg);
        }
    }

}
