/*
 * Loads file categories and creates personal ones for an UpLoadFileView. Each list method builds a
 * request URL, wraps it in a CacheSubscriber and subscribes it to a file-service call that passes
 * zero for the record IDs. Cached and live strings go through a parser that unwraps "Jaltelor",
 * checks EID and maps the "R" entries with Gson. addPersonClassify uses a plain MySubscriber and
 * reports through addSuccess. Most failures reach the view as a null list, or as false with a
 * message.
 */
package com.jaltelor.imc.publicfile.prsenter;

import android.net.Uri;

import com.jaltelor.imc.publicfile.model.PersonFileClassify;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;
import com.jaltelor.imc.publicfile.view.UpLoadFileView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UpLoadFilePresenterImp implements UpLoadFilePresenter {

    /**
     * Set once in the constructor and called from every list result path.
     */
    private UpLoadFileView mView;
    private HttpMethods mHttpMethods;

    public UpLoadFilePresenterImp(UpLoadFileView view) {
        mView = view ;
        mHttpMethods = HttpMethods.getInstance() ;
    }




    @Override
    public void getPublicFileClassify() {
        Uri.Builder builder = new Uri.Builder();
        // PublicFile_ID and FileInfo_ID are zero here, matching the two trailing 0 arguments of
        // getfileClassify below. The URL string is handed to CacheSubscriber, while SESSION_ID
        // appears only in the service call.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/PFileClassify_GetList") ;
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID) ;
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID) ;
        builder.appendQueryParameter("PublicFile_ID","0") ;
        builder.appendQueryParameter("FileInfo_ID","0");

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()){
            @Override
            public void onError(Throwable e) {
                // There is no cached flag here, unlike the search presenter. The view gets null on
                // every error, even if a cached list was already delivered.
                super.onError(e);
                mView.getPublicFileClassifyResponse(null);
            }

            @Override
            protected void getCache(String cacheResult) {
                hanldePublicFileClassifyResponse(cacheResult);
            }

            @Override
            protected void onResponse(String result) {
                hanldePublicFileClassifyResponse(result);
            }
        } ;

        Observable<ResponseBody> observable = mHttpMethods.getFileService().getfileClassify(MyConfig.SESSION_ID,MyConfig.USER_ID,
                MyConfig.UNIT_ID,0,0);

        mHttpMethods.doSubscribe(observable,subscriber) ;
    }

    private void hanldePublicFileClassifyResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("Jaltelor");

            // A non-zero EID shows the server's ErrorMessage as a toast when the key exists, then
            // sends null either way.
            if(jsonObject.getString("EID").equals("0")){
                Gson gson = new Gson();
                List<PublicFileClassify> list = new ArrayList();
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        PublicFileClassify publicFileClassify = gson.fromJson(jsonObject.toString(), PublicFileClassify.class);
                        list.add(publicFileClassify);
                    }
                });
                mView.getPublicFileClassifyResponse(list);
            }else{
            if(jsonObject.has("ErrorMessage")){
                MyConfig.makeToast(jsonObject.getString("ErrorMessage"));
            }
                mView.getPublicFileClassifyResponse(null);
            }
        } catch (JSONException e) {
            // One fixed toast covers any JSONException, including a missing "Jaltelor" or "EID"
            // and a bad "R" entry.
            MyConfig.makeToast("数据异常");
            mView.getPublicFileClassifyResponse(null);
        }
    }

    @Override
    public void getPersonFileClassify() {
        Uri.Builder builder = new Uri.Builder();
        // Unlike the public request, no Unit_ID is sent in either the URL or the service call. The
        // two zeros are UserFile_ID and FileInfo_ID.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/UFileClassify_GetList") ;
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID) ;
        builder.appendQueryParameter("UserFile_ID","0") ;
        builder.appendQueryParameter("FileInfo_ID","0") ;


        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The view gets null on every error, with no check for an earlier cached list.
                mView.getPersonFileClassifyResponse(null);
            }

            @Override
            protected void getCache(String cacheResult) {
                hanldePersonFileClassifyResponse(cacheResult);
            }

            @Override
            protected void onResponse(String result) {
                hanldePersonFileClassifyResponse(result);
            }
        } ;

        Observable<ResponseBody> userFileClassify = mHttpMethods.getFileService().getPersonFileClassify(MyConfig.SESSION_ID,MyConfig.USER_ID,
                0,0);

        mHttpMethods.doSubscribe(userFileClassify,subscriber) ;
    }

    private void hanldePersonFileClassifyResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("Jaltelor");

            if(jsonObject.getString("EID").equals("0")){
                Gson gson = new Gson();
                List<PersonFileClassify> list = new ArrayList();
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        // For example, entries with IDs 3 and 105 produce a one-element list that
                        // holds only 105.
                        PersonFileClassify personFileClassify = gson.fromJson(jsonObject.toString(), PersonFileClassify.class);
                        // Only personal categories (ID 100 and above) reach the view.
                        if(personFileClassify.getUFileClassify_ID()>=100)
                            list.add(personFileClassify);
                    }
                });
                // If every entry is below 100, the view gets an empty list rather than null. That
                // keeps "no personal categories" distinct from a failed load.
                mView.getPersonFileClassifyResponse(list);
            }else{
                if(jsonObject.has("ErrorMessage")){
                    MyConfig.makeToast(jsonObject.getString("ErrorMessage"));
                }
                mView.getPersonFileClassifyResponse(null);
            }
        } catch (JSONException e) {
            // The same fixed toast as the public parser, followed by a null list.
            MyConfig.makeToast("数据异常");
            mView.getPersonFileClassifyResponse(null);
        }
    }

    @Override
    public void addPersonClassify(String classfifyName) {
        // A plain MySubscriber with no cache hook, so only the live response reaches onResponse.
        MySubscriber subscriber = new MySubscriber(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Throwable.toString gives the exception class name with its message, and that
                // whole text is what the view receives.
                mView.addSuccess(false,e.toString());
            }

            @Override
            protected void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("Jaltelor");

                    // "0" reports success with a fixed message. A non-zero EID reaches the view
                    // only when "ErrorMessage" is present.
                    if(jsonObject.getString("EID").equals("0")){
                        mView.addSuccess(true,"新建成功");
                    }else{
                        if(jsonObject.has("ErrorMessage")){
                              mView.addSuccess(false,jsonObject.getString("ErrorMessage"));
                        }
                    }
                } catch (JSONException e) {
                    mView.addSuccess(false,e.getMessage().toString());
                }
            }
        } ;
        // The name is sent as given, together with the session and user IDs. No URL is built,
        // since MySubscriber takes no argument.
        Observable<ResponseBody> observable = mHttpMethods.getFileService().addPersonClassify(MyConfig.SESSION_ID,MyConfig.USER_ID,classfifyName);
        mHttpMethods.doSubscribe(observable,subscriber);
    }


}
