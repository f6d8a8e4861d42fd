/*
 * Hosts three reminder tabs (today, history, list) in one container. Each tab fragment is created
 * from RemindFragmentFactory on first selection, and tabs are switched with show and hide so each
 * keeps its state. Index i means the same tab in mLinearLayouts, mLines and mFragments. Whenever a
 * started screen returns RESULT_OK, every created fragment refreshes.
 */
package com.jaltelor.imc.remind;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.umeng.analytics.MobclickAgent;

public class RemindActivity extends BaseActivity {

    /**
     * Request code used by fragments and the search screen when opening a reminder's detail.
     */
    public static final int DETAIL_CODE = 2;
    private static final int ADD_CODE = 1;
    private LinearLayout mReturnLl;
    private LinearLayout mTodayRemindLl;
    private LinearLayout mHistoryRemindLl;
    private LinearLayout mRemindListLl;
    private LinearLayout[] mLinearLayouts;
    private View mTodayRemindLine;
    private View mHistoryRemindLine;
    private View mRemindListLine;
    private View[] mLines;
    private ImageView mAddIv;
    /**
     * Index of the tab currently shown.
     */
    private int mOldPosition;
    private RemindFragmentFactory mFactory;
    /**
     * An entry is null until its tab is first opened, and refresh is skipped for those.
     */
    private BaseRemindFragment[] mFragments;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so RESULT_OK from either the add screen or a detail screen
        // reloads every created tab.
        if (resultCode == RESULT_OK) {
            for (BaseRemindFragment fragment : mFragments) {
                if (fragment != null)
                    fragment.refresh();
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_remind);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mAddIv = (ImageView) findViewById(R.id.iv_add);
        mTodayRemindLl = (LinearLayout) findViewById(R.id.ll_today_remind);
        mHistoryRemindLl = (LinearLayout) findViewById(R.id.ll_history_remind);
        mRemindListLl = (LinearLayout) findViewById(R.id.ll_remind_list);
        mTodayRemindLine = findViewById(R.id.line_today);
        mHistoryRemindLine = findViewById(R.id.line_history);
        mRemindListLine = findViewById(R.id.line_list);
    }

    @Override
    public void initData() {
        // The found views must exist here, so initFindView has to run before initData.
        mLinearLayouts = new LinearLayout[]{mTodayRemindLl, mHistoryRemindLl, mRemindListLl};
        mLines = new View[]{mTodayRemindLine, mHistoryRemindLine, mRemindListLine};
        mFactory = new RemindFragmentFactory();
        // Three slots, one per tab, matching the layout and line arrays.
        mFragments = new BaseRemindFragment[3];
        setDefaultFragment();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        int length = mLinearLayouts.length;
        for (int i = 0; i < length; i++) {
            mLinearLayouts[i].setOnClickListener(new MyOnClickListener(i));
        }

        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemindActivity.this, AddRemindActivity.class);
                startActivityForResult(intent, ADD_CODE);
            }
        });

        MobclickAgent.onEvent(this, "into_RemindActivity", MyConfig.getMapUM());
    }

    private void setDefaultFragment() {
        mFragments[0] = mFactory.createRemindFragment(0);
        // replace is used only for the first tab; other tabs are added later and toggled with show
        // and hide.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl, mFragments[0])
                .commit();
        mHistoryRemindLine.setSelected(false);
        mRemindListLine.setSelected(false);
        mTodayRemindLine.setSelected(true);
        mOldPosition = 0;
    }

    class MyOnClickListener implements View.OnClickListener {

        int mPosition;

        public MyOnClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the tab already shown does nothing.
            if (mPosition != mOldPosition) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // A tab's fragment is created and added only on its first selection; after that it
                // is only shown again.
                if (mFragments[mPosition] == null) {
                    mFragments[mPosition] = mFactory.createRemindFragment(mPosition);
                    transaction.add(R.id.fl, mFragments[mPosition]);
                }
                transaction.show(mFragments[mPosition]);
                // Hiding instead of replacing keeps the previous tab's fragment and its loaded
                // list.
                transaction.hide(mFragments[mOldPosition]);
                transaction.commit();
                mLines[mPosition].setSelected(true);
                mLines[mOldPosition].setSelected(false);
                // Recorded last, because the lines above still need the old index to hide the
                // fragment and clear its line.
                mOldPosition = mPosition;
            }
        }
    }
}
