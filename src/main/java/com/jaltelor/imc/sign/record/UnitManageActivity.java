/*
 * Lists units with their contacts page by page and lets the user select units to delete or edit.
 * Loads go through mPresenter.sendRequest, and results come back through the UnitManageView
 * callbacks getResponse, delUnit and delOutUser_ID; page 1 replaces the list, while later pages
 * append to it. The manage button toggles selection mode. In that mode, taps fill unit_List, and
 * getBottomButton redraws the delete and edit buttons to match. After a successful delete, or an
 * OK result from another screen, the list reloads from page 1.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.UnitAllContactBean;
import com.jaltelor.imc.sign.record.presenter.UnitManageAdapter;
import com.jaltelor.imc.sign.record.presenter.UnitManagePresenter;
import com.jaltelor.imc.sign.record.presenter.UnitManagePresenterImp;
import com.jaltelor.imc.sign.record.view.UnitManageView;
import com.jaltelor.imc.sign.sign.EditUnitActivity;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.BothListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitManageActivity extends BaseActivity implements UnitManageView {
    private LinearLayout mReturnLl, mBottomLl;
    private TextView mFinishTv;
    private BothListView mListView;
    private RelativeLayout mHeaderView;
    private UnitManageAdapter mAdapter;
    private List<UnitAllContactBean> mUnitContactBeanList;
    /**
     * Selected units, keyed by index in mUnitContactBeanList, with the unit's OutUnit_ID as the
     * value; because the keys are indexes, the map is emptied whenever page 1 rebuilds the list.
     */
    private Map<Integer, Integer> unit_List;
    private LayoutInflater mInflater;
    /**
     * Being public static, the flag is shared by every instance of this screen and readable from
     * other classes; initData resets it to false.
     */
    public static boolean isSelected;
    private String[] mBottomTexts = {"删除", "编辑"};
    /**
     * Search text sent with every request; it stays empty in this class.
     */
    private String mKeyWord = "";
    private UnitManagePresenter mPresenter;
    /**
     * Page to request next, starting at 1; footer pulls raise it, and a failed load lowers it
     * again.
     */
    private int page = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result, as from the edit screen, drops the selection and fetches page 1 again.
        if (resultCode == RESULT_OK) {
            unit_List.clear();
            page = 1;
            mPresenter.sendRequest(page, mKeyWord);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_unit_manage);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mBottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
        mListView = (BothListView) findViewById(R.id.listView);
        mFinishTv = (TextView) findViewById(R.id.tv_finish);
        mHeaderView = (RelativeLayout) findViewById(R.id.search_view);
    }

    @Override
    public void initData() {
        // The refresh listener in initEvent takes its footer branch only while this is true.
        mListView.BOTH = true;
        isSelected = false;
        mInflater = LayoutInflater.from(this);
        mUnitContactBeanList = new ArrayList<>();
        unit_List = new HashMap<>();
        mAdapter = new UnitManageAdapter(mUnitContactBeanList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mPresenter = new UnitManagePresenterImp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page 1, for example after returning from the search screen; a
        // NullPointerException from the call is swallowed.
        try {
            page = 1;
            mPresenter.sendRequest(page, mKeyWord);
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void initEvent() {
        mListView.setOnRefreshListener(new BothListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A footer pull asks for the next page and a header pull goes back to page 1; the
                // request runs 200 ms later through a Handler on the current thread's looper.
                if (mListView.mIsRefreshableFooter && mListView.BOTH) {
                    page++;
                } else if (mListView.mIsRefreshable) {
                    page = 1;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.sendRequest(page, mKeyWord);
                    }
                }, 200);
            }
        });
        mPresenter.sendRequest(page, mKeyWord);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnitManageActivity.this, SearchUnitActivity.class);
                startActivity(intent);
            }
        });
        mFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On entering selection mode unit_List is empty, so both new buttons start
                // disabled.
                if (!isSelected) {
                    isSelected = true;
                    mFinishTv.setText(getResources().getString(R.string.done));
                    mBottomLl.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    getBottomButton();
                } else {
                    // Leaving drops the picked positions and clears each bean's selected flag, so
                    // no tick carries into the next session.
                    isSelected = false;
                    mFinishTv.setText("管理");
                    unit_List.clear();
                    mBottomLl.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    for (UnitAllContactBean bean : mUnitContactBeanList) {
                        if (bean.isSelected())
                            bean.setSelected(false);
                    }
                }
            }
        });
        setAdapterListener();
    }

    /**
     * Clears the selection, then registers the select and delete callbacks on mAdapter. This must
     * run again whenever mAdapter is replaced, because the listeners were set on the old instance.
     */
    private void setAdapterListener() {
        unit_List.clear();
        mAdapter.setOnSelectUnitListener(new UnitManageAdapter.OnSelectUnitListener() {
            @Override
            public void selectUnit(int position) {
                // Taps outside selection mode do nothing here.
                if (isSelected) {
                    UnitAllContactBean item = mUnitContactBeanList.get(position);
                    if (! item.isSelected()) {
                        item.setSelected(true);
                        unit_List.put(position, item.getOutUnit_ID());
                    } else {
                        item.setSelected(false);
                        unit_List.remove(position);
                    }
                    // Button states differ only for 0, 1, and 2 or more picks, so from 3 up the
                    // redraw is skipped; going from 2 to 3 keeps delete on and edit off.
                    if (unit_List.size() < 3)
                        getBottomButton();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mAdapter.setOnContactsDelClickListener(new UnitManageAdapter.OnContactsDelClickListener() {
            @Override
            public void delContacts(final int id) {
                showDeleteContatcsFragment(id);
            }
        });
    }

    private void getBottomButton() {
        // Rebuilds both buttons from scratch, so icons and enabled states follow the current size
        // of unit_List.
        mBottomLl.removeAllViews();
        for (int i = 0; i < mBottomTexts.length; i++) {
            View inflate = mInflater.inflate(R.layout.item_unit_bottom_btn, mBottomLl, false);
            ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
            TextView tv = (TextView) inflate.findViewById(R.id.tv);
            final int position = i;
            tv.setText(mBottomTexts[position]);
            // Edit needs exactly one pick and delete needs at least one; a disabled view receives
            // no clicks, so the handlers below run only in those cases.
            if (position == 1) {
                iv.setImageResource(unit_List.size() == 1 ? R.drawable.edit_unit_on : R.drawable.edit_unit);
                tv.setEnabled(unit_List.size() == 1);
                inflate.setEnabled(unit_List.size() == 1);
            } else {
                iv.setImageResource(unit_List.size() > 0 ? R.drawable.delete_unit : R.drawable.pic_delete_unit_off);
                tv.setEnabled(unit_List.size() > 0);
                inflate.setEnabled(unit_List.size() > 0);
            }
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        showDeleteDialogFragment(unit_List);
                    } else {
                        // With edit enabled only at one pick, this loop starts a single
                        // EditUnitActivity with the unit's fields copied into a UnitBean, under
                        // request code 1.
                        for (Map.Entry<Integer, Integer> entry : unit_List.entrySet()) {
                            UnitAllContactBean allBean = mUnitContactBeanList.get(entry.getKey());
                            UnitBean bean = new UnitBean();
                            bean.setAddress(allBean.getAddress());
                            bean.setOutUser_ID(String.valueOf(allBean.getUser_ID()));
                            bean.setRemark(allBean.getRemark());
                            bean.setPhoneNew(allBean.getPhone());
                            // Only the first contact is passed on; a unit without contacts comes
                            // with one empty entry, whose missing name goes on as "".
                            String contacts = allBean.getContacts().get(0).getContacts();
                            bean.setContactsNew(contacts == null ? "" : contacts);
                            bean.setOutUnit_ID(allBean.getOutUnit_ID());
                            bean.setOutUnitName(allBean.getOutUnitName());
                            Intent intent = new Intent(UnitManageActivity.this, EditUnitActivity.class);
                            intent.putExtra("bean", bean);
                            intent.putExtra("id", 1);
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            });
            mBottomLl.addView(inflate);
        }
    }

    /**
     * After confirmation, calls the presenter's delUnit once per selected unit, with its id and
     * list position; each result comes back through delUnit below.
     */
    private void showDeleteDialogFragment(final Map<Integer, Integer> unit_map) {
        final MakeSureDialogFragment dialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "删除");
        bundle.putString("content", "确定删除？");
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        dialogFragment.setCancelable(true);
        dialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                for (Map.Entry<Integer, Integer> entry : unit_map.entrySet()) {
                    mPresenter.delUnit(entry.getValue(), entry.getKey());
                }
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * Same confirmation for deleting one contact by the id the adapter supplies; the result
     * returns through delOutUser_ID.
     */
    private void showDeleteContatcsFragment(final int id) {
        final MakeSureDialogFragment dialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "删除");
        bundle.putString("content", "确定删除？");
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        dialogFragment.setCancelable(true);
        dialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                mPresenter.delOutUser_ID(id);
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * Receives a list on success, or null and a message on failure.
     */
    @Override
    public void getResponse(List<UnitAllContactBean> list, String errow) {
        if (list != null) {
            // On page 1 the old rows and the selection go, and the bottom bar is redrawn so its
            // buttons turn off while selection mode stays on.
            if (page == 1) {
                mUnitContactBeanList.clear();
                unit_List.clear();
                if (isSelected)
                    getBottomButton();
            }
            mUnitContactBeanList.addAll(list);
            mListView.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
        } else {
            // A failed later page steps page back, so the next footer pull asks for the same page
            // again: failing on page 3 leaves page at 2, and the next pull requests 3.
            if (page > 1)
                page--;
            mListView.onRefreshComplete();
            MyConfig.makeToast(errow);
        }
    }

    @Override
    public void delUnit(boolean isDel, String errow, int position) {
        // A new adapter over the same list is set, its listeners are registered again and page 1
        // is fetched; with several units selected, this runs once per successful delete. The
        // message is shown either way.
        if (isDel) {
            mAdapter = new UnitManageAdapter(mUnitContactBeanList);
            mListView.setAdapter(mAdapter);
            page = 1;
            mPresenter.sendRequest(page, mKeyWord);
            setAdapterListener();
        }
        MyConfig.makeToast(errow);
    }

    @Override
    public void delOutUser_ID(boolean isDel, String errow) {
        // Same reload as after a unit delete.
        if (isDel) {
            mAdapter = new UnitManageAdapter(mUnitContactBeanList);
            mListView.setAdapter(mAdapter);
            setAdapterListener();
            page = 1;
            mPresenter.sendRequest(page, mKeyWord);
        }
        MyConfig.makeToast(errow);
    }
}
