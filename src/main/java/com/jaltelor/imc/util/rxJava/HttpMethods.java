/*
 * Builds one shared networking stack and hands out the Retrofit service interfaces. getInstance
 * creates the instance lazily; its constructor registers a global RxJava error handler and calls
 * initRetrofit, which picks the base URL from MyConfig, builds an OkHttp client that logs each
 * request URL, and creates every service from one Retrofit object. Callers take a service, build
 * an Observable from it, and pass it with a subscriber to doSubscribe, which runs the call on the
 * IO scheduler and delivers results on the Android main thread.
 */
package com.jaltelor.imc.util.rxJava;

import android.util.Log;

import com.jaltelor.imc.util.rxJava.service.CulturalService;
import com.jaltelor.imc.util.rxJava.service.DailyService;
import com.jaltelor.imc.util.rxJava.service.EmailService;
import com.jaltelor.imc.util.rxJava.service.HomePageService;
import com.jaltelor.imc.util.rxJava.service.MainService;
import com.jaltelor.imc.util.rxJava.service.MeetingService;
import com.jaltelor.imc.util.rxJava.service.MessageHttpService;
import com.jaltelor.imc.util.rxJava.service.MoreService;
import com.jaltelor.imc.util.rxJava.service.PlanService;
import com.jaltelor.imc.util.rxJava.service.PublicFileService;
import com.jaltelor.imc.util.rxJava.service.ScheduleService;
import com.jaltelor.imc.util.rxJava.service.SignService;
import com.jaltelor.imc.util.rxJava.service.StuffService;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;
import rx.schedulers.Schedulers;

/**
 * 功能描述    请求网络的封装类
 */
public class HttpMethods {
    /**
     * 默认超时时长10秒
     */
    public static final int DEFAULT_TIMEOUT = 10;
    /**
     * Holds the base URL actually in use; every initRetrofit call rewrites it.
     */
    public static String BASE_URL;
    public Retrofit mRetrofit;
    private HomePageService mHomePageService;
    private MainService mMainService;
    private ScheduleService mScheduleService;
    private PlanService mPlanService;
    private EmailService mEmailService;
    private MessageHttpService mMessageService;
    private MoreService mMoreService;
    private SignService mSignService;
    private CulturalService mCulturalService;
    private PublicFileService mPublicFileService;
    private DailyService mDailyService;
    private StuffService mStuffService;
    private MeetingService mMeetingService;
    private ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    /**
     * 打印请求的url方便测试
     */
    private Interceptor mInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Logs the full URL, including query parameters, under the "url" tag, then forwards
            // the request unchanged.
            Request request = chain.request();
            Log.i("url", request.url().toString());
            return chain.proceed(request);
        }
    };

    public HttpMethods() {
        //RxJava处理Error的回调
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                // Errors reported to the RxJava plugin hook are only logged as warnings under the
                // "Error" tag.
                Log.w("Error", e);
            }
        });
        initRetrofit();
    }

    /**
     * 初始化retrofit
     */
    public void initRetrofit() {
        //okhttp初始化
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        //设置超时
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        //添加日志打印拦截器
        builder.addInterceptor(mInterceptor);

        /**设置BASE_URL*/
        if(MyConfig.BASE_URL.equals("")){
            // An empty MyConfig.BASE_URL falls back to a fixed default host; otherwise the
            // configured value is used as is, and Retrofit rejects a base URL that does not end in
            // "/".
            BASE_URL="http://www.appserver.example/";
        }else{
            // The URL is read only at build time, so changing MyConfig.BASE_URL affects the
            // services only after initRetrofit runs again.
            BASE_URL=MyConfig.BASE_URL;
        }

        //Retrofit
        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(builder.build())
                .baseUrl(BASE_URL)
                .build();
        // All services share one client, converter and call adapter; only the connect timeout is
        // set, so read and write timeouts keep OkHttp's defaults.
        mHomePageService = mRetrofit.create(HomePageService.class);
        mMainService = mRetrofit.create(MainService.class);
        mScheduleService = mRetrofit.create(ScheduleService.class);
        mPlanService = mRetrofit.create(PlanService.class);
        mEmailService = mRetrofit.create(EmailService.class);
        mMessageService = mRetrofit.create(MessageHttpService.class);
        mMoreService = mRetrofit.create(MoreService.class);
        mSignService = mRetrofit.create(SignService.class);
        mCulturalService = mRetrofit.create(CulturalService.class);
        mPublicFileService= mRetrofit.create(PublicFileService.class);
        mDailyService = mRetrofit.create(DailyService.class);
        mStuffService = mRetrofit.create(StuffService.class);
        mMeetingService = mRetrofit.create(MeetingService.class);
    }

    /**
     * Created by getInstance on first use and returned unchanged afterwards.
     */
    private static HttpMethods mInstance;

    /**
     * 创建线程安全HttpMethods单例
     *
     * @return HttpMethods
     */
    public static HttpMethods getInstance() {
        // The null check is repeated inside the lock so that two threads that both see null at
        // first still create only one instance.
        if (mInstance == null) {
            synchronized (HttpMethods.class) {
                if (mInstance == null) {
                    mInstance = new HttpMethods();
                }
            }
        }
        return mInstance;
    }

    /**
     * Getters return whatever initRetrofit last created, so a caller that keeps a service
     * reference keeps its old base URL after a rebuild.
     */
    public HomePageService getHomePageService() {
        return mHomePageService;
    }

    public MainService getMainService() {
        return mMainService;
    }

    public ScheduleService getScheduleService() {
        return mScheduleService;
    }

    public PlanService getPlanService() {
        return mPlanService;
    }

    public EmailService getEmailService() {
        return mEmailService;
    }

    public MessageHttpService getMessageService() {
        return mMessageService;
    }

    public SignService getSignService() {
        return mSignService;
    }

    public PublicFileService getFileService() {
        return mPublicFileService;
    }

    public DailyService getDailyService() {
        return mDailyService;
    }

    public StuffService getStuffService() {
        return mStuffService;
    }

    public MeetingService getMeetingService() {
        return mMeetingService;
    }

    public MoreService getMoreService() {
        return mMoreService;
    }

    public CulturalService getCulturalService() {
        return mCulturalService;
    }

    /**用于Retrofit网络请求的封装*/
    public void doSubscribe(Observable observable, Subscriber subscriber) {
        // The request and its unsubscription run on the IO pool, while onNext, onError and
        // onCompleted arrive on the main thread, so subscribers may touch activities and show
        // toasts directly.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
