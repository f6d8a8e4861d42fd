/*
 * Searches units by keyword and hands the chosen unit back as the activity result. The init
 * overrides depend on order: initData uses the views found by initFindView, and initEvent uses
 * fields set in both. A search on the header's edit field stores the keyword and calls
 * sendRequest. handleResponse then parses the reply into mData, the list the adapter was built
 * with. Tapping a row saves that unit, puts it in the result intent and finishes.
 */
package com.jaltelor.imc.login;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.UnitBean;
import com.jaltelor.imc.login.presenter.SelUnitAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.PasteEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SearchUnitActivity extends BaseActivity {
    private ListView mListView;
    private GifView mGifView;
    private TextView mCancel;
    /**
     * Handed to the adapter in initData; handleResponse refills it in place and then notifies the
     * adapter.
     */
    private List<UnitBean> mData;
    private PasteEditText mSearchEdit;
    private ImageView mDeleteIv;
    /**
     * Set when a search is submitted and reset to "" by the delete icon; read by sendRequest and
     * htmlFormat.
     */
    private String mKeyWord;
    private SelUnitAdapter mAdapter;
    private HttpMethods mHttpMethods;
    private RelativeLayout mLoading;
    private RelativeLayout mNoContentIv;
    private View mHeader;


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_search_unit);
    }

    @Override
    protected void initFindView() {
        mLoading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        mLoading.setVisibility(View.GONE);
        mNoContentIv = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        mNoContentIv.setVisibility(View.GONE);
        mGifView = ((GifView) findViewById(R.id.gif1));
        mGifView.setMovieResource(R.drawable.img_loading);
        // Inflated with no parent, so its children are not in the activity layout and must be
        // looked up through mHeader, as the next lines do.
        mHeader = LayoutInflater.from(this).inflate(R.layout.search_cancel_head, null, false);
        mListView = ((ListView) findViewById(R.id.search_list));
        mSearchEdit = (PasteEditText) mHeader.findViewById(R.id.edt_search);
        mDeleteIv = ((ImageView) mHeader.findViewById(R.id.search_delete_iv));
        mCancel = ((TextView) mHeader.findViewById(R.id.cancel_tv));
    }

    @Override
    public void initData() {
        mData = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();
        mAdapter = new SelUnitAdapter(mData, this);
        // The header is added before setAdapter, which older Android ListView versions require; it
        // becomes row 0, which shifts every unit row down by one.
        mListView.addHeaderView(mHeader);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        Handler handler = new Handler();
        // Runs 600 ms later on the handler's thread: it makes the edit field focusable, focuses it
        // and asks the input method to show the keyboard for it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchEdit.setFocusable(true);
                mSearchEdit.setFocusableInTouchMode(true);
                mSearchEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) mSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchEdit, 0);

            }
        }, 600);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the search header, not a unit
                if (position < 1) {
                    return;
                }
                // Row position minus one gives the index in mData because of the header; for
                // example, tapping row 3 saves mData.get(2).
                MyConfig.saveUnitInfo(mData.get(position-1),"UNITNAME");
                // The caller (SelectProvinceFragment, request 107) takes the unit as "unit_bean".
                getIntent().putExtra("unit_bean", mData.get(position-1));
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        mSearchEdit.setOnSearchClickListener(new PasteEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                mKeyWord = mSearchEdit.getText().toString();
                // An empty keyword starts no request and leaves the loading view hidden; otherwise
                // the loading view stays visible until handleResponse hides it.
                if (!mKeyWord.equals("")) {
                    mLoading.setVisibility(View.VISIBLE);
                    sendRequest();
                }

            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mKeyWord = "";
                mSearchEdit.setText("");
                // Clearing the text also fires afterTextChanged, which hides the icon too, since
                // the length is then 0.
                mDeleteIv.setVisibility(View.GONE);
            }
        });
        //  搜索
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSearchEdit.getText().toString().length() > 0) {
                    mDeleteIv.setVisibility(View.VISIBLE);
                } else {
                    mDeleteIv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void sendRequest() {
        // The built URI string is only given to the CacheSubscriber constructor; the request
        // itself goes through unitSearch with the same three values: 1, the keyword and "".
        String url = "http://www.unit-center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Unit_GetList3";
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(url);
        builder.appendQueryParameter("App_ID", "1");
        builder.appendQueryParameter("Keyword", mKeyWord);
        builder.appendQueryParameter("jsonpCallback", "");
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void getCache(String json) {
                // A cached reply and a network reply both go through handleResponse, and it clears
                // mData first, so a second call replaces the rows instead of appending to them.
                handleResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json);
            }

        };


        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().unitSearch(1, mKeyWord, "");
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String json) {
        mLoading.setVisibility(View.GONE);
        try {
            // mData is cleared before parsing, so if the JSON is malformed the list ends empty
            // rather than showing the previous search.
            mData.clear();
            // The reply must be an object whose "Jaltelor" key holds an object; anything else
            // throws JSONException and lands in the catch.
            final JSONObject object = new JSONObject(json).getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            // Units are collected in a local list and copied into mData only after the whole "R"
            // value has been parsed, so a failure partway through adds nothing.
            final List<UnitBean> result = new ArrayList<>();

            JudgeIsJsonArray.judge(object, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    UnitBean unitBean = gson.fromJson(object.toString(), UnitBean.class);
                    result.add(unitBean);
                }
            });

            // Zero results show the no-content view; any result hides it again after an earlier
            // empty search.
            if (result.size() > 0) {
                mNoContentIv.setVisibility(View.GONE);
                mData.addAll(result);
            } else {
                mNoContentIv.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            mAdapter.notifyDataSetChanged();
            MyConfig.makeToast("数据异常");
        }
    }

    /**
     * 从后台返回相应内容，如果有关键字就用特殊颜色显示
     *
     * @param content 原始内容
     * @param keyWord 关键字
     * @return 返回处理过的
     */
    protected String htmlFormat(String content, String keyWord) {
        String color = "#00a8f0";
        String replacement = "<font color =\"" + color + "\">" + keyWord + "</font>";
        // The check reads the field mKeyWord, not the keyWord parameter. replaceAll treats keyWord
        // as a regular expression and wraps every match: content "ab ab" with keyWord "ab" becomes
        // two font-tagged "ab" pieces separated by a space.
        if (!mKeyWord.equals("")) {
            content = content.replaceAll(keyWord, replacement);
        }
        return content;
    }
}
