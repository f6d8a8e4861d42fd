/*
 * Shows a searchable file list with pull-down refresh and pull-up load-more, passing each query to
 * a SearchFilePresenter built with this activity as its SearchFileView. A search click stores the
 * typed keyword and requests results at once, while a refresh gesture first adjusts the request
 * size and then repeats the request 200 ms later. Results come back through getFileListResponse,
 * which refills the list shown by the adapter or hides the list when nothing arrives. initData
 * needs the views found by initFindView, and initEvent needs the presenter created in initData.
 */
package com.jaltelor.imc.publicfile;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.publicfile.adapter.PublicFileListAdapter;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.prsenter.SearchFilePresenter;
import com.jaltelor.imc.publicfile.prsenter.SearchFilePresenterImp;
import com.jaltelor.imc.publicfile.view.SearchFileView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.views.BothListView;
import com.jaltelor.imc.util.views.IconCenterEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchFileActivity extends BaseActivity implements SearchFileView {

    private LinearLayout mReturnLl;
    private IconCenterEditText mSearchEd;
    private TextView mCancelTv;
    private BothListView mListView;
    private PublicFileListAdapter mAdapter;
    private List<FileBean> mFileList;
    private SearchFilePresenter mPresenter;

    /**
     * Nothing in this class changes mPage, so every request asks for page 1, and the amount loaded
     * is controlled through mSize.
     */
    private int mPage = 1;
    /**
     * Starts at 20. Each pull-up adds 10 (20, 30, 40…) and a pull-down resets it to 10, so "load
     * more" asks for a larger first page.
     */
    private int mSize = 20;
    private String keyWord;   //搜索关键词
    /**
     * Nothing in this class assigns this field, so requests send the int default of 0.
     */
    private int fileClassifyId;  //分类id

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_search_file);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSearchEd = (IconCenterEditText) findViewById(R.id.edt_search);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mListView = (BothListView) findViewById(R.id.listView_search);
    }

    @Override
    public void initData() {
        // Enables both pull directions, and onRefresh checks this flag before treating a footer
        // pull as load-more.
        mListView.BOTH = true;

        // This same list object is handed to the adapter and is later cleared and refilled in
        // place, never replaced.
        mFileList = new ArrayList<>();
        mAdapter = new PublicFileListAdapter(mFileList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);

        // presenter
        mPresenter = new SearchFilePresenterImp(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // A footer pull only counts as load-more while BOTH is set; otherwise a header pull resets
        // the size.
        mListView.setOnRefreshListener(new BothListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新或者上拉加载
                if (mListView.mIsRefreshableFooter && mListView.BOTH) {
                    //load more data
                    mSize = mSize + 10;
                } else if (mListView.mIsRefreshable) {
                    mSize = 10;
                    //refresh get latest data
                }

                // The delayed request uses whatever keyWord holds, which is null until the first
                // search click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.getSearchList(mPage, mSize, keyWord, fileClassifyId);
                    }
                }, 200);
            }
        });

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSearchEd.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                // The keyword is read only here, so later refreshes repeat the last submitted
                // search even if the field text has changed.
                keyWord = mSearchEd.getText().toString();
                mPresenter.getSearchList(mPage,mSize,keyWord,fileClassifyId);
            }
        });

    }

    @Override
    public void getFileListResponse(List<FileBean> list, String msg) {
        // Runs first so the refresh indicator stops even when the result is null or empty.
        mListView.onRefreshComplete();

        // A null or empty result hides the list without clearing mFileList, so the previous
        // results stay in the adapter's data.
        if(list!=null && list.size()>0){

            mFileList.clear();
            mFileList.addAll(list);
            mAdapter.notifyDataSetChanged();

            mListView.setVisibility(View.VISIBLE);
        }else{
            mListView.setVisibility(View.GONE);
        }
    }
}
