/*
 * Lists units in two sections: units whose phoneNew is not empty, and units whose phoneNew is
 * empty. The first load asks for page 1 with size 10. Pull-down asks again with size 10, and each
 * pull-up adds 10 to the size. The presenter sends the list back through getUnitBeanList. Add and
 * edit screens are started for a result, and an OK result is passed on before this screen closes.
 * Tapping the search header puts the search fragment into the frame. Every touch event is first
 * handed to listeners registered through registerMyOnTouchListener, which is how that fragment
 * hides the keyboard.
 */
package com.jaltelor.imc.sign.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.sign.sign.presenter.SelUnitAdapter;
import com.jaltelor.imc.sign.sign.presenter.SignSelUnitPresenter;
import com.jaltelor.imc.sign.sign.presenter.SignSelUnitPresenterImpl;
import com.jaltelor.imc.sign.sign.view.SignSelUnitView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.ListViewForScrollView;
import com.jaltelor.imc.util.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class SignSelUnitActivity extends BaseActivity implements SignSelUnitView{


    private GifView gifView;
    private PullToRefreshView mPullToRefreshLl;
    private ListViewForScrollView mMyListView,mPublicListView;
    private SelUnitAdapter mMyAdapter,mPubAdapter;
    private LinearLayout mReturnLl,mMyLl,mPubLl;
    private FrameLayout frameLayout;
    private Handler handler;
    private int mPage = 1;
    /**
     * Number of units requested. Paging grows this value while mPage stays at 1.
     */
    private int mSize = 10;
    private SignSelUnitPresenter mPresenter;
    /**
     * Holds the whole last response. The two lists below split it by phoneNew.
     */
    protected List<UnitBean> mUnitBeanList;
    protected List<UnitBean> mMyUnitBeanList;
    protected List<UnitBean> mPubUnitBeanList;
    private RelativeLayout relativeLayout_loading, relative_no_content_imag,mHeaderView;
    private ScrollView mScroll;
    private TextView mAddTv;

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through, and the screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //新建外出单位
                case 0:
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                //编辑外出单位
                case 1:
                    // Edits started from the search fragment use the same request code 1, so they
                    // also end here and close this screen.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_sel_unit);
    }

    @Override
    protected void initFindView() {
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        relative_no_content_imag = (RelativeLayout)findViewById(R.id.relative_no_content_imag);
        relative_no_content_imag.setVisibility(View.GONE);
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
        mReturnLl = (LinearLayout)findViewById(R.id.ll_return);
        mPubLl = (LinearLayout)findViewById(R.id.pub_ll);
        mMyLl = (LinearLayout)findViewById(R.id.my_ll);
        mPullToRefreshLl = (PullToRefreshView)findViewById(R.id.ll_all);
        frameLayout = (FrameLayout)findViewById(R.id.fl_all);
        mScroll = (ScrollView)findViewById(R.id.my_Scroll);
        //初始化scrollView滑动位置
        mScroll.smoothScrollTo(0, 0);
        mAddTv = (TextView)findViewById(R.id.tv_add);
        mMyListView = (ListViewForScrollView) findViewById(R.id.listView_my);
        mPublicListView = (ListViewForScrollView) findViewById(R.id.listView_public);
        mHeaderView = (RelativeLayout) findViewById(R.id.search_view);
    }

    @Override
    public void initData() {
        mUnitBeanList = new ArrayList<>();
        mMyUnitBeanList = new ArrayList<>();
        mPubUnitBeanList = new ArrayList<>();
        // Each adapter keeps its list instance, and getUnitBeanList clears and refills these
        // instances in place. Replacing a list would break the link to its adapter.
        mMyAdapter = new SelUnitAdapter(mMyUnitBeanList);
        mPubAdapter = new SelUnitAdapter(mPubUnitBeanList);
        mMyListView.setAdapter(mMyAdapter);
        mPublicListView.setAdapter(mPubAdapter);
        mPresenter = new SignSelUnitPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        // Loads the list once, with page 1 and size 10, before the listeners below are set.
        mPresenter.getUnitInfo(mPage, mSize);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //下拉刷新
        mPullToRefreshLl.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-down resets the size, so the list falls back to the first 10 units.
                        mSize = 10;
                        mPresenter.getUnitInfo(mPage, mSize);
                        // Marks the refresh done as soon as the request is sent, not when
                        // getUnitBeanList gets the data.
                        mPullToRefreshLl.onHeaderRefreshComplete();
                    }
                }, 1000);
            }
        });

        //上拉加载
        mPullToRefreshLl.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-up asks for page 1 again with a larger size, rather than the next
                        // page. Example: sizes go 10, 20, 30 on successive pulls.
                        mSize += 10;
                        mPresenter.getUnitInfo(mPage, mSize);
                        mPullToRefreshLl.onFooterRefreshComplete();

                    }
                }, 1000);
            }
        });

        mAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignSelUnitActivity.this, AddUnitActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开搜索页面
                if (mPubUnitBeanList != null) {
                    // The add button is hidden while the search fragment fills fl_all.
                    mAddTv.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    SignSearchUnitFragment searchFragment = new SignSearchUnitFragment();
                    // Each tap builds a new fragment, and replace swaps out any earlier one.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_all, searchFragment).commit();
                }
            }
        });

        //相应item点击事件
        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(SignSelUnitActivity.this, EditUnitActivity.class);
                // These lists have no header rows, so position indexes the list directly.
                intent.putExtra("bean", mMyUnitBeanList.get(position));
                startActivityForResult(intent, 1);
            }
        });
        //相应item点击事件
        mPublicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(SignSelUnitActivity.this, EditUnitActivity.class);
                intent.putExtra("bean", mPubUnitBeanList.get(position));
                startActivityForResult(intent, 1);
            }
        });
    }
    /**
     * Item点击事件
     */
    protected void onItemClick(int position) {
        // The position - 1 offset counts row 0 as a header, and it indexes the combined
        // mUnitBeanList, not one of the two sections.
        if (position > 0) {
            Intent intent = new Intent(this, EditUnitActivity.class);
            intent.putExtra("bean", mUnitBeanList.get(position-1));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void getUnitBeanList(List<UnitBean> beenList) {
        // A null list means the request failed: a toast is shown and the old rows stay. The
        // loading view is hidden in both cases.
        if (beenList != null) {
            // The pull view is given the received count and the requested size.
            mPullToRefreshLl.setDataCount(beenList.size());
            mPullToRefreshLl.setSize(mSize);
            mUnitBeanList.clear();
            mUnitBeanList.addAll(beenList);
            mMyUnitBeanList.clear();
            mPubUnitBeanList.clear();
            for (int i=0;i<beenList.size();i++) {
                // A unit with a non-empty phoneNew goes to the first section, and one with an
                // empty phoneNew goes to the public section. Example: phoneNew values "123", "",
                // "" give one unit in the first section and two in the public section.
                if (!beenList.get(i).getPhoneNew().equals("")) {
                    mMyUnitBeanList.add(beenList.get(i));
                } else {
                    mPubUnitBeanList.add(beenList.get(i));
                }
            }

            // A section is hidden when it has no units. The no-content image shows only when the
            // whole response is empty.
            mMyLl.setVisibility(mMyUnitBeanList.size() == 0 ? View.GONE : View.VISIBLE);
            mPubLl.setVisibility(mPubUnitBeanList.size() == 0 ? View.GONE : View.VISIBLE);
            mMyAdapter.notifyDataSetChanged();
            mPubAdapter.notifyDataSetChanged();
            relative_no_content_imag.setVisibility(beenList.size() > 0 ? View.GONE :View.VISIBLE);
        } else {
            MyConfig.makeToast("外出单位获取失败！");
        }
        relativeLayout_loading.setVisibility(View.GONE);
    }

    /**
     * 10 is only the starting capacity, not a limit on listeners.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<>(10);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every listener sees each event before normal dispatch. Their return values are ignored,
        // so the event always goes on to super.
        for (MyOnTouchListener listener : onTouchListeners) {
            if (listener != null) {
                listener.onTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyOnTouchListener {
        /**
         * Returns whether the listener handled the event, though dispatchTouchEvent here ignores
         * that value.
         */
        public boolean onTouch(MotionEvent ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        // Adding the same listener twice means it is called twice per event.
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        // Removes one occurrence of the listener. A listener that was never registered leaves the
        // list unchanged.
        onTouchListeners.remove(myOnTouchListener);
    }

}
