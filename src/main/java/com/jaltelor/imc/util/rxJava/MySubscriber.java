/*
 * Reads each raw reply as a string, starts BaseSubscriber's session check on a not-logged-in
 * marker, and passes the text to onResponse.
 */
package com.jaltelor.imc.util.rxJava;

import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.LogUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 功能描述    Subscriber写法
 */

public abstract class MySubscriber<T> extends BaseSubscriber {

    /**用于判断是否可以检查登录失效,避免重复检查*/
    protected boolean isCanCheck=true;
    @Override
    public void onNext(ResponseBody responseBody) {
        String response;
        try {
            // string() consumes the body; an IOException is only printed, and onResponse is
            // skipped.
            response = responseBody.string();
            MainActivity mainActivity= ActivityCollector.getActivity(MainActivity.class);
            // The check starts only while MainActivity exists, and at most once per subscriber.
            if(response.contains("当前未登录") && mainActivity!=null &&isCanCheck){
                isCanCheck=false;
                LogUtils.e("云效通登录流程*-*-*-*-*-*-*-返回当前未登录");
                checkSessionId();//检查sessionId是否失效
            }
            onResponse(response);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }
    /**
     * 处理操作
     *
     * @param response json结果
     */
    protected abstract void onResponse(String response);

}
