/*
 * Hosts the area picker. It downloads the full area tree, parses it into nested AreaBean lists and
 * puts a SelectProvinceFragment into fl_all, over which the deeper screens are stacked. It also
 * fixes LAUNCH_MODEL, which the fragments read to decide whether a chosen unit is saved or
 * returned to the caller. A loading animation shows until the first reply is parsed.
 */
package com.jaltelor.imc.login;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.AreaBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * select server SelectServerActivity
 */
public class SelectServerActivity extends BaseActivity {

    private RelativeLayout mLoading;
    private GifView gifView;
    /**
     * Static, so it outlives this activity and is read directly by the fragments. initData
     * overwrites it on each launch with "HOME" or "LOGIN".
     */
    public static String LAUNCH_MODEL = "";
    private List<AreaBean> mList;
    private HttpMethods httpMethods;
    /**
     * Becomes true once cached data has arrived, so a later network error does not close the
     * screen.
     */
    private boolean isCache;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_fragment);
    }

    @Override
    protected void initFindView() {
        mLoading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        gifView = (GifView)findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
    }

    @Override
    public void initData() {

        httpMethods = HttpMethods.getInstance();
        String launch = getIntent().getStringExtra("LAUNCH_MODEL");
        // Any launch value other than "HOME" becomes "LOGIN".
        LAUNCH_MODEL = launch.equals("HOME") ? "HOME" : "LOGIN";
        mList = new ArrayList<>();
        sendRequest();
    }

    /**
     * 获取全部地区列表
     */
    private void sendRequest(){
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("http://www.edu-platform.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Area_GetXD");
        builder.appendQueryParameter("App_ID","1");
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                mLoading.setVisibility(View.GONE);
                // With no cached tree to show, an error closes the activity. After a cache hit,
                // the cached screen stays.
                if (!isCache){
                    MyConfig.makeToast("网络不给力，请检查网络连接！");
                    finish();
                }
            }

            @Override
            protected void getCache(String response) {
                isCache = true;
                handleAllUnitResponse(response);
                LogUtils.e("获取全部单位-------------------"+response);
            }

            @Override
            protected void onResponse(String response) {
                handleAllUnitResponse(response);
            }
        };
        // The area list is fetched through getProvince(1); the built address goes only to
        // CacheSubscriber.
        Observable<ResponseBody> province = httpMethods.getHomePageService().getProvince(1);
        httpMethods.doSubscribe(province,cacheSubscriber);
    }
    private void handleAllUnitResponse(String response){
        // Cached data and the network response both arrive here; start from an empty list each time.
        // A new list, as the province screen shown from an earlier reply keeps showing the one it was given.
        mList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // Fills mList with the whole tree before it is handed to the province screen as
            // "list".
            handleResponse(jaltelor,mList);
            SelectProvinceFragment selectProvinceFragment = new SelectProvinceFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("list",(Serializable)mList);
            // Hidden on every parsed reply, whether cached or live.
            mLoading.setVisibility(View.GONE);
            selectProvinceFragment.setArguments(bundle);
            // replace removes every fragment in fl_all, so a second delivery, such as the network
            // after the cache, only replaces the screen while the province list is still on top.
            Object current = getSupportFragmentManager().findFragmentById(R.id.fl_all);
            if (current == null || current instanceof SelectProvinceFragment) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_all,selectProvinceFragment).commit();
            }
        } catch (JSONException e) {
            // A reply without "Jaltelor" leaves the loading view up and adds no province screen.
            e.printStackTrace();
        }
    }

    /**
     * Parses the "Area" entries recursively into nested area lists.
     */
    private void handleResponse(JSONObject jaltelor,final List<AreaBean> list){
        try {
            // For each "Area" object, the same method runs on that object to fill its own child
            // list. So a province holds its cities and a city its counties, and the depth follows
            // the nesting of the reply.
            JudgeIsJsonArray.judge(jaltelor, "Area", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    Gson gson = new Gson();
                    AreaBean areaBean = gson.fromJson(jsonObject.toString(),AreaBean.class);
                    ArrayList<AreaBean> areaBeanList = new ArrayList<AreaBean>();
                    handleResponse(jsonObject,areaBeanList);
                    areaBean.setAreaBeanList(areaBeanList);
                    list.add(areaBean);
                }
            });
        } catch (JSONException e) {
            // A failure at one level is caught here, so the areas already added to that level's
            // list are kept.
            e.printStackTrace();
        }
    }

}
