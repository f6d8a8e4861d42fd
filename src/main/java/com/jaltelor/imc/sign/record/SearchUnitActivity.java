/*
 * Shows a paged, keyword-filtered list of units with their contacts, and lets the user search,
 * refresh, load more, edit a unit or delete a unit or a contact. A search or pull-down sets page
 * to 1 and a pull-up raises it. UnitManagePresenterImp.sendRequest(page, mKeyWord) then fetches
 * the data, which comes back through getResponse. mUnitContactBeanList is shared by every adapter
 * instance, so each time a fresh adapter is built over it, setAdapterListener must run again to
 * wire its callbacks. Deletes go through a confirm dialog and report back through delUnit and
 * delOutUser_ID.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.UnitAllContactBean;
import com.jaltelor.imc.sign.record.presenter.SignRecordSearchUnitAdapter;
import com.jaltelor.imc.sign.record.presenter.UnitManagePresenterImp;
import com.jaltelor.imc.sign.record.view.UnitManageView;
import com.jaltelor.imc.sign.sign.EditUnitActivity;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.base.BaseSearchActivity;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.BothListView;
import com.jaltelor.imc.util.views.IconCenterEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchUnitActivity extends BaseSearchActivity implements UnitManageView {
    /**
     * List view that can both pull down to refresh and pull up to load more; onRefresh reads its
     * flags to tell which gesture fired.
     */
    private BothListView mListView;

    /**
     * Backing list shared with each adapter; getResponse and delUnit change it in place, and the
     * positions passed by adapter callbacks index into it.
     */
    private List<UnitAllContactBean> mUnitContactBeanList;
    private SignRecordSearchUnitAdapter mAdapter;

    private UnitManagePresenterImp mPresenter;
    /**
     * 返回
     */
    private LinearLayout mReturnLl;
    /**
     * 搜索框
     */
    private IconCenterEditText mSearchEdt;
    /**
     * 关键字
     */
    private String mKeyWord = "";
    /**
     * Page currently requested: 1 for a fresh load, raised by one on each pull-up, and lowered
     * again in getResponse when that next page fails.
     */
    private int page = 1;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    MyConfig.makeToast("0");
                    break;
                case 1:
                    // Request code 1 is the edit started in editClick. The listeners belong to the
                    // adapter instance, so a new adapter needs setAdapterListener again before the
                    // list is reloaded from page 1.
                    mAdapter = new SignRecordSearchUnitAdapter(mUnitContactBeanList);
                    mListView.setAdapter(mAdapter);
                    setAdapterListener();
                    page = 1;
                    mPresenter.sendRequest(page, mKeyWord);
                    break;
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (BothListView) findViewById(R.id.listView);
        mSearchEdt = (IconCenterEditText) findViewById(R.id.edt_search);
    }

    @Override
    public void initData() {
        // Setting BOTH to true enables the footer branch in onRefresh, which is what lets a
        // pull-up ask for the next page.
        mListView.BOTH = true;
        mUnitContactBeanList = new ArrayList<>();
        mAdapter = new SignRecordSearchUnitAdapter(mUnitContactBeanList);
        mListView.setAdapter(mAdapter);
        // The presenter gets this activity as its UnitManageView, so its results arrive through
        // getResponse, delUnit and delOutUser_ID.
        mPresenter = new UnitManagePresenterImp(this);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSearchEdt.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                // The keyword also goes to the adapter, and the list is emptied and redrawn before
                // the request, so old results are not shown while page 1 loads.
                mKeyWord = mSearchEdt.getText().toString();
                mAdapter.setKeyWord(mKeyWord);
                mUnitContactBeanList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                mPresenter.sendRequest(page, mKeyWord);
            }
        });

        mListView.setOnRefreshListener(new BothListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A footer pull with BOTH set loads more, so page 2 becomes 3; a header pull
                // resets to 1. If neither flag is set, page is unchanged and the same page is
                // requested again.
                if (mListView.mIsRefreshableFooter && mListView.BOTH) {
                    //上拉加载
                    page = page + 1;
                } else if (mListView.mIsRefreshable) {
                    //下拉刷新
                    page = 1;
                }

                // The request is posted 200 ms later on a Handler bound to the calling thread's
                // looper, and it reads page and mKeyWord when it runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.sendRequest(page, mKeyWord);
                    }
                }, 200);

            }
        });

        // Wires the first adapter's callbacks; every later adapter rebuild calls this again.
        setAdapterListener();
    }

    /**
     * Registers three callbacks on the current mAdapter: unit delete opens the confirm dialog,
     * edit opens EditUnitActivity, and a contact long-press opens the contact delete dialog.
     * Listeners set on an earlier adapter do not carry over to a new one.
     */
    private void setAdapterListener() {
        mAdapter.setOnFileDeleteListener(new SignRecordSearchUnitAdapter.OnFileDeleteListener() {
            @Override
            public void deleteFile(int position) {
                showDeleteDialogFragment(position);
            }
        });
        mAdapter.setOnEditPubFileClickListener(new SignRecordSearchUnitAdapter.OnEditPubFileClickListener() {
            @Override
            public void editClick(int position) {
                // position indexes mUnitContactBeanList; the item's fields are copied into a
                // UnitBean, with User_ID turned into text, so 42 becomes "42".
                UnitAllContactBean bean = mUnitContactBeanList.get(position);
                UnitBean bean1 = new UnitBean();
                bean1.setAddress(bean.getAddress());
                bean1.setOutUser_ID(String.valueOf(bean.getUser_ID()));
                bean1.setRemark(bean.getRemark());
                bean1.setPhoneNew(bean.getPhone());
                // A unit without contacts comes with one empty entry, whose missing name goes on
                // as "".
                String contacts = bean.getContacts().get(0).getContacts();
                bean1.setContactsNew(contacts == null ? "" : contacts);
                bean1.setOutUnit_ID(bean.getOutUnit_ID());
                bean1.setOutUnitName(bean.getOutUnitName());
                Intent intent = new Intent(SearchUnitActivity.this, EditUnitActivity.class);
                intent.putExtra("bean", bean1);
                intent.putExtra("id", 1);
                // Request code 1 makes onActivityResult rebuild the adapter and reload page 1 once
                // the edit returns RESULT_OK.
                startActivityForResult(intent, 1);

            }
        });
        mAdapter.setOnContactsLongClickListener(new SignRecordSearchUnitAdapter.OnContactsLongClickListener() {
            @Override
            public void contactsClick(int position) {
                // The adapter's position value is passed on unchanged and ends up as the id given
                // to delOutUser_ID.
                showDeleteContatcsFragment(position);
            }
        });

    }

    /**
     * 展示删除联系人的DialogFragment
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
                // The contact is deleted only on confirm; the outcome comes back through
                // delOutUser_ID, which reloads the list.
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
     * 展示删除单位的DialogFragment
     */
    private void showDeleteDialogFragment(final int position) {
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
                // The unit's OutUnit_ID is read when the user confirms, and position is passed
                // along so that delUnit can remove the same row if the server accepts.
                mPresenter.delUnit(mUnitContactBeanList.get(position).getOutUnit_ID(), position);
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

    @Override
    public void getResponse(List<UnitAllContactBean> response, String msg) {
        // A null response means the request failed. msg is shown, the refresh ends and the list is
        // left unchanged; a failed next page is asked for again on the next pull.
        if (response != null) {
            // Page 1 replaces the list and any later page is appended, so a page-2 response of 3
            // items after 10 leaves 13.
            if (page == 1) {
                mUnitContactBeanList.clear();
            }
            mUnitContactBeanList.addAll(response);

            // onRefreshComplete is called in both branches, so the header or footer indicator
            // always stops.
            mListView.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
        } else {
            if (page > 1)
                page--;
            mListView.onRefreshComplete();
            MyConfig.makeToast(msg);
        }
    }

    @Override
    public void delUnit(boolean request, String result, int position) {
        if (request) {
            // On success only the row at position is removed locally, with no reload, and a new
            // adapter over the same list is set and rewired. The result message is shown whether
            // or not the delete worked.
            mUnitContactBeanList.remove(position);
            mAdapter = new SignRecordSearchUnitAdapter(mUnitContactBeanList);
            mListView.setAdapter(mAdapter);
            setAdapterListener();
        }
        MyConfig.makeToast(result);
    }

    @Override
    public void delOutUser_ID(boolean request, String result) {
        // Runs whatever the outcome and ignores result, rebuilding the adapter and reloading from
        // page 1.
        mAdapter = new SignRecordSearchUnitAdapter(mUnitContactBeanList);
        mListView.setAdapter(mAdapter);
        setAdapterListener();
        page = 1;
        mPresenter.sendRequest(page, mKeyWord);

    }


}
