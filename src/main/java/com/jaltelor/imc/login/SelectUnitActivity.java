/*
 * Lets the user pick a unit, either from saved history and "hot" area labels or by drilling down
 * an area tree, with a keyword search. The presenter loads data and answers through the
 * SelectUnitView callbacks (getAllAreaList, getHotAreaList, getUnitList, getSearchUnitList), which
 * fill shared lists that the ListView adapter reads. showAreaList holds the level being browsed,
 * and unitTabList records the path to it as a row of breadcrumb tabs. A picked unit is saved to
 * config when the launch model is "HOME"; otherwise it is returned as the activity result and the
 * screen finishes.
 */
package com.jaltelor.imc.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.AreaBean;
import com.jaltelor.imc.login.model.UnitBean;
import com.jaltelor.imc.login.presenter.SelectUnitPresenter;
import com.jaltelor.imc.login.presenter.SelectUnitPresenterImp;
import com.jaltelor.imc.login.presenter.UnitListViewAdapter;
import com.jaltelor.imc.login.view.SelectUnitView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.NoUnitRemindDialogFragment;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.IconCenterEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectUnitActivity extends BaseActivity implements SelectUnitView {

    private LinearLayout mAllLl;
    private LinearLayout mReturnLl;
    private IconCenterEditText mSearchEdit;
    private ImageView mSearchDelete;
    private LinearLayout mHistoryHotUnittLl;
    private LabelsView mHistoryLabelsLl;
    private LabelsView mHotLabelsLl;
    private LinearLayout mUnitListLl;
    private LinearLayout mTabLl;
    private ListView mListView;

    /**
     * Built again on each setListViewAdapter call, so callbacks must use this field rather than
     * keep an older instance.
     */
    private UnitListViewAdapter mAreaAdapter;
    private SelectUnitPresenter mPresenter;
    private List<UnitBean> mUnitHistoryList;
    private TextView selectTv;

    /**
     * Last submitted search text; it is passed along with every getUnit request and reset to empty
     * by the delete icon.
     */
    private String keyWord = "";
    /**
     * "HOME" means a pick is saved in place; any other value, including null, returns the pick
     * through setResult.
     */
    private String launch_model = "";
    /**
     * Top-level areas; its list object is also stored as the first breadcrumb's "list".
     */
    private List<AreaBean> allAreaList;
    /**
     * Browse list, changed in place (clear then addAll) so the adapter bound to it sees updates
     * after notifyDataSetChanged.
     */
    private List<AreaBean> showAreaList;
    /**
     * Whichever list the adapter was last given: showAreaList while browsing, or the search
     * results list after a search.
     */
    private List<AreaBean> adapterAreaList;

    /**
     * Breadcrumb levels in order; each map has "key" (tab label) and "list" (areas at that level),
     * and the last entry is the level on screen.
     */
    private List<Map<String,Object>> unitTabList;
    private LayoutInflater inflater;

    @Override
    protected void initContentView() {
        // From Lollipop on, the status bar is drawn white; the light-status-bar flag, available
        // from M, switches its icons to dark so they stay visible on white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            View decorView = window.getDecorView();
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_select_unit);
    }

    @Override
    protected void initFindView() {
        mAllLl=(LinearLayout)findViewById(R.id.all_ll);
        mReturnLl=(LinearLayout)findViewById(R.id.ll_return);
        mSearchEdit=(IconCenterEditText)findViewById(R.id.edt_search);
        mSearchDelete=(ImageView) findViewById(R.id.search_delete_iv);
        mHistoryHotUnittLl=(LinearLayout)findViewById(R.id.ll_history_hot_unit);
        mHistoryLabelsLl=(LabelsView)findViewById(R.id.history_area_labels);
        mHotLabelsLl=(LabelsView)findViewById(R.id.hot_area_labels);
        selectTv=(TextView) findViewById(R.id.tv_select_other_unit);
        mUnitListLl=(LinearLayout)findViewById(R.id.ll_unit_list);
        mTabLl = (LinearLayout)findViewById(R.id.ll_tab);
        mListView=(ListView) findViewById(R.id.listview_uint);
    }


    @Override
    public void initData() {
        launch_model = getIntent().getStringExtra("LAUNCH_MODEL");

        allAreaList = new ArrayList<>();
        showAreaList = new ArrayList<>();
        unitTabList = new ArrayList<>();
        inflater  = LayoutInflater.from(this);

        // Binds the still empty browse list first, so the async callbacks only need to fill it and
        // notify; this needs mListView, so initFindView must already have run.
        setListViewAdapter(showAreaList);

        //获取单位列表数据
        mPresenter=new SelectUnitPresenterImp(this);
        // Results arrive later through getAllAreaList and getHotAreaList.
        mPresenter.getAllArea();
        mPresenter.getHotArea();

        // History lives under the same "UNITNAME" key that a list pick writes to, so units picked
        // earlier show up as labels here.
        mUnitHistoryList = MyConfig.readUnitInfoList("UNITNAME");
        if(mUnitHistoryList!=null&&mUnitHistoryList.size()>0){

            initUnitHistoryLab();
        }

    }
    /**
     * The lambda uses the parameter, not the field, so a click position always indexes the list
     * this adapter was built with.
     */
    private void setListViewAdapter(final List<AreaBean> showAreaList){
        adapterAreaList = showAreaList;
        mAreaAdapter=new UnitListViewAdapter(showAreaList);
        mListView.setDivider(null);
        mListView.setAdapter(mAreaAdapter);
        mAreaAdapter.setOnUnitClickListener(position -> {
            AreaBean areaBean = showAreaList.get(position);
            // A non-null unit name marks a selectable unit; otherwise the row is an area to open.
            if(areaBean.getUnitName()!=null){
                UnitBean unitBean = new UnitBean(areaBean.getUnit_ID(),areaBean.getUnitName(),areaBean.getUnitUrl(),areaBean.getUnitUrl2());
                // In HOME mode the unit is saved and the screen stays open; otherwise it is
                // returned to the caller and the activity finishes.
                if("HOME".equals(launch_model)){
                    LogUtils.e("选择单位----------------");
                    MyConfig.saveUnitInfo(SelectUnitActivity.this,unitBean);
                }else{
                    LogUtils.e("选择单位----------------");
                    Intent intent=getIntent();
                    intent.putExtra("unit_bean",unitBean);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                // Runs in both modes, recording the pick in the history list.
                MyConfig.saveUnitInfo(unitBean,"UNITNAME");
            }else{
                // A separate copy is needed because this list is stored in the new breadcrumb,
                // while showAreaList is about to be cleared and refilled.
                List<AreaBean> levelAreaList = new ArrayList<>();
                levelAreaList.addAll(areaBean.getAreaBeanList());
                if(levelAreaList.size()>0){
                    LogUtils.e("选择单位----------------");
                    showAreaList.clear();
                    showAreaList.addAll(levelAreaList);
                    Map<String,Object> map = new HashMap<>();
                    map.put("key",areaBean.getName());
                    map.put("list",levelAreaList);
                    unitTabList.add(map);
                    initTabLl();
                    mAreaAdapter.notifyDataSetChanged();
                }else {
                    LogUtils.e("选择单位----------------");
                    mPresenter.getUnit(areaBean,keyWord);
                }
            }
        });
    }

    /**
     * Label positions follow mUnitHistoryList order, so a click position maps straight back to its
     * UnitBean; unlike a list pick, this does not write history again.
     */
    private void initUnitHistoryLab() {
        //存储单位名称
        List<String> unitNameList;
        unitNameList=new ArrayList<>();
        for(UnitBean unit:mUnitHistoryList){
            unitNameList.add(unit.getUnitName());
        }
        mHistoryLabelsLl.setLabels(unitNameList);
        mHistoryLabelsLl.setOnLabelClickListener((label, data, position) -> {
            UnitBean historyUnit=mUnitHistoryList.get(position);

            if("HOME".equals(launch_model)){
                MyConfig.saveUnitInfo(SelectUnitActivity.this,historyUnit);
            }else {
                Intent intent = getIntent();
                intent.putExtra("unit_bean", historyUnit);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //返回监听
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Switches from the history/hot panel to the area list without changing focus.
        selectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("选单位--------mHistoryHotUnittLl--GONE");
                mHistoryHotUnittLl.setVisibility(View.GONE);
                mUnitListLl.setVisibility(View.VISIBLE);
            }
        });

        mSearchEdit.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                // Empty input only shows a toast and sends no request.
                keyWord = mSearchEdit.getText().toString();
                if(!keyWord.equals("")){
                    mPresenter.searchUnit(keyWord);

                    //收起键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method is active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                    }
                }else{
                    MyConfig.makeToast("请输入搜索内容");
                }
            }
        });

        mSearchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the search and rebinds the adapter to showAreaList, which searching
                // leaves untouched, so the browse level from before the search comes back with its
                // tabs.
                keyWord="";
                mSearchEdit.setText("");
                setListViewAdapter(showAreaList);
                mTabLl.setVisibility(View.VISIBLE);
                mSearchDelete.setVisibility(View.GONE);
                mSearchEdit.clearFocus();
                // Moving focus off the edit box fires the focus listener below; with the text
                // already empty it takes the last branch and shows the history/hot panel again.
                mAllLl.requestFocus();
                // isLeft is a static flag on IconCenterEditText; after changing it the view is
                // invalidated and laid out again so it redraws with the new value.
                IconCenterEditText.isLeft = false;
                mSearchEdit.invalidate();
                mSearchEdit.requestLayout();
            }
        });


        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus, or text left in the box after focus is lost, means search mode: list
                // shown and tabs hidden; only an unfocused empty box brings back the history/hot
                // panel.
                if(hasFocus == true){
                    IconCenterEditText.isLeft = true;
                    LogUtils.e("选单位--------mHistoryHotUnittLl--GONE");
                    mHistoryHotUnittLl.setVisibility(View.GONE);
                    mUnitListLl.setVisibility(View.VISIBLE);
                    mTabLl.setVisibility(View.GONE);
                }else if (hasFocus == false && !mSearchEdit.getText().toString().equals("")){
                    IconCenterEditText.isLeft = true;
                    LogUtils.e("选单位--------mHistoryHotUnittLl--GONE");
                    mHistoryHotUnittLl.setVisibility(View.GONE);
                    mUnitListLl.setVisibility(View.VISIBLE);
                    mTabLl.setVisibility(View.GONE);
                }
                else{
                    IconCenterEditText.isLeft = false;
                    LogUtils.e("选单位--------mHistoryHotUnittLl--VISIBLE");
                    mHistoryHotUnittLl.setVisibility(View.VISIBLE);
                    mUnitListLl.setVisibility(View.GONE);
                    mTabLl.setVisibility(View.VISIBLE);
                }
                mSearchEdit.invalidate();
                mSearchEdit.requestLayout();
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
                // The delete icon is shown only while the box holds text.
                String searchString=mSearchEdit.getText().toString();
                if(searchString.length()>0){
                    mSearchDelete.setVisibility(View.VISIBLE);
                }else {
                    mSearchDelete.setVisibility(View.GONE);

                }
            }
        });

    }

    @Override
    public void getAllAreaList(List<AreaBean> allAreaList,String msg) {
        // A null list is ignored and msg is not used.
        if(allAreaList != null){
            this.allAreaList.clear();
            this.allAreaList.addAll(allAreaList);
            // Appends rather than replaces, so this relies on showAreaList still being empty from
            // initData.
            showAreaList.addAll(this.allAreaList);
            Map<String,Object> map = new HashMap<>();
            // The root tab's list is allAreaList itself, which only this method changes, so going
            // back to the root always restores the full top level.
            map.put("key","选择单位");
            map.put("list",this.allAreaList);
            unitTabList.add(map);
            initTabLl();
            mAreaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the whole tab row from unitTabList each time.
     */
    private void initTabLl(){
        mTabLl.removeAllViews();
        for(int i=0;i<unitTabList.size();i++){
            View view = inflater.inflate(R.layout.layout_item_ll_unit_tab,mTabLl,false);
            TextView tv = (TextView)view.findViewById(R.id.tv_tab);
            ImageView iv = (ImageView)view.findViewById(R.id.iv_next);
            mTabLl.addView(view);
            tv.setText((String) unitTabList.get(i).get("key"));
            // The last tab is marked selected as the current level; selected tabs ignore clicks.
            if(i==unitTabList.size()-1){
                view.setSelected(true);
            }else {
                view.setSelected(false);
            }
            // The arrow appears on every tab except the last. The first tab has its own branch
            // because with one tab it is also the last; for example, with three tabs arrows show
            // on tabs 0 and 1 and are hidden on tab 2.
            if(i==0){
                if(unitTabList.size()>1){
                    iv.setVisibility(View.VISIBLE);
                }else {
                    iv.setVisibility(View.GONE);
                }
            }else if(i==unitTabList.size()-1){
                iv.setVisibility(View.GONE);
            }else {
                iv.setVisibility(View.VISIBLE);
            }
            // With a single tab there is nowhere to go back to, so no click listener is set.
            if(unitTabList.size()>1){
                final int finalI = i;
                view.setOnClickListener(v -> {
                    if(!view.isSelected()){
                        // Keeps entries 0 to finalI; for example, clicking tab 0 of three keeps
                        // only the root, and its list becomes the browse list.
                        unitTabList = unitTabList.subList(0, (finalI +1));
                        Map<String,Object> map = unitTabList.get(unitTabList.size()-1);
                        List<AreaBean> tempList = (List<AreaBean>) map.get("list");
                        LogUtils.e("选择单位----------逐级-----点击本级-----key:"+(String)map.get("key") +"-------本级："+tempList.size());
                        showAreaList.clear();
                        showAreaList.addAll(tempList);

                        mAreaAdapter.notifyDataSetChanged();
                        initTabLl();
                    }
                });
            }
        }
    }

    @Override
    public void getHotAreaList(final List<AreaBean> hotAreaList,String msg)
    {
        // Labels are area names in list order, so the click position indexes hotAreaList.
        if(hotAreaList!=null){
            List<String> labels =new ArrayList<>();
            for(AreaBean hotArea : hotAreaList){
                labels.add(hotArea.getName());
            }
            mHotLabelsLl.setLabels(labels);
            mHotLabelsLl.setOnLabelClickListener((label, data, position) -> {
                final AreaBean areaBean = hotAreaList.get(position);
                // Units come back through getUnitList; the panel switch happens now, before they
                // arrive.
                mPresenter.getUnit(areaBean,keyWord);
                LogUtils.e("选单位--------mHistoryHotUnittLl--GONE");
                mHistoryHotUnittLl.setVisibility(View.GONE);
                mUnitListLl.setVisibility(View.VISIBLE);

            });
        }
    }

    @Override
    public void getUnitList(List<AreaBean> unitList,String msg,AreaBean areaBean) {
        // A null list opens a dialog that can't be cancelled instead of changing the list.
        if(unitList != null){
            LogUtils.e("选择单位----------------list != null");
            // Caches the units on the area so clicking it again does not fetch them a second time.
            areaBean.setAreaBeanList(unitList);
            // Fills the list the adapter is showing right now, which is the search results list if
            // a search was last bound.
            adapterAreaList.clear();
            adapterAreaList.addAll(unitList);
            Map<String,Object> map = new HashMap<>();
            map.put("key",areaBean.getName());
            map.put("list",unitList);
            unitTabList.add(map);

            initTabLl();

            mAreaAdapter.notifyDataSetChanged();
        }else {
            LogUtils.e("选择单位----------------list == null");
            showDialogFragment();
        }
    }

    private void showDialogFragment() {
        NoUnitRemindDialogFragment noUnitRemindDialogFragment = new NoUnitRemindDialogFragment();
        noUnitRemindDialogFragment.show(getSupportFragmentManager(),"no_unit_dialogFragment");
        noUnitRemindDialogFragment.setCancelable(false);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to back() so it can close the list panel before closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        } else {
            // If they haven't pressed the back button, let the superclass
            // handle it
            return super.onKeyDown(keyCode, event);

        }
    }
    /**
     * The list panel, when shown, goes back to the history/hot panel; in any other state the
     * activity finishes. Breadcrumb levels are not popped here.
     */
    private void back(){
        if(mHistoryHotUnittLl.getVisibility()==View.GONE
                &&mUnitListLl.getVisibility()==View.VISIBLE){
            LogUtils.e("选单位--------mHistoryHotUnittLl--VISIBLE");
            mHistoryHotUnittLl.setVisibility(View.VISIBLE);
            mUnitListLl.setVisibility(View.GONE);

        }else{
            finish();
        }
    }

    @Override
    public void getSearchUnitList(List<AreaBean> areaBeanList,String msg) {
        // Results get their own adapter and the tabs are hidden; showAreaList is kept so the
        // delete icon can restore browsing. A null list shows msg as a toast.
        if(areaBeanList!=null){
            mTabLl.setVisibility(View.GONE);
            setListViewAdapter(areaBeanList);

        }else{
            MyConfig.makeToast(msg);
        }
    }
}
