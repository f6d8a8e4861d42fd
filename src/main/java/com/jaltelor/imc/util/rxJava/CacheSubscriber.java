/*
 * Shows the last saved response before the network answers. onStart reads DbCacheDao under the key
 * and passes any hit to getCache. onNext reads the body as text, saves it under the same key and
 * forwards a rebuilt body to MySubscriber.
 */
package com.jaltelor.imc.util.rxJava;

import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.database.DbCacheDao;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 功能描述    带缓存的Subscriber: 先显示上次保存的结果 (getCache), 再显示网络返回的结果 (onResponse) 并保存
 *
 * @param <T> 仅作标记, 返回内容总是按字符串处理
 */
public abstract class CacheSubscriber<T> extends MySubscriber<T> {

    /**缓存的键, 只用于存取缓存, 实际请求由 Observable 发出*/
    private final String mCacheKey;

    public CacheSubscriber(String cacheKey) {
        mCacheKey = cacheKey;
    }

    @Override
    public void onStart() {
        super.onStart();
        String cache = new DbCacheDao(AppContext.getInstance()).get(mCacheKey);
        if (cache != null) {
            getCache(cache);
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        String response;
        try {
            // string() consumes the body, so a new body with the same content type is built for
            // super.onNext.
            response = responseBody.string();
        } catch (IOException e) {
            onError(e);
            return;
        }
        new DbCacheDao(AppContext.getInstance()).put(mCacheKey, response);
        super.onNext(ResponseBody.create(responseBody.contentType(), response));
    }

    /**
     * 处理缓存的结果
     *
     * @param cache 上次保存的返回内容
     */
    protected abstract void getCache(String cache);
}
