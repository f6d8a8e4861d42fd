/*
 * Searches the in-progress stuff tasks by keyword and shows the matches in a refreshable
 * swipe-menu list. The activity is the view for BaseStuffFragmentPresenterImp: every sendRequest
 * call passes BaseStuffFragment.STUFF_UNDERWAY and gets its rows back through getStuffList, and
 * deleteStuff answers through deleteSuccess. A search runs only when the search action fires with
 * non-empty text. That text is kept in mKeyword and reused by refresh, load more and the reload
 * after an edit. Rows can be opened, edited, deleted after confirmation, or have their temp file
 * downloaded, and each of these reads mBaseStuffBeanList, the same list the adapter shows.
 */
package com.jaltelor.imc.email.stuff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.BaseStuffBean;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.presenter.BaseStuffFragmentPresenter;
import com.jaltelor.imc.email.presenter.BaseStuffFragmentPresenterImp;
import com.jaltelor.imc.email.stuff.adapter.BaseStuffListAdapter;
import com.jaltelor.imc.email.stuff.fragement.BaseStuffFragment;
import com.jaltelor.imc.email.stuff.fragement.StuffUnderWayFragment;
import com.jaltelor.imc.email.view.BaseStuffFragmentView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.PasteEditText;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.jaltelor.imc.util.views.rd.SwipeMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StuffSearchActivity extends BaseActivity implements BaseStuffFragmentView, RefreshSwipeMenuListView.OnRefreshListener{
    private PasteEditText mSearchEdit;
    private ImageView mDeleteIv;
    private TextView mCancel;

    protected RefreshSwipeMenuListView mListView;
    private RelativeLayout mImg_no_content;
    private GifView gifView;
    private RelativeLayout relativeLayout_loading;
    protected BaseStuffFragmentPresenter mPresenter;
    protected List<BaseStuffBean> mBaseStuffBeanList;
    protected BaseStuffListAdapter mAdapter;
    /**
     * The last keyword actually submitted. Refresh, load more and the post-edit reload search with
     * this, not with whatever the field holds now. It starts empty, so a pull before any search
     * sends an empty keyword.
     */
    protected String mKeyword = "";
    protected int pageIndex = 1;
    protected int pageSize = 10;
    private Timer timer;
    /**
     * A copy of the field's text taken at search time. The clear button resets it to empty but
     * leaves mKeyword as it was.
     */
    private String mKeyWord;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_stuff_search);
    }

    @Override
    protected void initFindView() {
        mSearchEdit = (PasteEditText) findViewById(R.id.edt_search);
        mDeleteIv = (ImageView) findViewById(R.id.search_delete_iv);
        mCancel = (TextView) findViewById(R.id.cancel_tv);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
        mListView = (RefreshSwipeMenuListView) findViewById(R.id.listView);
        // Both overlays start hidden because nothing is requested until the first search.
        relativeLayout_loading.setVisibility(View.GONE);
        mImg_no_content.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        mBaseStuffBeanList = new ArrayList<>();
        mPresenter = new BaseStuffFragmentPresenterImp(this);
        // The adapter wraps mBaseStuffBeanList itself, so results are copied into that list in
        // place.
        mAdapter = new BaseStuffListAdapter( mBaseStuffBeanList,2);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setListViewMode(0);
        mListView.setOnRefreshListener(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // show the keyboard shortly after the screen opens
        timer = new Timer();
        // Runs once, 300 ms later, on the Timer's own thread rather than the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)mSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSearchEdit, 0);
            }
        }, 300);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StuffSearchActivity.this, CheckStuffFileActivity.class);
                // The click position here is one past the data index: tapping the first result
                // gives position 1, which reads index 0. The swipe-menu callback below uses its
                // position without this offset.
                intent.putExtra("DocTask_ID", mBaseStuffBeanList.get(position - 1).getDocTask_ID());
                // Always opens the checker with the underway status, the only status this screen
                // searches.
                intent.putExtra("STATUS_CODE", BaseStuffFragment.STUFF_UNDERWAY);
                intent.putExtra("file_name", mBaseStuffBeanList.get(position - 1).getDocTaskName());
                intent.putExtra("period",mBaseStuffBeanList.get(position-1).getPeriod());
                startActivity(intent);
            }
        });
        mListView.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        Intent intent = new Intent(StuffSearchActivity.this, CreateStuffFileClassifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", mBaseStuffBeanList.get(position));
                        intent.putExtra("extra", bundle);
                        // EDIT_RESULT_CODE is the request code. onActivityResult repeats the
                        // search only when the editor returns RESULT_OK.
                        startActivityForResult(intent,BaseStuffFragment.EDIT_RESULT_CODE);
                        break;
                    case 1:
                        // Builds the confirmation text from the row. deleteStuff then asks the
                        // user before any request is sent.
                        String content = StuffUnderWayFragment.getDelString(mBaseStuffBeanList.get(position));
                        deleteStuff(mBaseStuffBeanList.get(position).getDocTask_ID(), position, content);
                        break;
                }
            }
        });
        mAdapter.setOnCheckStuffFileClickListener(new BaseStuffListAdapter.OnCheckStuffFileClickListener() {
            @Override
            public void checkFileClick(int position, RelativeLayout re, TextView tv_file) {
                // StuffSubmitListActivity.downloadFile takes a TaskListBean, so the row's task ID
                // and temp file name are copied into a new one. Only these two fields are filled.
                TaskListBean bean = new TaskListBean();
                bean.setDocTask_ID(mBaseStuffBeanList.get(position).getDocTask_ID());
                bean.setTempFileName(mBaseStuffBeanList.get(position).getTempFileName());
                StuffSubmitListActivity.downloadFile(bean,re,tv_file);
            }
        });

        mSearchEdit.setOnSearchClickListener(new PasteEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                mKeyWord = mSearchEdit.getText().toString();
                // An empty field does nothing: no request is sent, and both the shown results and
                // mKeyword stay as they were.
                if (!mKeyWord.equals("")){
                    mKeyword = mKeyWord;
                    relativeLayout_loading.setVisibility(View.VISIBLE);
                    // Shows the loading overlay, which getStuffList hides when the answer arrives.
                    mPresenter.sendRequest(BaseStuffFragment.STUFF_UNDERWAY,mKeyword,pageIndex,pageSize);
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
            public void onClick(View v) {
                mKeyWord = "";
                mSearchEdit.setText("");
                mDeleteIv.setVisibility(View.GONE);
                // Clearing the text also empties the results locally, without a request. mKeyword
                // keeps the old keyword, so a later pull-to-refresh searches it again.
                mBaseStuffBeanList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete icon is visible only while the field holds at least one character.
                if (mSearchEdit.getText().toString().length() > 0) {
                    mDeleteIv.setVisibility(View.VISIBLE);
                } else {
                    mDeleteIv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit started from the swipe menu triggers a reload, using the same
        // keyword and page size.
        if (resultCode == Activity.RESULT_OK && requestCode==BaseStuffFragment.EDIT_RESULT_CODE){
            mPresenter.sendRequest(BaseStuffFragment.STUFF_UNDERWAY,mKeyword,pageIndex,pageSize);
        }
    }


    /**
     * setCancelable(false) stops back-press and outside touches from closing the dialog, so only
     * its sure or cancel button closes it. position goes to the presenter and comes back in
     * deleteSuccess as the row to remove.
     */
    protected void deleteStuff(final int docTask_id, final int position, String content) {
        final MakeSureDialogFragment mDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("content", content);
        mDialogFragment.setArguments(bundle);
        mDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mDialogFragment.setCancelable(false);
        mDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                mDialogFragment.dismiss();
                mPresenter.deleteStuff(docTask_id, position);
            }
        });
        mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mDialogFragment.dismiss();
            }
        });
    }

    @Override
    public void getStuffList(List<BaseStuffBean> list, String message) {
        if (relativeLayout_loading.getVisibility() == View.VISIBLE) {
            relativeLayout_loading.setVisibility(View.GONE);
        }
        mListView.complete();
        if (list != null) {
            mBaseStuffBeanList.clear();
            mBaseStuffBeanList.addAll(list);
            // list is non-null here, so the empty placeholder shows only for a zero-row result.
            mImg_no_content.setVisibility(list ==null||list.size()>0 ? View.GONE : View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            MyConfig.makeToast(message);
        }
    }

    @Override
    public void deleteSuccess(boolean b, int pos, String message) {
        if (b) {
            // pos is the row index passed to deleteStuff when the menu item was chosen. The row is
            // removed locally, without reloading the search.
            mBaseStuffBeanList.remove(pos);
            mAdapter.notifyDataSetChanged();
        } else {
            MyConfig.makeToast(message);
        }
    }

    @Override
    public void onRefresh() {
        // After 1000 ms, refresh resets pageSize to 10 and searches mKeyword again from the first
        // page.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageSize = 10;
                mPresenter.sendRequest(BaseStuffFragment.STUFF_UNDERWAY, mKeyword, pageIndex, pageSize);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Load more grows the single first page by ten (10, 20, 30 and so on) and fetches
                // it again, replacing the results. pageIndex never changes.
                pageSize = pageSize + 10;
                mPresenter.sendRequest(BaseStuffFragment.STUFF_UNDERWAY, mKeyword, pageIndex, pageSize);
            }
        }, 1000);
    }
}
