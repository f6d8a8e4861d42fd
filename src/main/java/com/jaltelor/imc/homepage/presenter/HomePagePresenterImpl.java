/*
 * Runs the home screen's login flow and loads its content, reporting every result to HomePageView.
 * login picks one of three paths: offline login checked against a stored bound-user list when
 * there is no network, device-bind login when a check string and user id are stored, or else the
 * account and password screen. A successful bind login saves the user and session data, starts a
 * board-rights check, opens the main screen and writes the account into the "login" preferences.
 * The bound-user list that sendBindInfoRequest stores in the "bindInfo" preferences is what the
 * offline path later reads to confirm the current user. Pictures, modules, messages, version and
 * session state are each fetched asynchronously and parsed with Gson; a handler may run for both a
 * cached and a fresh body, so it clears its list before refilling it.
 */
package com.jaltelor.imc.homepage.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jaltelor.imc.homepage.model.BindUserBean;
import com.jaltelor.imc.homepage.model.ListBean;
import com.jaltelor.imc.homepage.model.ModuleBean;
import com.jaltelor.imc.homepage.model.PicBean;
import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.homepage.view.HomePageView;
import com.jaltelor.imc.login.WKLoginActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Keeps one reusable list per kind of content; each handle method clears and refills its list,
 * then passes that same instance to the view.
 */
public class HomePagePresenterImpl implements HomePagePresenter {
    /**
     * Receives every outcome: the bind-login result, the content lists, the new-version notice and
     * the online state.
     */
    private HomePageView mHomePageView;
    /**
     * 模块
     */
    private List<ModuleBean> mModuleList;
    /**
     * 图片
     */
    private List<PicBean> mPicList;
    /**
     * 消息
     */
    private List<ListBean> mListList;

    /**
     * Shared HttpMethods singleton; it supplies the home-page and main services and runs
     * doSubscribe for each request.
     */
    private HttpMethods mHttpMethods;

    /**
     * Number of stored bound users whose User_ID matches MyConfig.USER_ID; loginNoNetWork resets
     * and fills it, and toNext reads it.
     */
    private int count;

    /**
     * Used both to start the login or main activity and to open the "login" and "bindInfo"
     * preferences.
     */
    private Context mContext;

    public HomePagePresenterImpl(HomePageView homePageView, Context context) {
        mHomePageView = homePageView;
        mModuleList = new ArrayList<>();
        mPicList = new ArrayList<>();
        mListList = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();

        mContext = context;
    }

    /**
     * 绑定登录
     */
    @Override
    public void loginByDevice() {

        //=================绑定登录=======================
        MySubscriber mySubscriber = new MySubscriber() {
            // A response arriving does not mean binding worked; handleLoginResponse decides that
            // from the EID in the body.
            @Override
            protected void onResponse(String response) {
                LogUtils.e("云效通登录流程*-*-*-*-*-*-*-*绑定登录成功");
                handleLoginResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A positive net type counts as connected, so the failure falls back to the
                // account form; any value of 0 or less is treated as offline and retries against
                // the stored bind list.
                if (MyConfig.getNetType() > 0) {
                    LogUtils.e("登录流程*-*-*-*-*-绑定登录失败,跳到账号密码，登录---------" + e.toString());
                    Intent loginIntent = new Intent(mContext, WKLoginActivity.class);
                    mContext.startActivity(loginIntent);
                    MyConfig.isBindLogin(false);
                    mHomePageView.isBindLoginSucceed(false);
                } else {
                    loginNoNetWork();
                }
                LogUtils.e("云效通登录流程*-*-*-*-*-绑定登录失败" + e.toString());
            }
        };

        Observable<ResponseBody> observable;
        // Both device codes go out as one comma-joined string, e.g. codes "A" and "B" become
        // "A,B"; the other ids and the check string come from the values stored in MyConfig.
        observable = mHttpMethods.getHomePageService().loginByDevice(1, MyConfig.CLIENT_CODE + "," + MyConfig.OLD_CLIENT_CODE, MyConfig.UNIFY_ID, MyConfig.CHECK_STR, MyConfig.UNIT_ID, MyConfig.USER_ID, "128", MyConfig.DEVICE_NAME, "");

        // The request runs asynchronously, so this method returns before either callback fires.
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    /**
     * 处理登录请求
     *
     * @param responseStr 请求返回的数据
     */
    @Override
    public void handleLoginResponse(String responseStr) {

        try {
            // A body that is not JSON, or that lacks the wrapper object or any key read below,
            // throws JSONException and is reported as a failed bind.
            JSONObject rootObj = new JSONObject(responseStr);
            JSONObject goodObj = rootObj.getJSONObject("Jaltelor");

            // EID 0 means the bind succeeded; any other value sends the user to the account form.
            if (goodObj.getInt("EID") == 0) {//绑定登录成功
                mHomePageView.isBindLoginSucceed(true);

                // The user, session and unit values from the response are saved first, and the
                // board check and the preference writes below then read their values from
                // MyConfig.
                MyConfig.saveInfo(goodObj.getString("User_ID"), goodObj.getString("UserName"), goodObj.getString("SessionID"), goodObj.getString("Unit_ID"));
                MyConfig.saveUserInfo(goodObj.getString("LoginID"), goodObj.getInt("UserType_ID"));
                MyConfig.isVip(Integer.parseInt(goodObj.getString("IsVip")));
                MyConfig.setCanConnect(true);

                // Runs asynchronously and is not awaited; its result only updates the stored board
                // ids, and the main screen opens regardless.
                sendCheckBoardRequest();// 是否企业版

                loginByBind();

                // Records the account with an empty password under a key built from the unit id
                // plus "loginList".
                Map<String, String> lastLoginInfo = new HashMap<>();
                lastLoginInfo.put("account", MyConfig.ACCOUNT);
                lastLoginInfo.put("password", "");
                MyConfig.saveLoginInfo(lastLoginInfo, MyConfig.UNIT_ID + "loginList");

                // Copies the session into the "login" preferences; the account and password keys
                // carry the unit id as a suffix, e.g. unit "7" gives "account7" and "password7".
                SharedPreferences sp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("ID", MyConfig.USER_ID);
                edit.putString("SessionID", MyConfig.SESSION_ID);
                edit.putString("UnitName", MyConfig.UNIT_NAME);
                edit.putString("UserName", MyConfig.USER_NAME);
                edit.putString("IP", MyConfig.BASE_URL);
                edit.putString("account" + MyConfig.UNIT_ID, MyConfig.ACCOUNT);
                edit.putString("password" + MyConfig.UNIT_ID, "");

                edit.putString("Unit_ID", MyConfig.UNIT_ID);

                // commit writes synchronously, so the values are on disk before this method
                // returns.
                edit.commit();

            } else {//绑定登录失败
                loginByAccountPwd();
            }

        } catch (JSONException e) {
            // A malformed body is reported as a failed bind, but unlike a non-zero EID it does not
            // open the account form.
            e.printStackTrace();
            MyConfig.makeToast("" + e.toString());
            mHomePageView.isBindLoginSucceed(false);
        }
    }

    /**
     * 云效通登录流程*-*-*-*-*是否企业版-*-*-
     * sendCheckBoardRequest
     */
    @Override
    public void sendCheckBoardRequest() {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String backData) {
                try {

                    JSONObject rootObj = new JSONObject(backData);
                    JSONObject goodObj = rootObj.getJSONObject("Jaltelor");
                    // A missing EID, a non-zero EID and an unparsable body are only logged; the
                    // board ids change only when EID is 0.
                    if (goodObj.has("EID")) {
                        int eid = goodObj.getInt("EID");
                        if (eid == 0) {
                            String hasRight = goodObj.getString("HasRight");
                            // HasRight is stored exactly as received, as the board-id string.
                            MyConfig.saveBoardIDs(hasRight);
                            LogUtils.e("云效通登录流程*-*-*-*-*-*-*-*-*-*-HasRight===" + hasRight);
                        } else {
                            LogUtils.e("云效通登录流程*-*-*-*-*-*" + goodObj.getString("ErrorMessage"));
                        }
                    } else {
                        LogUtils.e("云效通登录流程*-*-*-*-*-*sendCheckBoardRequest数据异常11111");
                    }
                } catch (JSONException e) {
                    LogUtils.e("云效通登录流程*-*-*-*-*-*sendCheckBoardRequest数据异常");
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*sendCheckBoardRequest连接失败");
            }

        };

        // Sends the current user, session and board ids from MyConfig.
        Observable<ResponseBody> observable = mHttpMethods.getMainService().checkBoards(MyConfig.USER_ID, MyConfig.SESSION_ID, MyConfig.BOARD_ID);
        mHttpMethods.doSubscribe(observable, mySubscriber);

    }

    /**
     * 获取轮播图片的地址
     */
    @Override
    public void sendPicUrlRequest() {

        // REQUEST_FAILED_READ_CACHE tries the network first and falls back to the stored copy only
        // when the request fails; the cache key includes the unit id, so units never share a
        // stored banner.
        OkGo.<String>post(MyConfig.BASE_URL + "/EduPlate/MSGAppIndex/InterfaceJson.asmx/Pic_GetXD")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheKey(MyConfig.UNIT_ID + "Pic_GetXD")
                .params("Unit_ID", MyConfig.UNIT_ID)
                .params("nTop", 5)
                .execute(new StringCallback() {
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        // Cached and fresh bodies both go through handlePicUrlResponse.
                        super.onCacheSuccess(response);
                        handlePicUrlResponse(response.body());
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        handlePicUrlResponse(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 处理获取轮播图片地址请求
     *
     * @param responseStr 返回的数据
     */
    @Override
    public void handlePicUrlResponse(String responseStr) {

        // Cleared first so that a cached delivery followed by a fresh one does not leave duplicate
        // pictures.
        mPicList.clear();

        final Gson gson = new Gson();
        // The callback runs for each JSON object that JsonHandler passes to it; an object Gson
        // cannot map shows a toast and is left out of the list.
        JsonHandler handler = new JsonHandler(responseStr, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) {
                try {
                    PicBean picBean = gson.fromJson(jsonObject.toString(), PicBean.class);
                    mPicList.add(picBean);
                } catch (JsonSyntaxException e) {
                    MyConfig.makeToast("" + e.toString());
                }
            }
        });
        handler.handler();

        // An empty result does not call the view, so the pictures it is already showing stay in
        // place.
        if (mPicList.size() > 0) {
            mHomePageView.getPicUrl(mPicList);
        }
    }

    /**
     * 获取模块请求
     */
    @Override
    public void sendModuleRequest() {
        // CacheSubscriber receives this URL string; its getCache and onResponse callbacks both
        // feed handleModuleResponse, so the view may be updated twice for one request.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGAppIndex/InterfaceJson.asmx/Module_GetList");

        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void onResponse(String responseStr) {
                handleModuleResponse(responseStr);
            }

            @Override
            protected void getCache(String responseStr) {
                handleModuleResponse(responseStr);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().getModule();
        mHttpMethods.doSubscribe(observable, cacheSubscriber);

    }

    /**
     * 获取消息请求
     */
    @Override
    public void sendListRequest() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGAppIndex/InterfaceJson.asmx/List_GetList");
        // These query values match the getHomePageList(0, 5, UNIT_ID) arguments below, so the
        // string handed to CacheSubscriber differs per unit.
        builder.appendQueryParameter("Page", "0");
        builder.appendQueryParameter("PageSize", "5");
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);

        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void onResponse(String responseStr) {
                handleListResponse(responseStr);
            }

            @Override
            protected void getCache(String responseStr) {
                handleListResponse(responseStr);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().getHomePageList(0, 5, MyConfig.UNIT_ID);

        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    /**
     * 处理模块请求
     *
     * @param responseStr 获取到的数据
     */
    @Override
    public void handleModuleResponse(String responseStr) {
        // Cleared so that repeated deliveries replace the modules rather than append to them.
        mModuleList.clear();

        final Gson gson = new Gson();
        JsonHandler handler = new JsonHandler(responseStr, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                // If Gson cannot map an object, a toast is shown and moduleBean stays null, and
                // that null is still added to the list.
                ModuleBean moduleBean = null;
                try {
                    moduleBean = gson.fromJson(jsonObject.toString(), ModuleBean.class);
                } catch (JsonSyntaxException e) {
                    MyConfig.makeToast("数据异常！");
                }
                mModuleList.add(moduleBean);
            }
        });
        handler.handler();

        // Unlike the picture handler, this updates the view even when the list is empty.
        mHomePageView.getModuleList(mModuleList);
    }

    /**
     * 处理消息请求
     *
     * @param responseStr 获取到的数据
     */
    @Override
    public void handleListResponse(String responseStr) {
        mListList.clear();

        final Gson gson = new Gson();
        JsonHandler handler = new JsonHandler(responseStr, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                // As with modules, an object that fails to parse adds a null entry after the
                // toast.
                ListBean listBean = null;
                try {
                    listBean = gson.fromJson(jsonObject.toString(), ListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyConfig.makeToast("数据异常！");
                }
                mListList.add(listBean);
            }
        });
        handler.handler();


        // The view is updated even with an empty list.
        mHomePageView.getListList(mListList);
    }

    //==================版本更新====================
    @Override
    public void sendCheckVersionRequest() {

        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String responseStr) {
                LogUtils.e("版本更新-------------" + responseStr);

                handleVersionResponse(responseStr);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().checkVersion(1, 2);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    @Override
    public void handleVersionResponse(String responseStr) {

        Gson gson = new Gson();
        VersionBean versionBean = null;
        try {
            // A parse failure leaves versionBean null; the NullPointerException catch below then
            // ends the check silently, as it also does when any nested field is missing.
            versionBean = gson.fromJson(responseStr, VersionBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyConfig.makeToast("数据异常！");
        }

        try {
            // The names are compared for inequality, not order: local "1.2" against server "1.3"
            // or "1.1" both count as new.
            if (!getLocalVersionName(mContext).equals(versionBean.getJaltelor().getV().getName())) {//与本地版本号对比
                // Only a server entry that carries a download url is reported to the view.
                if (versionBean.getJaltelor().getV().getUrl() != null) {//有获取到新版本信息
                    mHomePageView.findNewVersion(versionBean);
                }
            }
        } catch (NullPointerException e) {
            return;
        }
    }

    /**
     * 获取绑定用户列表
     */
    @Override
    public void sendBindInfoRequest() {


        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("http://www.bindcenter.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//User_GetListByDeviceCode3");
        // The query appended here matches the getBindInfoList3 arguments below and forms the
        // string handed to CacheSubscriber.
        builder.appendQueryParameter("App_ID", "1");
        builder.appendQueryParameter("DeviceCode", MyConfig.CLIENT_CODE);
        builder.appendQueryParameter("Unify_ID", MyConfig.UNIFY_ID);
        builder.appendQueryParameter("CheckStr", MyConfig.CHECK_STR);
        builder.appendQueryParameter("OldDeviceCode", MyConfig.OLD_CLIENT_CODE);
        builder.appendQueryParameter("jsonpCallback", "");

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String responseStr) {
                handleBindInfoResponse(responseStr);

            }

            @Override
            protected void onResponse(String responseStr) {
                handleBindInfoResponse(responseStr);
            }
        };

        // This local variable shadows the field; both hold the instance returned by
        // HttpMethods.getInstance().
        HttpMethods mHttpMethods = HttpMethods.getInstance();
        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().getBindInfoList3(1, MyConfig.CLIENT_CODE, MyConfig.UNIFY_ID, MyConfig.CHECK_STR, MyConfig.OLD_CLIENT_CODE, "");
        mHttpMethods.doSubscribe(observable, subscriber);
    }


    /**
     * 处理获取绑定用户列表
     *
     * @param responseStr 返回的数据
     */
    @Override
    public void handleBindInfoResponse(String responseStr) {
        // Stores the raw body, unparsed, under "bindInfo", overwriting the previous copy on each
        // cached or fresh delivery; loginNoNetWork reads it back to decide whether offline login
        // may proceed.
        SharedPreferences mSPBindInfo = mContext.getSharedPreferences("bindInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSPBindInfo.edit();
        edit.putString("bindInfo", responseStr);
        edit.commit();
    }

    /**
     * Reads the installed versionName through the given context's PackageManager, looking up
     * AppContext's package name. It returns "" when the name is null or empty, and also when the
     * lookup fails, after showing a toast.
     */
    public static String getLocalVersionName(Context ctx) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager()
                    .getPackageInfo(AppContext.getInstance().getPackageName(),
                            0);
            localVersion = packageInfo.versionName;
            if (localVersion != null && localVersion.length() > 0)
                return localVersion;
            else
                return "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyConfig.makeToast("" + e.toString());
        }
        return localVersion;
    }

    /**
     * 登录
     */
    @Override
    public void login() {
        // Offline means only a net type of -1; see isNewWorking.
        if (!isNewWorking()) {//无网络登录
            LogUtils.e("云效通登录流程*-*-*-*-*-*-*-*-*-*-无网登录");
            // Each branch logs its own analytics event, with MyConfig.getMapUM() as the
            // attributes.
            MobclickAgent.onEvent(mContext, "homePage_loginNoNetWork", MyConfig.getMapUM());
            loginNoNetWork();
        } else {
            // Bind login needs both a stored check string and a stored user id; if either is
            // empty, the user goes to the account form.
            if (!MyConfig.CHECK_STR.equals("") && !MyConfig.USER_ID.equals("")) {//绑定登录
                LogUtils.e("云效通登录流程*-*-*-*-*-*-*-*-*-*-绑定登录");
                MobclickAgent.onEvent(mContext, "homePage_loginByDevice", MyConfig.getMapUM());
                loginByDevice();
            } else {
                LogUtils.e("云效通登录流程*-*-*-*-*-*-*-*-*-*-账号密码登录");
                MobclickAgent.onEvent(mContext, "homePage_loginByAccountPwd", MyConfig.getMapUM());
                loginByAccountPwd();
            }
        }
    }

    /**
     * 以账号密码 方式 登录
     */
    @Override
    public void loginByAccountPwd() {
        // Opens the account screen, clears the bind-login flag and tells the view binding failed;
        // every failed login path ends here.
        Intent loginIntent = new Intent(mContext, WKLoginActivity.class);
        mContext.startActivity(loginIntent);
        MyConfig.isBindLogin(false);

        mHomePageView.isBindLoginSucceed(false);
    }

    /**
     * 绑定登录
     */
    @Override
    public void loginByBind() {
        // Opens the main screen and sets the bind-login flag, but does not notify the view, so
        // callers do that themselves: handleLoginResponse before this call and toNext after it.
        Intent loginIntent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(loginIntent);
        MyConfig.isBindLogin(true);
    }

    /**
     * 无网登录
     */
    @Override
    public void loginNoNetWork() {
        // Reads the list saved by handleBindInfoResponse; if nothing was saved, the empty string
        // makes the JSONObject constructor throw and toNext falls back to the account form.
        SharedPreferences mSPBindInfo = mContext.getSharedPreferences("bindInfo", Context.MODE_PRIVATE);
        String bindInfoStr = mSPBindInfo.getString("bindInfo", "");

        // Reset so that matches from an earlier call are not counted again.
        count = 0;
        final Gson gson = new Gson();

        try {
            JSONObject obj = new JSONObject(bindInfoStr);
            JSONObject mJaltelor = obj.getJSONObject("Jaltelor");


            // Each bound-user object under "R" of the wrapper object is mapped with Gson and
            // compared with MyConfig.USER_ID; duplicate entries each add one, but toNext only
            // checks for a count above zero.
            JudgeIsJsonArray.judge(mJaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject mJaltelorObject) throws JSONException {

                    BindUserBean bindUserBean = gson.fromJson(mJaltelorObject.toString(), BindUserBean.class);
                    if (bindUserBean.getUser_ID().equals(MyConfig.USER_ID)) {
                        count++;
                    }
                }
            });

            toNext();
        } catch (JSONException e) {
            e.printStackTrace();
            // toNext runs on both paths, so a list that fails partway through still uses whatever
            // count had reached.
            toNext();
        }

    }

    /**
     * Any match opens the main screen and reports success to the view; zero matches sends the user
     * to the account form.
     */
    private void toNext() {
        if (count > 0) {
            loginByBind();
            mHomePageView.isBindLoginSucceed(true);
        } else {
            loginByAccountPwd();
        }
    }

    /**
     * 检查sessionID是否失效
     */
    @Override
    public void checkSessionID() {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String s) {
                handleSessionResponse(s);
                LogUtils.e("检查SessionID是否失效*-*-*-*-*-response===" + s.toString());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("检查SessionID是否失效*-*-*-*-*连接失败");
                // A connection failure is reported to the view as offline.
                mHomePageView.checkOnline(false);
            }
        };

        // Sends the current session id from MyConfig.
        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().checkSessionID(MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    /**
     * IsOnline is read from the root object; 0 means online, and any other value or an unreadable
     * body reports offline.
     */
    private void handleSessionResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int isOnline = object.getInt("IsOnline");
            if (isOnline == 0) {//在线
                mHomePageView.checkOnline(true);
            } else {
                mHomePageView.checkOnline(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHomePageView.checkOnline(false);
        }
    }

    /**
     * 判断网络
     */
    private boolean isNewWorking() {
        // Only -1 counts as no network here, while the bind-login error path treats any value that
        // is not above 0 as offline, so 0 counts as online here but offline there.
        return MyConfig.getNetType() == -1 ? false : true;
    }
}
