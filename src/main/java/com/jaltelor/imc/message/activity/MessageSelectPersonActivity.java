/*
 * Hosts the person-picker screen: a drop-down in the title lists four group kinds, and picking one
 * swaps the fragment shown in ll_content. The unit-group fragment is added at start. The public,
 * personal and discussion fragments are created on first selection and afterwards only shown or
 * hidden. mFragments is indexed in the same order as the drop-down entries. Every fragment gets
 * the same argument Bundle carrying FLAG under "flag". mPopOldPosition is shared by the drop-down
 * check icons and setFragment, which uses it to hide the fragment being left.
 */
package com.jaltelor.imc.message.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.BaseDiscussFragment;
import com.jaltelor.imc.group.BaseMyGroupFragment;
import com.jaltelor.imc.group.BasePublicGroupFragment;
import com.jaltelor.imc.group.select.SelectOneDiscussGroupFragment;
import com.jaltelor.imc.group.select.SelectOnePersonMyGroupFragment;
import com.jaltelor.imc.group.select.SelectOnePersonPublicGroupFragment;
import com.jaltelor.imc.group.select.SelectOnePersonUnitGroupFragment;
import com.jaltelor.imc.util.base.BaseActivity;

/**
 * @类名：MessageSelectPersonActivity
 * @功能描述：选人的父页面
 */
public class MessageSelectPersonActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout        mReturnLl;
    private LinearLayout        mSelectLl;
    private Button              mSearchBtn;
    private ImageView           mTitleIv;
    private TextView            mTitleTv;
    // 用户选择的position,默认选择 单位群组
    private int                 mPopOldPosition = 0;
    private FrameLayout         mBlackTransparentFl;
    // 标题的选择框
    private LinearLayout        mPopSelectLl;
    //标题选择的四个群组
    private SelectOnePersonUnitGroupFragment      mSelectOnePersonUnitGroupFragment;
    private BasePublicGroupFragment     mPublicGroupFragment;
    private BaseMyGroupFragment         mMyGroupFragment;
    private BaseDiscussFragment         mDiscussGroupFragment;
    /**
     * Slots 0 to 3 follow the drop-down order; a slot stays null until its fragment is first
     * created, and slot 0 is filled in setDefaultFragment.
     */
    private Fragment[]          mFragments      = new Fragment[4];
    private static String FLAG = "消息选人";
    //向各个页面传flag
    private Bundle mArgument;


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_message_select_person);
    }

    @Override
    protected void initFindView() {
        mReturnLl =  (LinearLayout) findViewById(R.id.ll_return);
        mSelectLl =  (LinearLayout) findViewById(R.id.ll_select);
        mSearchBtn =  (Button) findViewById(R.id.btn_search);
        mPopSelectLl =  (LinearLayout) findViewById(R.id.ll_pop_select);
        mTitleIv =  (ImageView) findViewById(R.id.iv_title);
        mBlackTransparentFl =  (FrameLayout) findViewById(R.id.fl_black_transparent);
        mTitleTv =  (TextView) findViewById(R.id.tv_title);

    }

    @Override
    public void initData() {
        mArgument = new Bundle();
        mArgument.putString("flag",FLAG);
        // The drop-down starts with entry 0 checked, which matches the initial mPopOldPosition of
        // 0 and the unit-group fragment added next.
        initPopGroupSelect();
        // 显示默认的选项
        setDefaultFragment();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(this);
        mSelectLl.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mBlackTransparentFl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_select:
                // The title row toggles the drop-down open or closed; the dark overlay can only
                // close it.
                if(mPopSelectLl.getVisibility()==View.VISIBLE){
                    popSelectGone();
                }else{
                    popSelectInvisible();
                }
                break;
            case R.id.fl_black_transparent:
                if (mPopSelectLl.getVisibility() == View.VISIBLE) {
                    popSelectGone();
                }
                break;
            default:
                break;
        }
    }
    // 顶部选择框对应的文字
    private void initPopGroupSelect(){
        mPopSelectLl = (LinearLayout) findViewById(R.id.ll_pop_select);
        final String[] texts = new String[] {"单位群组","公共群组","个人群组","讨论组"};
        final RelativeLayout[] layouts = new RelativeLayout[4];
        final ImageView[] ivs = new ImageView[4];
        for (int i = 0; i < 4; i++) {
            // Each entry is inflated without a parent and appended in order, so entry i, texts[i],
            // layouts[i] and ivs[i] share one index.
            View ll = LayoutInflater.from(this).inflate(R.layout.item_group_pop_select, null, false);
            layouts[i] =(RelativeLayout) ll.findViewById(R.id.rl);
            TextView tv =(TextView) ll.findViewById(R.id.tv);
            tv.setText(texts[i]);
            ivs[i] = (ImageView) ll.findViewById(R.id.iv_state);
            mPopSelectLl.addView(ll);
        }
        ivs[0].setVisibility(View.VISIBLE);
        for (int i = 0; i < layouts.length; i++) {
            final int position = i;
            final ImageView iv = ivs[i];
            layouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing the entry already selected does nothing and leaves the drop-down
                    // open. setFragment must run before mPopOldPosition is updated because it
                    // hides mFragments[mPopOldPosition] as the outgoing page.
                    if(mPopOldPosition!=position){
                        setFragment(position);
                        ivs[mPopOldPosition].setVisibility(View.INVISIBLE);
                        iv.setVisibility(View.VISIBLE);
                        mPopOldPosition =position;
                        mTitleTv.setText(texts[position]);
                        popSelectGone();
                    }
                }
            });
        }

    }
    // 隐藏顶部选择框
    private void popSelectGone() {
        // Closes the drop-down and the overlay and turns the title arrow down; popSelectInvisible
        // does the reverse.
        mTitleIv.setImageResource(R.drawable.pic_group_title_down);
        mPopSelectLl.setVisibility(View.GONE);
        mBlackTransparentFl.setVisibility(View.GONE);
    }
    private void popSelectInvisible() {
        mTitleIv.setImageResource(R.drawable.pic_group_title_up);
        mPopSelectLl.setVisibility(View.VISIBLE);
        mBlackTransparentFl.setVisibility(View.VISIBLE);
    }

    //显示默认的页面
    private void setDefaultFragment() {
        // The unit fragment is added rather than shown, so it is the only fragment in ll_content
        // at start; later switches only show or hide it.
        mSelectOnePersonUnitGroupFragment = new SelectOnePersonUnitGroupFragment();
        mSelectOnePersonUnitGroupFragment.setArguments(mArgument);
        mFragments[0] = mSelectOnePersonUnitGroupFragment;
        FragmentManager      fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.ll_content, mSelectOnePersonUnitGroupFragment).commit();
    }

    // 显示顶部 选择的位置对应的界面
    private void setFragment(int position) {
        // Shows, or on first use adds, the fragment for position in one transaction that also
        // hides the previous one. Example: from 0, picking 2 for the first time creates
        // SelectOnePersonMyGroupFragment, adds it and hides mFragments[0]. Picking 0 later shows
        // the unit fragment and hides mFragments[2].
        FragmentManager      fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                transaction.show(mSelectOnePersonUnitGroupFragment);
                break;
            case 1:
                if (mPublicGroupFragment == null) {
                    mPublicGroupFragment = new SelectOnePersonPublicGroupFragment();
                    mPublicGroupFragment.setArguments(mArgument);
                    mFragments[1] = mPublicGroupFragment;
                    transaction.add(R.id.ll_content, mFragments[1]);
                } else {
                    transaction.show(mPublicGroupFragment);
                }
                break;
            case 2:
                if (mMyGroupFragment == null) {
                    mMyGroupFragment = new SelectOnePersonMyGroupFragment();
                    mMyGroupFragment.setArguments(mArgument);
                    mFragments[2] = mMyGroupFragment;
                    transaction.add(R.id.ll_content, mFragments[2]);
                } else {
                    transaction.show(mMyGroupFragment);
                }
                break;
            case 3:
                if (mDiscussGroupFragment == null) {
                    mDiscussGroupFragment = new SelectOneDiscussGroupFragment();
                    mDiscussGroupFragment.setArguments(mArgument);
                    mFragments[3] = mDiscussGroupFragment;
                    transaction.add(R.id.ll_content, mFragments[3]);
                } else {
                    transaction.show(mDiscussGroupFragment);
                }
                break;
        }
        // mFragments[mPopOldPosition] is never null here because a position becomes
        // mPopOldPosition only after its fragment was created; hiding it in the same commit leaves
        // one fragment visible.
        transaction.hide(mFragments[mPopOldPosition]).commit();

    }

}
