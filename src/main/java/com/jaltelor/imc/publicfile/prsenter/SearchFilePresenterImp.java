/*
 * Runs a paged public-file search for a SearchFileView. getSearchList builds a request URL from
 * the page, page size, key and classify ID plus the configured user and unit IDs, then subscribes
 * a CacheSubscriber to the file service's list call. The cached string and the live response both
 * go through hanldeFileListResponse. That method unwraps "Jaltelor", checks EID, turns the "R"
 * entries into FileBean objects and hands the list and the "Count" string to the view. Each
 * failure path that reaches the view gives it a null list and an empty count.
 */
package com.jaltelor.imc.publicfile.prsenter;

import android.net.Uri;

import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.view.SearchFileView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SearchFilePresenterImp implements SearchFilePresenter {

    /**
     * Set once in the constructor; every result path ends in a call to this view.
     */
    private SearchFileView mView;
    private HttpMethods mHttpMethods ;

    public SearchFilePresenterImp(SearchFileView view) {
        mView = view ;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getSearchList(int nPage, int pageSize, String key, int pfileClassify_ID) {
        // This URL carries the same values as the service call below, except SESSION_ID, and its
        // string is passed to CacheSubscriber. For example, nPage 2 and pageSize 20 become nPage=2
        // and PageSize=20.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_GetList") ;
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID) ;
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID) ;
        builder.appendQueryParameter("nPage",""+nPage) ;
        builder.appendQueryParameter("PageSize",""+pageSize);
        builder.appendQueryParameter("Key",key);
        builder.appendQueryParameter("PFileClassify_ID",""+pfileClassify_ID);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()){
            // Set only in getCache and read only in onError; it belongs to this subscriber, so
            // each getSearchList call starts with it false.
            private boolean mCached;

            // A failure without a cached result reaches the view as a null list.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!mCached) {
                    mView.getFileListResponse(null,"");
                }
            }

            @Override
            protected void getCache(String cacheResult) {
                mCached = true;
                hanldeFileListResponse(cacheResult);
            }

            @Override
            protected void onResponse(String result) {
                hanldeFileListResponse(result);
            }
        } ;

         // The session ID goes only into this call, not into the builder URL above.
         Observable<ResponseBody> observable = mHttpMethods.getFileService().getfileList(MyConfig.SESSION_ID,MyConfig.USER_ID,
                MyConfig.UNIT_ID,nPage,pageSize,key,pfileClassify_ID);

         mHttpMethods.doSubscribe(observable,subscriber) ;
    }

    private void hanldeFileListResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("Jaltelor");

            // "0" means success. Any other value gives a null list, and a missing "Jaltelor" or
            // "EID" throws JSONException, which also ends in null.
            if(jsonObject.getString("EID").equals("0")){
                Gson gson = new Gson();
                List<FileBean> list = new ArrayList();
                // The callback's parameter shadows the outer jsonObject; the outer one is still
                // the object read for "Count" below.
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        FileBean fileBean = gson.fromJson(jsonObject.toString(), FileBean.class);
                        list.add(fileBean);
                    }
                });
                // If "Count" is absent, getString throws after the list is built, so the view gets
                // null rather than a list without a count.
                mView.getFileListResponse(list,jsonObject.getString("Count"));
            }else{
                mView.getFileListResponse(null,"");
            }
        } catch (JSONException e) {
            mView.getFileListResponse(null,"");
        }
    }
}
