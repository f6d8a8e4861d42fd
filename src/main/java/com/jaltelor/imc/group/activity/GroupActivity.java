/*
 * Hosts the group screen, which shows one of four group lists picked from a drop-down and offers a
 * plus menu for creating groups, multi-selecting people and managing groups. Positions 0 to 3
 * index mTexts, mFragments and ivs alike, and mPopOldPosition holds the position currently shown;
 * the drop-down rows, changeFragment and the manage entry all read or move it. Fragments are
 * created lazily through GroupFragmentFactory and afterwards only shown or hidden. Child screens
 * are started for a result, and onActivityResult reloads or opens the personal or discussion list
 * according to the returned kind.
 */
package com.jaltelor.imc.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.jaltelor.imc.group.DiscussFragment;
import com.jaltelor.imc.group.GroupFragmentFactory;
import com.jaltelor.imc.group.MyGroupFragment;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.LogUtils;

import java.io.Serializable;

/**
 * 群组分类界面
 */
public class GroupActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult does not check them and
     * dispatches only on the returned kind.
     */
    public static final int ADD_MY_GROUP_CODE = 1;
    public static final int ADD_DISCUSS_CODE = 2;
    private static final int MANAGE_CODE = 3;
    private static final int MULTIPLE_SELECT_CODE = 4;
    private static final int SEARCH_CODE = 5;
    private LinearLayout mReturnLl;
    private LinearLayout mSelectLl;
    private LinearLayout mGroupAdd;
    private LinearLayout mGroupManageLl;
    private Button mAddBtn;
    private FrameLayout mBlackTransparentFl;
    private LinearLayout mPopSelectLl;
    private GroupFragmentFactory mFragmentFactory;
    /**
     * Position of the list currently shown, 0 to 3; setFragment hides the fragment at this index,
     * so it must be updated only after setFragment has run.
     */
    private int mPopOldPosition = 0;
    /**
     * One slot per position, null until that list is first shown; slot 0 is filled by
     * setDefaultFragment.
     */
    private Fragment[] mFragments = new Fragment[4];
    private TextView mTitleTv;
    private ImageView mTitleIv;
    private boolean mPopFlag;
    private RelativeLayout mSearchRl;
    /**
     * Check marks of the four drop-down rows, indexed by position; changeFragment and the row
     * listener keep the one at mPopOldPosition visible and hide the previous one.
     */
    private ImageView[] ivs;
    private String[] mTexts = new String[]{"单位群组", "公共群组", "个人群组", "讨论组"};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves the lists untouched.
        if (resultCode == RESULT_OK) {
            Bundle extra = data.getBundleExtra("extra");
            // GroupAddToActivity (directly or through the multi-select) returns the chosen kind as a
            // top-level "Kind"; GroupSearchActivity wraps it in "extra".
            String kind = data.hasExtra("Kind") ? data.getStringExtra("Kind") : extra.getString("Kind");
            LogUtils.e("添加讨论组----------onActivityResult---Kind=" + kind);
            // An existing fragment is asked to reload; a missing one is created by changeFragment,
            // which also moves the title and check mark to it. Example: after creating a personal
            // group while list 0 is shown and list 2 was never opened, slot 2 is null, so position
            // 2 is created, shown and titled.
            if (kind.equals("my")) {
                if (mFragments[2] == null) {
                    changeFragment(2);
                } else {
                    ((MyGroupFragment) mFragments[2]).sendRequest();
                }
            } else if (kind.equals("discuss")) {
                if (mFragments[3] == null) {
                    changeFragment(3);
                } else {
                    ((DiscussFragment) mFragments[3]).sendRequest();
                }
            }
        }
    }

    /**
     * 切换到指定位置的界面并同步选择项和标题
     *
     * @param position 相应的位置
     */
    private void changeFragment(int position) {
        // Called only when the target slot is null, while the shown slot never is, so position
        // differs from mPopOldPosition and setFragment will not hide the fragment it just showed.
        // The old check mark is cleared before mPopOldPosition moves.
        ivs[mPopOldPosition].setVisibility(View.INVISIBLE);
        setFragment(position);
        mPopOldPosition = position;
        ivs[mPopOldPosition].setVisibility(View.VISIBLE);
        mTitleTv.setText(mTexts[mPopOldPosition]);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_group);
    }

    @Override
    protected void initFindView() {
        mSearchRl = (RelativeLayout) findViewById(R.id.search_view);

        mSelectLl = (LinearLayout) findViewById(R.id.ll_select);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleIv = (ImageView) findViewById(R.id.iv_title);
        mAddBtn = (Button) findViewById(R.id.btn_add);
        mGroupAdd = (LinearLayout) findViewById(R.id.ll_group_add);

        mBlackTransparentFl = (FrameLayout) findViewById(R.id.fl_black_transparent);
        mPopSelectLl = (LinearLayout) findViewById(R.id.ll_pop_select);
    }

    @Override
    public void initData() {
        // initAddPop must run before setDefaultFragment, which hides mGroupManageLl that
        // initAddPop looks up; both popups rely on the views found in initFindView.
        mFragmentFactory = new GroupFragmentFactory();

        initSelectGroupPop();
        initAddPop();

        setDefaultFragment();
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dimmed overlay behind either popup closes whichever popup is open along with itself.
        mBlackTransparentFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopSelectLl.getVisibility() == View.VISIBLE) {
                    mPopSelectLl.setVisibility(View.GONE);
                }
                if (mGroupAdd.getVisibility() == View.VISIBLE) {
                    mGroupAdd.setVisibility(View.GONE);
                }
                mBlackTransparentFl.setVisibility(View.GONE);
            }
        });

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAddGroupPop();
            }
        });

        mSearchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupActivity.this,GroupSearchActivity.class);
                startActivityForResult(intent,SEARCH_CODE);
            }
        });

        mSelectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换pop的显示状态
                handleSelectPop();
            }
        });
    }

    /**
     * 下拉选择项的点击监听
     */
    private class GroupOnClickListener implements View.OnClickListener {
        private final ImageView[] mIvs;
        private final int mPosition;
        private final ImageView mIv;
        private final String[] mTexts;

        /**
         * Each drop-down row gets its own instance holding its position and check mark; the text
         * and check-mark arrays are the activity's own, shared by all rows.
         */
        public GroupOnClickListener(String[] mTexts, ImageView[] mIvs, ImageView iv, int position) {
            this.mTexts = mTexts;
            this.mIvs = mIvs;
            this.mIv = iv;
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Choosing the row already shown changes nothing but still closes the drop-down; the
            // guard also keeps setFragment from showing and then hiding the same fragment.
            if (mPopOldPosition != mPosition) {
                //切换界面
                setFragment(mPosition);
                //区分item状态
                mIvs[mPopOldPosition].setVisibility(View.INVISIBLE);
                mIv.setVisibility(View.VISIBLE);

                // Moved only after setFragment, which needed the old position to hide the previous
                // list.
                mPopOldPosition = mPosition;
                //改变title
                mTitleTv.setText(mTexts[mPosition]);
            }
            handleSelectPop();
        }
    }

    private void initSelectGroupPop() {
        // Inflates four rows into the drop-down, one per mTexts entry, and keeps each row's check
        // mark in ivs at the same index.
        ivs = new ImageView[4];
        //初始化下拉popwindow里的界面
        for (int i = 0; i < 4; i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.item_group_pop_select, null);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(mTexts[i]);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_state);
            ivs[i] = iv;
            mPopSelectLl.addView(view);

            //设置监听
            rl.setOnClickListener(new GroupOnClickListener(mTexts, ivs, iv, i));
        }
        // Marks row 0 to match the list setDefaultFragment shows first.
        ivs[0].setVisibility(View.VISIBLE);
    }

    /**
     * 初始化加号下的选项
     */
    private void initAddPop() {
        // Each plus-menu entry starts a child screen and then calls handleAddGroupPop, which,
        // since the menu is open when clicked, closes it and the overlay.
        LinearLayout addMyGroup = (LinearLayout) mGroupAdd.findViewById(R.id.ll_add_mygroup);
        addMyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The kind tells the creation screen which group type to make; onActivityResult
                // acts on a returned kind of "my" or "discuss".
                bundle.putString("Kind", "my");
                LogUtils.e("添加讨论组----------onActivityResult---创建个人群");
                Intent intent = new Intent(GroupActivity.this, CreateGroupActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, ADD_MY_GROUP_CODE);
                handleAddGroupPop();
            }
        });

        LinearLayout addDiscussGroup = (LinearLayout) mGroupAdd.findViewById(R.id.ll_add_discussgroup);
        addDiscussGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Kind", "discuss");
                LogUtils.e("添加讨论组----------onActivityResult---创建讨论组");
                Intent intent = new Intent(GroupActivity.this, CreateGroupActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, ADD_DISCUSS_CODE);
                handleAddGroupPop();
            }
        });

        LinearLayout multipleSelect = (LinearLayout) mGroupAdd.findViewById(R.id.ll_multiple_select);
        multipleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Kind", "多选");
                Intent intent = new Intent(GroupActivity.this, GroupSelectMultiPersonActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, MULTIPLE_SELECT_CODE);
                handleAddGroupPop();
            }
        });

        // Kept in a field because setFragment shows this entry only for positions 2 and 3.
        mGroupManageLl = (LinearLayout) mGroupAdd.findViewById(R.id.ll_group_manage);
        mGroupManageLl.setOnClickListener(new GroupManageOnClickListener());
    }

    private class GroupManageOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The entry is visible only at positions 2 and 3, so the else branch serves position
            // 3; both branches pass the shown fragment's lists as Serializable extras, and a shown
            // position always has its fragment created.
            if (mPopOldPosition == 2) {
                //管理个人群
                bundle.putString("Kind", "my");
                bundle.putSerializable("listParent", (Serializable) ((MyGroupFragment) mFragments[2]).mParentList);
                bundle.putSerializable("listChild", (Serializable) ((MyGroupFragment) mFragments[2]).mChildList);
                intent.setClass(GroupActivity.this, ManageMyGroupActivity.class);
            } else {
                //管理讨论组
                bundle.putString("Kind", "discuss");
                bundle.putSerializable("list", (Serializable) ((DiscussFragment) mFragments[3]).mList);
                intent.setClass(GroupActivity.this, ManageDiscussActivity.class);
            }
            intent.putExtra("extra", bundle);
            startActivityForResult(intent, MANAGE_CODE);
            handleAddGroupPop();
        }
    }

    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        mFragments[0] = mFragmentFactory.createGroupFragment(mTexts[0]);
        // Added without hiding anything, since no other fragment exists yet; mPopOldPosition
        // starts at 0 to match.
        getSupportFragmentManager().beginTransaction().add(R.id.ll_group_content, mFragments[0]).commit();
        mGroupManageLl.setVisibility(View.GONE);
    }

    /**
     * 根据选择的位置设置相应的Fragment
     *
     * @param position 相应的位置
     */
    private void setFragment(int position) {
        //开启事务
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //判断Fragment是否为空
        if (mFragments[position] == null) {
            // Created once and added to the shared container; afterwards it is only shown or
            // hidden, so each list keeps its state between switches.
            mFragments[position] = mFragmentFactory.createGroupFragment(mTexts[position]);
            ft.add(R.id.ll_group_content, mFragments[position]);
        }
        //显示当前的并隐藏原先的
        ft.show(mFragments[position]);
        // Uses the not-yet-updated mPopOldPosition; if position equalled it, the fragment would be
        // shown and hidden in one transaction, which both callers avoid.
        ft.hide(mFragments[mPopOldPosition]);
        ft.commit();
        //区分第3页面和第4界面的manage
        if (position == 2 || position == 3) {
            mGroupManageLl.setVisibility(View.VISIBLE);
        } else {
            mGroupManageLl.setVisibility(View.GONE);
        }
    }

    /**
     * 主界面群组选择
     */
    private void handleSelectPop() {
        // The drop-down and the plus menu share one overlay and are kept from being open together:
        // opening this one closes the plus menu, and the title arrow flips with the drop-down
        // state.
        if (mPopSelectLl.getVisibility() == View.VISIBLE) {
            mTitleIv.setImageResource(R.drawable.pic_group_title_down);
            mPopSelectLl.setVisibility(View.GONE);
            mBlackTransparentFl.setVisibility(View.GONE);
        } else {
            mTitleIv.setImageResource(R.drawable.pic_group_title_up);
            mPopSelectLl.setVisibility(View.VISIBLE);
            mBlackTransparentFl.setVisibility(View.VISIBLE);
            if (mGroupAdd.getVisibility() == View.VISIBLE) {
                mGroupAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加号群组添加
     */
    private void handleAddGroupPop() {
        // Mirror of handleSelectPop: opening the plus menu closes the drop-down and resets the
        // title arrow to point down.
        if (mGroupAdd.getVisibility() == View.VISIBLE) {
            mGroupAdd.setVisibility(View.GONE);
            mBlackTransparentFl.setVisibility(View.GONE);
        } else {
            mGroupAdd.setVisibility(View.VISIBLE);
            mBlackTransparentFl.setVisibility(View.VISIBLE);
            if (mPopSelectLl.getVisibility() == View.VISIBLE) {
                mTitleIv.setImageResource(R.drawable.pic_group_title_down);
                mPopSelectLl.setVisibility(View.GONE);
                mPopFlag = !mPopFlag;
            }
        }

    }
}
