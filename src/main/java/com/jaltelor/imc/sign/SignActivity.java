/*
 * Hosts the sign module as a bottom tab bar over one fragment container. initData asks the
 * presenter whether the user is an approver, and the answer arrives in isAudit. isAudit either
 * closes the screen on 111 or calls getFragment, which picks the five-tab approver layout or the
 * three-tab staff layout, builds the tab views and a matching factory, and then shows tab 0. Each
 * fragment is created on the first tap of its tab and afterwards hidden or shown, never replaced.
 * Touch, layout-change and refresh events are forwarded to the footprint fragment once it exists.
 */
package com.jaltelor.imc.sign;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.footprint.FootPrintFragment;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;
import com.umeng.analytics.MobclickAgent;

public class SignActivity extends BaseActivity implements View.OnLayoutChangeListener, SignActivityView {
    private LinearLayout mBottomLl;

    private int mOldPosition;
    private View[] mBottomViews;
    /**
     * Approver tab labels. mBottomPics holds the icon for the same index, and the staff arrays
     * pair up the same way, so each pair must keep equal length and order.
     */
    private String[] mBottomTexts = {"签到", "审批", "外出申请", "点评", "足迹圈"};
    private String[] mBottomStaffTexts = {"签到", "外出申请", "足迹圈"};
    private int[] mBottomPics = {R.drawable.pic_sign_press,
            R.drawable.pic_sign_approval_press,
            R.drawable.pic_sign_add_press,
            R.drawable.pic_out_sign_press,
            R.drawable.pic_footprint_press};
    private int[] mBottomStaffPics = {R.drawable.pic_sign_press,
            R.drawable.pic_sign_add_press,
            R.drawable.pic_footprint_press};

    private LayoutInflater mInflater;

    private SignFragmentFactory mFactory;
    /**
     * Fragments by tab index. An entry stays null until its tab is first opened.
     */
    private BaseSignFragment[] mSignFragments;
    /**
     * Tab count for the current role: 5 for approvers, 3 for staff.
     */
    private int len;
    private boolean isAuditPresion;
    private SignActivityPresenter mPresenter;
    private RelativeLayout relativeLayout_loading;
    private GifView gifView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign);
    }

    @Override
    protected void initFindView() {
        mBottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);

    }

    @Override
    public void initData() {
        // The loading overlay stays visible until isAudit hides it.
        mPresenter = new SignActivityPresenterImp(this);
        mInflater = LayoutInflater.from(this);
        mPresenter.isAuditSendQuestion();

        MobclickAgent.onEvent(this, "into_outSign", MyConfig.getMapUM());
    }

    /**
     * Builds the tab bar and its fragment slots for one role. It is called from isAudit after the
     * approver check.
     */
    void getFragment(boolean isAuditPresion) {
        this.isAuditPresion = isAuditPresion;
        len = isAuditPresion ? mBottomTexts.length : mBottomStaffTexts.length;
        mBottomViews = new View[len];
        mSignFragments = new BaseSignFragment[len];
        mFactory = isAuditPresion ? new SignFragmentFactory() : new SignStaffFragmentFactory();
        getBottomButton();
        setDefaultFragment();
    }

    private void getBottomButton() {
        // Clears old tabs so building the bar again does not duplicate them.
        mBottomLl.removeAllViews();
        for (int i = 0; i < len; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            View view = mInflater.inflate(R.layout.item_sign_bottom_btn,
                    mBottomLl, false);
            mBottomLl.addView(view);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            iv.setImageResource(isAuditPresion ? mBottomPics[i]
                    : mBottomStaffPics[i]);
            if (isAuditPresion) {
                tv.setText(isAuditPresion ? mBottomTexts[i]
                        : mBottomStaffTexts[i]);
            } else {
                tv.setText(isAuditPresion ? mBottomTexts[i]
                        : mBottomStaffTexts[i]);
            }
            mBottomViews[i] = view;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setFragment(position);
                }
            });
        }
    }

    /**
     * Tab 0 is created and added at once; the other tabs wait for setFragment.
     */
    private void setDefaultFragment() {
        mOldPosition = 0;
        mBottomViews[mOldPosition].setSelected(true);
        mSignFragments[0] = mFactory.createFragment(0);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_all, mSignFragments[0]).commit();
    }

    private void setFragment(int position) {
        // Tapping the tab that is already selected does nothing.
        if (position != mOldPosition) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // On its first visit a tab's fragment is added in the same transaction that shows it;
            // later visits only show it. For example, opening tab 2, then 0, then 2 adds tab 2's
            // fragment once.
            if (mSignFragments[position] == null) {
                mSignFragments[position] = mFactory.createFragment(position);
                transaction.add(R.id.fl_all, mSignFragments[position]);
            }
            mBottomViews[position].setSelected(true);
            mBottomViews[mOldPosition].setSelected(false);
            // The previous tab is hidden rather than removed, so it keeps its state.
            transaction.show(mSignFragments[position]).hide(
                    mSignFragments[mOldPosition]).commit();
            mOldPosition = position;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The footprint tab index differs by role, so it is read from the factory that matches
        // isAuditPresion.
        int index = isAuditPresion ? SignFragmentFactory.FOOT_PRINT : SignStaffFragmentFactory.FOOT_PRINT;
        // The array is null until isAudit arrives, and the footprint entry is null until that tab
        // is opened; in either case events go straight to normal dispatch. An event the footprint
        // fragment consumes is not passed on.
        if (mSignFragments != null && mSignFragments[index] != null) {
            if (((FootPrintFragment) mSignFragments[index])
                    .dispatchTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int index = isAuditPresion ? SignFragmentFactory.FOOT_PRINT : SignStaffFragmentFactory.FOOT_PRINT;
        // Assumes getFragment has already built the array.
        if (mSignFragments[index] != null) {
            ((FootPrintFragment) mSignFragments[index]).onLayoutChange(v, left,
                    top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }

    /**
     * Makes the footprint fragment send its request again. It does nothing until that tab has been
     * opened.
     */
    public void refreshSign() {
        int index = isAuditPresion ? SignFragmentFactory.FOOT_PRINT : SignStaffFragmentFactory.FOOT_PRINT;
        if (mSignFragments[index] != null) {
            ((FootPrintFragment) mSignFragments[index]).sendRequest();
        }
    }

    @Override
    public void isAudit(int type) {
        relativeLayout_loading.setVisibility(View.GONE);
        // 111 means the check failed and closes the screen. 1 selects the approver layout and any
        // other value the staff layout; for example, 0 gives three tabs.
        if (type == 111) {
            finish();
        } else {
            getFragment(type == 1);
        }
    }
}
