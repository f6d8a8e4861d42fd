/*
 * Runs the login flow for a LoginView: it encrypts the password, posts the login through the
 * shared HttpMethods instance and reports success or failure back to the view. A successful reply
 * stores the session fields in MyConfig, then triggers the board and bind checks, whose requests
 * read those MyConfig values, and saves the account for the current unit. Every request has the
 * same shape: an anonymous subscriber handles the body as a string and HttpMethods.doSubscribe
 * runs it. The version check and saveUnitInfo are not reached from the login path here and stand
 * on their own.
 */
package com.jaltelor.imc.login.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;
import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.homepage.presenter.HomePagePresenterImpl;
import com.jaltelor.imc.login.view.LoginView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class LoginPresenterImpl implements LoginPresenter {

    private HttpMethods httpMethods;
    private LoginView mLoginView;

    public LoginPresenterImpl(LoginView loginView) {
        mLoginView = loginView;
        httpMethods = HttpMethods.getInstance();
    }
    /**
     * 发送登录请求
     */
    @Override
    public void sendLoginRequest(final String usrename, final String passwrod) {

        LogUtils.e("登录---sendLoginRequest-----登录账号存储--------BASE_URL:"+MyConfig.BASE_URL);
        LogUtils.e("登录---sendLoginRequest-----登录账号存储--------单位:"+MyConfig.UNIT_NAME+"---ID="+MyConfig.UNIT_ID+
                "    account="+usrename );

        // Picks a table key from 1 to 6 for each attempt, so getPasswordEncrypt never reaches its
        // default branch from here; the key travels as the last character of the encrypted string.
        int i = new Random().nextInt(6) + 1;
        String passwd = getPasswordEncrypt(passwrod, i);

        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String onResponse) {
                // The plain password, not the encrypted one, is passed on, because
                // handleLoginResponse gives it to the view and stores it.
                handleLoginResponse(onResponse, usrename, passwrod);

                MobclickAgent.onEvent(AppContext.getInstance(), "Login_sendLoginRequest_success", MyConfig.getMapUM());
                LogUtils.e("登录账号存储------onResponse-----" + onResponse);
                LogUtils.e("云效通登录流程*-*-*-*-*-*-*-*-*-*-*-MyConfig.BASE_URL========" + MyConfig.BASE_URL);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // Every failure, whatever its cause, is shown with the same timeout message; the
                // real message only goes to the log and the analytics event.
                mLoginView.loginFailed("请求超时，请检查网络状态！");
                LogUtils.e("登录账号存储------onError-----" + e.toString());
                Map<String, String> map = MyConfig.getMapUM();
                map.put("error", e.getMessage());
                MobclickAgent.onEvent(AppContext.getInstance(), "Login_sendLoginRequest_error", map);
            }
        };

        Observable<ResponseBody> body = httpMethods.getHomePageService()
                .login(usrename, passwd, "128", MyConfig.DEVICE_NAME,
                        "139");
        httpMethods.doSubscribe(body, mySubscriber);

    }

    @Override
    public void handleLoginResponse(String result, String usrename, String passwrod) {
        // Parses the "Jaltelor" object. A missing object, a missing key or a malformed body throws
        // JSONException and ends as the parse-error failure. Because keys are read one by one, a
        // reply lacking UserType_ID, for example, still reaches saveInfo before the failure is
        // reported.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // EID is compared as a string here, so only the exact text "0" counts as success;
            // anything else shows the server's ErrorMessage.
            if (jaltelor.getString("EID").equals("0")) {

                MyConfig.saveInfo(jaltelor.getString("User_ID"),
                        jaltelor.getString("UserName"),
                        jaltelor.getString("SessionID"),
                        jaltelor.getString("Unit_ID"));

                MyConfig.saveUserInfo(usrename,jaltelor.getInt("UserType_ID"));

                if(jaltelor.has("IsVip")){

                    MyConfig.isVip(jaltelor.getInt("IsVip"));
                }

                // The board and bind checks run asynchronously and are built from MyConfig values,
                // so they are issued only after saveInfo has been given the response fields.
                sendCheckBoardRequest();
                MyConfig.setCanConnect(true);
                mLoginView.loginSucceed(usrename, passwrod);

                //云效通---登录流程
                sendCheckUserBindRequest();


                // The account and password are saved under a key made from the unit ID, so unit
                // "12", for example, gives "12loginList" and each unit gets its own key.
                Map<String, String> map = new HashMap<>();
                map.put("account", usrename);
                map.put("password", passwrod);
                MyConfig.saveLoginInfo(map, MyConfig.UNIT_ID + "loginList");

                // A second per-unit store, named "login_" plus the unit ID, keeps the latest
                // account and password; the account write passes true, which in SPUtils means a
                // synchronous commit.
                SPUtils spUtils = SPUtils.getInstance("login_" + MyConfig.UNIT_ID);

                LogUtils.e("登录--------登录账号存储--------单位"+MyConfig.UNIT_NAME+"---ID="+MyConfig.UNIT_ID+
                        "    account="+usrename );
                spUtils.put("password", passwrod);
                spUtils.put("account", usrename, true);



            } else {

                mLoginView.loginFailed(jaltelor.getString("ErrorMessage"));

            }


        } catch (JSONException e) {
            mLoginView.loginFailed("数据解析错误");

        }

    }

    /**
     * 登录成功后，保存用户信息
     */
    @Override
    public void saveUnitInfo(String account, String password) {

        // Writes the current session fields from MyConfig, plus this account, into the "login"
        // preferences file. The account and password keys carry the unit ID, so "account12" and
        // "account7" can coexist, while ID, SessionID and the other plain keys are overwritten on
        // each call. commit() writes synchronously on the calling thread.
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("ID", MyConfig.USER_ID);
            edit.putString("SessionID",MyConfig.SESSION_ID);
            edit.putString("UnitName",  MyConfig.UNIT_NAME);
            edit.putString("UserName", MyConfig.USER_NAME);
            edit.putString("IP", MyConfig.BASE_URL);
            edit.putString("account"+MyConfig.UNIT_ID, account);//存储每个单位账号
            edit.putString("password"+MyConfig.UNIT_ID, password);//存储每个单位：密码
            edit.putString("Unit_ID", MyConfig.UNIT_ID);
            edit.commit();
        }


    /**
     * 云效通登录流程
     * 发送请求查看该用户是否已经绑定在手机上
     */
    @Override
    public void sendCheckUserBindRequest() {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String onResponse) {
                // Any parse or network failure reports 1 to the view, the same value used here as
                // the starting default.
                int canbind = 1;
                try {
                    LogUtils.e("云效通登录流程*-*-*-*-*-*-*-*-*-*-发送请求查看该用户是否已经绑定在手机上" + onResponse.toString());
                    JSONObject jaltelor = new JSONObject(onResponse).getJSONObject("Jaltelor");
                    canbind = jaltelor.getInt("CanBind");

                    mLoginView.isBind(canbind);
                } catch (JSONException e) {

                    mLoginView.isBind(1);
                    MyConfig.makeToast("绑定检测解析错误！");

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                LogUtils.e("云效通登录流程*-*-*-*-发送请求查看该用户是否已经绑定在手机上" + e.toString());
                mLoginView.isBind(1);
            }
        };
        // The bind check is built from MyConfig's unit ID, user ID and client code, so it relies
        // on the values stored by a successful login.
        Observable<ResponseBody> observable = httpMethods.getHomePageService().
                checkCanBind(1,MyConfig.UNIT_ID,MyConfig.USER_ID,MyConfig.CLIENT_CODE);
        httpMethods.doSubscribe(observable,mySubscriber);

    }

    /**
     * 密码加密
     *
     * @param content
     * @param key     加密方式
     * @return
     */
    public static String getPasswordEncrypt(String content, int key) {
        char[] emptySrc = new char[92];
        char[] emptyDst = new char[92];
        char[] src = "%BlLT-3)$z*nty<b`g}|pG/27uCrqc?UD.{OJE9j@0a;(s=A8;K>QeFXI^Y\"fh~',+P1Hm&V#_vNSRk56wxd\\!Z4WoiM"
                .toCharArray();
        char[] s1 = "BlLT-3)$z*nty<b`g}|pG/27uCrqc?UD.{OJE9j@0a;(s=A8;K>QeFXI^Y\"fh~',+P1Hm&V#_vNSRk56wxd\\!Z4WoiM%"
                .toCharArray();
        char[] s2 = "M^*.WcXR1xhv8NH>@PBr74D!Ap-'$Lqd;=5\"JjSs,#eZlQz|Ug0(a?<k_In)YtOT;}F+{Ki/bu2\\E&wVoG3%y9mf~`6C"
                .toCharArray();
        char[] dst = "E@4<;*MGc0Um=Fkf1d3LSu)9pR(Yhit#q8n|;lyNbvwK`6.z-Wo\\Be/\"&aj+{,?>XZsV5D^QIx2}r!~7TCgHPA'O_%$J"
                .toCharArray();
        // The key selects the table pair. 1 keeps src and uses s1 as dst; 2 uses s2 as dst; 3
        // keeps both defaults. 4 sets src to s1 and falls through to 2, so dst becomes s2; 5 sets
        // src to s1; 6 sets src to s2. Any other key uses the blank arrays.
        switch (key) {
            case 1:
                dst = s1;
                break;
            case 4:
                src = s1;
                // 继续使用方式2的目标表
            case 2:
                dst = s2;
                break;
            case 3:
                break;
            case 5:
                src = s1;
                break;
            case 6:
                src = s2;
                break;
            default:
                dst = emptyDst;
                src = emptySrc;
                break;
        }

        StringBuilder dstStr = new StringBuilder();
        char[] chars = content.toCharArray();
        // Substitution by position: each input character is looked up in src, and the character at
        // the same index in dst is appended. Every matching index appends, so a character found
        // twice in src yields two characters and one not found yields none, and the output length
        // can differ from the input's.
        for (char aChar : chars) {

            for (int j = 0; j < src.length; j++) {
                if (src[j] == aChar)
                    dstStr.append(dst[j]);
            }

        }

        // The key is appended as decimal text after the substituted characters, so key 3, for
        // example, adds a trailing "3"; for keys 1 to 6 this is exactly one extra character.
        return dstStr.append(key + "").toString();
    }

    /**
     * 检查版本更新
     */
    @Override
    public void sendCheckVersionRequest() {
        // The built URI is only passed to CacheSubscriber; the request itself goes through
        // checkVersion with the same App_ID 1 and AppType 2.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("http://www.update-server.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Version_GetLast");
        builder.appendQueryParameter("App_ID", 1 + "");

        builder.appendQueryParameter("AppType", 2 + "");

        CacheSubscriber mySubscriber = new CacheSubscriber(builder.toString()) {

            // A cached body and a fresh one are handled identically by handleVersionResponse.
            @Override
            protected void getCache(String onResponse) {
                handleVersionResponse(onResponse);
            }

            @Override
            protected void onResponse(String onResponse) {
                handleVersionResponse(onResponse);
            }
        };
        Observable<ResponseBody> responseBodyObservable = httpMethods.getHomePageService().
                checkVersion(1, 2);
        httpMethods.doSubscribe(responseBodyObservable, mySubscriber);

    }

    public void handleVersionResponse(String onResponse) {

        Gson gson = new Gson();
        VersionBean versionBean = null;
        // On a JSON syntax error versionBean stays null; the dereference below then throws
        // NullPointerException, which the second try swallows, so bad data only shows the toast.
        try {
            versionBean = gson.fromJson(onResponse, VersionBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyConfig.makeToast("数据异常！");
        }
        try {
            // Any difference from the local version name counts, not only a higher one: local
            // "2.1" against server "2.0" still notifies. A null Url suppresses the notice, and a
            // missing nested object or name is caught as NullPointerException and ignored.
            if (!HomePagePresenterImpl.getLocalVersionName(AppContext.getInstance()).equals(versionBean.getJaltelor().getV().getName())) {
                if (versionBean.getJaltelor().getV().getUrl() != null) {
                    mLoginView.findNewVersion(versionBean);


                }
            }
        } catch (NullPointerException ignored) {

        }
    }

    /***
     * 获取看板ID列表
     */
    @Override
    public void sendCheckBoardRequest() {


        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String onResponse) {
                try {
                    JSONObject jaltelor = new JSONObject(onResponse).getJSONObject("Jaltelor");
                    // EID is read as an int here; a missing EID, a non-zero EID or a parse error
                    // only logs and never calls saveBoardIDs.
                    if (jaltelor.has("EID")) {
                        if (jaltelor.getInt("EID") == 0) {

                            String hasright = jaltelor.getString("HasRight");

                            MyConfig.saveBoardIDs(hasright);
                            LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*HasRight===" + hasright);
                        } else {
                            LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*" + jaltelor.getString("ErrorMessage"));
                        }
                    }else {
                        LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*sendCheckBoardRequest数据异常11111");
                    }
                } catch (JSONException e) {
                    LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*sendCheckBoardRequest数据异常");

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("云效通登录流程*-*-*是否企业版-*-*-*sendCheckBoardRequest连接失败");
            }
        };

        // Uses getMainService rather than the home-page service, and sends MyConfig's user ID,
        // session ID and BOARD_ID.
        Observable<ResponseBody> observable = httpMethods.getMainService().checkBoards(MyConfig.USER_ID, MyConfig.SESSION_ID,
        MyConfig.BOARD_ID);

        httpMethods.doSubscribe(observable, mySubscriber);
    }
}
