/*
 * Presenter for moving files between personal and public classifications, setting a public scope
 * and creating a personal classification. Each request comes from HttpMethods' file service and is
 * started with doSubscribe. The two list loaders use CacheSubscriber and send cached and live
 * replies to one parser each. The four write actions use MySubscriber and turn the reply into a
 * success flag plus message on MoveToView. The only state is the view and the HttpMethods instance
 * set in the constructor.
 */
package com.jaltelor.imc.publicfile.prsenter;

import android.net.Uri;

import com.jaltelor.imc.publicfile.model.PersonFileClassify;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;
import com.jaltelor.imc.publicfile.view.MoveToView;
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

/**
 * Presenter behind MoveToView. Every reply has the shape {"Jaltelor":{"EID":...}}, where EID "0"
 * means success.
 */
public class MoveToPresenterImp implements MoveToPresenter {

    private HttpMethods mHttpMethods;
    private MoveToView mView;

    public MoveToPresenterImp(MoveToView view) {
        this.mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getPersonFileClassify() {
        // This URL string is only given to the CacheSubscriber constructor; the request itself is
        // the service call below, with the same user ID and zero IDs.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/UFileClassify_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("UserFile_ID", "0");
        builder.appendQueryParameter("FileInfo_ID", "0");
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String s) {
                hanldePersonFileClassifyResponse(s);
            }

            @Override
            protected void onResponse(String s) {
                hanldePersonFileClassifyResponse(s);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getFileService().getPersonFileClassify(MyConfig.SESSION_ID, MyConfig.USER_ID, 0, 0);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    /**
     * Gives the view a list when EID is "0", and null on any other EID or malformed JSON; a
     * non-zero EID also shows ErrorMessage as a toast when present.
     */
    private void hanldePersonFileClassifyResponse(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
            if (jsonObject.getString("EID").equals("0")) {
                final Gson gson = new Gson();
                final List<PersonFileClassify> classifies = new ArrayList<>();
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonobject) throws JSONException {
                        PersonFileClassify classify = gson.fromJson(jsonobject.toString(), PersonFileClassify.class);
                        // Only entries with ID 100 or more are kept: with IDs 5, 100 and 230 the
                        // view gets the last two.
                        if (classify.getUFileClassify_ID() >= 100) {
                            classifies.add(classify);
                        }
                    }
                });
                // Called even when no entry passed the filter, so the view must handle an empty
                // list as well as null.
                mView.getPersonFileClassify(classifies);
            } else {
                mView.getPersonFileClassify(null);
                if (jsonObject.has("ErrorMessage")) {
                    MyConfig.makeToast(jsonObject.getString("ErrorMessage"));
                }
            }
        } catch (JSONException e) {
            mView.getPersonFileClassify(null);
        }
    }

    @Override
    public void sendRequestForPub(int fileID, int UnitID, String subject, String desClassifyID) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                    if (jsonObject.getString("EID").equals("0")) {
                        mView.moveToPubSuccess(true,"转存成功");
                    } else {
                        if (jsonObject.has("ErrorMessage")) {
                            mView.moveToPubSuccess(false,jsonObject.getString("ErrorMessage"));
                        }
                    }
                } catch (JSONException e) {
                    mView.moveToPubSuccess(false,e.getMessage().toString());
                }
            }
            @Override
            public void onError(Throwable e) {
                // super.onError runs first, then the view gets a fixed failure text.
                super.onError(e);
                mView.moveToPubSuccess(false,"转存失败");
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getFileService().
                movePerToPublicClassify(MyConfig.SESSION_ID, MyConfig.USER_ID, fileID, UnitID, subject, "", desClassifyID);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    @Override
    public void sendRequestForPer(int fileID, int oriClassifyID, String desClassifyID) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                    if (jsonObject.getString("EID").equals("0")) {
                        mView.moveSuccess(true,"转存成功");
                    } else {
                        if (jsonObject.has("ErrorMessage")) {
                            mView.moveSuccess(false,jsonObject.getString("ErrorMessage"));
                        }
                    }
                } catch (JSONException e) {
                    mView.moveSuccess(false,e.getMessage().toString());

                }
            }

        };
        Observable<ResponseBody> observable = mHttpMethods.getFileService().
                movePubToPersonClassify(MyConfig.SESSION_ID, MyConfig.USER_ID, fileID, oriClassifyID, desClassifyID);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    @Override
    public void getPublicFileClassify() {
        // As with the personal list, this URL only goes to CacheSubscriber; the request itself is
        // the service call below.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/PFileClassify_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("PublicFile_ID", "0");
        builder.appendQueryParameter("FileInfo_ID", "0");
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String s) {
                hanldePublicFileClassifyResponse(s);
            }

            @Override
            protected void onResponse(String s) {
                hanldePublicFileClassifyResponse(s);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getFileService().getfileClassify(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.UNIT_ID, 0, 0);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    /**
     * Unlike the personal list, every entry is kept and no toast is shown; a non-zero EID or bad
     * JSON gives the view null.
     */
    private void hanldePublicFileClassifyResponse(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
            if (jsonObject.getString("EID").equals("0")) {
                final Gson gson = new Gson();
                final List<PublicFileClassify> classifys = new ArrayList<>();
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonobject) throws JSONException {
                        PublicFileClassify classify = gson.fromJson(jsonobject.toString(), PublicFileClassify.class);
                        classifys.add(classify);
                    }
                });
                mView.getPublicFileClassifyResponse(classifys);

            } else {
                mView.getPublicFileClassifyResponse(null);
            }
        } catch (JSONException e) {
            mView.getPublicFileClassifyResponse(null);

        }
    }

    @Override
    public void setPubFileScope(int unitID, String desClassifyID) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                    if (jsonObject.getString("EID").equals("0")) {
                        mView.moveSuccess(true,"添加成功");
                    } else {
                        if (jsonObject.has("ErrorMessage")) {
                            mView.moveSuccess(false,jsonObject.getString("ErrorMessage"));
                        }
                    }
                } catch (JSONException e) {
                    mView.moveSuccess(false,e.getMessage().toString());
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getFileService().
                setPublicScope(MyConfig.SESSION_ID, MyConfig.USER_ID, unitID, "", desClassifyID);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    @Override
    public void addPersonClassify(String name) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                    if (jsonObject.getString("EID").equals("0")) {
                        mView.addSuccess(true,"新建成功");
                    } else {
                        if (jsonObject.has("ErrorMessage")) {
                            mView.addSuccess(false,jsonObject.getString("ErrorMessage"));
                        }
                    }
                } catch (JSONException e) {
                    mView.addSuccess(false,e.getMessage().toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.addSuccess(false,e.toString());
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getFileService().addPersonClassify(MyConfig.SESSION_ID, MyConfig.USER_ID, name);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

}
