/*
 * Hosts a two-tab screen, "under way" and "closed", each backed by a BaseStuffFragment from
 * StuffFragmentFactory in the frame_layout_my container. The under-way fragment is added when data
 * is initialised. The closed fragment is created on the first tap of its tab. After that, tab taps
 * only show one fragment and hide the other. Which tab is current is tracked by the selected state
 * of the two tab TextViews. When an activity started from the add button returns RESULT_OK, that
 * state decides which fragment reloads through sendRequest.
 */
package com.jaltelor.imc.email.stuff;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.stuff.fragement.BaseStuffFragment;
import com.jaltelor.imc.util.base.BaseActivity;

/**
 * 简述：工作台—公文收发—收文登记
 */
public class GatherStuffActivity extends BaseActivity {

    private LinearLayout mReturnLl;
    private TextView mUnderWayTv,mClosedTv;
    private ImageView mAddIv,mSearchIv;
    /**
     * Reassigned for every tab switch, because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction transaction; // 动态加载 Fragment 使用

    /**
     * Index 0 holds the under-way fragment and index 1 the closed one. Index 1 stays null until
     * the closed tab is first tapped.
     */
    private BaseStuffFragment[] mFileFragments; // 收发通知 Fragment
    private StuffFragmentFactory mFactory;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any activity that returns RESULT_OK here triggers a
        // reload. Index 1 is non-null whenever mClosedTv is selected, because it is created before
        // that tab is selected.
        if (resultCode == RESULT_OK) {
            if (mUnderWayTv.isSelected()) {
                mFileFragments[0].sendRequest();
            } else {
                mFileFragments[1].sendRequest();
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_gather_stuff);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mUnderWayTv = (TextView) findViewById(R.id.under_way_tv);
        mClosedTv = (TextView) findViewById(R.id.closed_tv);
        mAddIv = (ImageView) findViewById(R.id.iv_add);
        mSearchIv = (ImageView) findViewById(R.id.iv_search);
        // Marks the under-way tab as current before any fragment exists, to match
        // setDefaultFragment showing index 0 first.
        mUnderWayTv.setSelected(true);
    }

    @Override
    public void initData() {
        mFileFragments = new BaseStuffFragment[2];
        mFactory = new StuffFragmentFactory();
        setDefaultFragment();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mUnderWayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the under-way fragment is hidden, so tapping the tab already
                // shown does nothing. Index 1 may still be null if the closed tab was never
                // opened, hence the null check.
                if (mFileFragments[0].isHidden()) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.show(mFileFragments[0]);
                    if (mFileFragments[1] != null) {
                        transaction.hide(mFileFragments[1]);
                    }
                    transaction.commit();
                    mUnderWayTv.setSelected(true);
                    mClosedTv.setSelected(false);
                }
            }
        });
        mClosedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null index 1 means the tab was never opened. The fragment is created, added
                // and shown, and index 0 is hidden, all in one commit. Later taps only toggle
                // visibility, so each fragment keeps its loaded state instead of being rebuilt.
                if (mFileFragments[1] == null || mFileFragments[1].isHidden()) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    if (mFileFragments[1] == null) {
                        mFileFragments[1] = mFactory.createFragment(StuffFragmentFactory.CLOSED);
                        transaction.add(R.id.frame_layout_my, mFileFragments[1]);
                        transaction.show(mFileFragments[1]);
                        transaction.hide(mFileFragments[0]).commit();
                    } else {
                        transaction.show(mFileFragments[1]);
                        transaction.hide(mFileFragments[0]).commit();
                    }
                    mClosedTv.setSelected(true);
                    mUnderWayTv.setSelected(false);
                }
            }
        });
        mSearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GatherStuffActivity.this,StuffSearchActivity.class));
            }
        });
        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code is BaseStuffFragment.EDIT_RESULT_CODE, but onActivityResult
                // does not check it.
                startActivityForResult(new Intent(GatherStuffActivity.this,CreateStuffFileClassifyActivity.class),
                        BaseStuffFragment.EDIT_RESULT_CODE);
            }
        });
    }

    /**
     * 设置默认的 Fragment
     */
    private void setDefaultFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        mFileFragments[0] = mFactory.createFragment(StuffFragmentFactory.UNDER_WAY);

        // The click handlers read mFileFragments[0], so they depend on this fragment having been
        // created here.
        transaction.add(R.id.frame_layout_my, mFileFragments[0]).commit();
    }
}
