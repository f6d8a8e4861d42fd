/*
 * Runs the unit search screen that appears inside the unit list screen. The search box lives in a
 * list header and gets focus and the soft keyboard as soon as its views are found. Tapping search
 * sends the box text to the presenter, which calls back getUnitBeanList to refill the list. A
 * touch listener registered with the host activity hides the keyboard when a tap lands outside the
 * focused EditText. Tapping a result opens the edit screen through the host activity, so the host
 * gets the result and closes.
 */
package com.jaltelor.imc.sign.sign;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.sign.sign.presenter.SearchUnitAdapter;
import com.jaltelor.imc.sign.sign.presenter.SignSearchUnitPresenter;
import com.jaltelor.imc.sign.sign.presenter.SignSearchUnitPresenterImpl;
import com.jaltelor.imc.sign.sign.view.SignSearchView;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.views.IconCenterEditText;

import java.util.ArrayList;
import java.util.List;

public class SignSearchUnitFragment extends BaseFragment implements SignSearchView, SignSelUnitActivity.MyOnTouchListener{


    private SignSearchUnitPresenter mPresenter;
    private SearchUnitAdapter mAdapter;
    private ListView mListView;
    private View mHeaderView;
    private IconCenterEditText mSearchEdt;
    private List<UnitBean> mSearchUnitBeanList;
    private SignSelUnitActivity.MyOnTouchListener onTouchListener;
    private RelativeLayout mNContentRel;


    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_sign_search, null);
    }


    @Override
    protected void initFindViewById(View view) {
        mListView = (ListView)view.findViewById(R.id.listView);
        // The header is inflated with the ListView as parent only for layout params and is not
        // attached here; initData adds it as row 0.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_sign_search, mListView ,false);
        mNContentRel=(RelativeLayout)view.findViewById(R.id.relative_no_content_imag);
        mNContentRel.setVisibility(View.GONE);
        // The search box comes from the header view, not the fragment layout, so it scrolls with
        // the list.
        mSearchEdt = (IconCenterEditText)mHeaderView.findViewById(R.id.edt_search);

        //启动时获取焦点并弹出键盘
        mSearchEdt.requestFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void initData() {
        mSearchUnitBeanList = new ArrayList<>();
        // The adapter keeps this list instance, and getUnitBeanList refills it in place so the
        // adapter sees new results.
        mAdapter = new SearchUnitAdapter(mSearchUnitBeanList);
        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(mHeaderView);
        // The presenter gets this fragment as its view and reports search results through
        // getUnitBeanList.
        mPresenter = new SignSearchUnitPresenterImpl(this);
    }

    @Override
    protected void initEvent() {

        //点击拦截，隐藏软键盘
        onTouchListener =new SignSelUnitActivity.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                // 按下时判断是否需要隐藏键盘
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = getActivity().getCurrentFocus();
                    if (isShouldHideKeyboard(v, ev)) {
                        hideKeyboard(v.getWindowToken());
                        return true;
                    }
                }
                return false;
            }
        };

        ((SignSelUnitActivity)getActivity()).registerMyOnTouchListener(onTouchListener);

        //搜索监听
        mSearchEdt.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
              mPresenter.search(mSearchEdt.getText().toString());
            }
        });

        //相应item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
               // Row 0 is the search header, so data rows start at 1 and item n is at list index
               // n-1.
               if (position > 0) {
                   Intent intent = new Intent(getActivity(), EditUnitActivity.class);
                   intent.putExtra("bean", mSearchUnitBeanList.get(position-1));
                   // Started on the activity with request code 1, so the result goes to
                   // SignSelUnitActivity.onActivityResult, not to this fragment.
                   getActivity().startActivityForResult(intent, 1);
               }
           }
       });
    }


    @Override
    public boolean onTouch(MotionEvent ev) {
        return false;
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Compares the event x/y with the view's rectangle in window coordinates, with strict
        // bounds, so a tap on the edge counts as outside. Example: an EditText at (20,100) that is
        // 300x40 covers x 20..320 and y 100..140, so a tap at (50,200) clears focus and returns
        // true.
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                v.clearFocus();
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }


    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means no focused view, so the keyboard is left as it is.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void getUnitBeanList(List<UnitBean> beanList, String key) {
        // The empty-state view shows only when the search returned no units.
        mNContentRel.setVisibility(beanList.size() == 0 ? View.VISIBLE : View.GONE);
        // The key is set before the notify so rows drawn for the new results use the current key.
        mAdapter.setKey(key);
        mSearchUnitBeanList.clear();
        mSearchUnitBeanList.addAll(beanList);
        mAdapter.notifyDataSetChanged();
    }

}
