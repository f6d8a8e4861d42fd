// Stand-in for OkGo 3: a request built by chained calls and run on OkHttp (execute: async, callbacks on the main thread).
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected String url;
    protected String baseUrl;
    protected Object tag;
    protected CacheMode cacheMode;
    protected String cacheKey;
    protected final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
    protected Callback<T> callback;
    private Call rawCall;

    public Request(String url) {
        this.url = url;
        this.baseUrl = url;
        this.cacheMode = OkGo.getInstance().getCacheMode();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return (R) this;
    }

    public R cacheKey(String key) {
        this.cacheKey = key;
        return (R) this;
    }

    public R headers(String key, String value) {
        headersMap.put(key, value);
        return (R) this;
    }

    private R put(String key, String value) {
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    /** A value replaces the earlier one under the same key unless isReplace is false. */
    public R params(String key, String value, boolean... isReplace) {
        if (key == null) return (R) this;
        if (isReplace.length == 0 || isReplace[0]) urlParamsMap.remove(key);
        return put(key, value == null ? "" : value);
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, float value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, char value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) params(e.getKey(), e.getValue(), isReplace);
        }
        return (R) this;
    }

    public R params(String key, File file) {
        List<File> files = fileParamsMap.get(key);
        if (files == null) {
            files = new ArrayList<>();
            fileParamsMap.put(key, files);
        }
        files.add(file);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Object getTag() {
        return tag;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /** The key given, else the URL with its parameters (as OkGo does). */
    public String getCacheKey() {
        return cacheKey != null ? cacheKey : urlWithParams(baseUrl);
    }

    protected String urlWithParams(String base) {
        if (urlParamsMap.isEmpty()) return base;
        StringBuilder sb = new StringBuilder(base);
        sb.append(base.indexOf('?') >= 0 ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?");
        boolean first = true;
        for (Map.Entry<String, List<String>> e : urlParamsMap.entrySet()) {
            for (String v : e.getValue()) {
                if (!first) sb.append('&');
                first = false;
                sb.append(encode(e.getKey())).append('=').append(encode(v));
            }
        }
        return sb.toString();
    }

    protected static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    protected Headers buildHeaders() {
        Headers.Builder hb = new Headers.Builder();
        for (Map.Entry<String, String> e : headersMap.entrySet()) hb.add(e.getKey(), e.getValue());
        return hb.build();
    }

    /** The OkHttp request for this one. */
    public abstract okhttp3.Request generateRequest();

    /** A fresh OkHttp call for this request. */
    public Call getRawCall() {
        rawCall = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
        return rawCall;
    }

    /** Runs the request synchronously. */
    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    /** Runs the request in the background; the callback hears on the main thread, as the cache mode says. */
    public void execute(final Callback<T> callback) {
        this.callback = callback;
        final CacheMode mode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        final boolean useCache = mode != CacheMode.NO_CACHE && mode != CacheMode.DEFAULT;
        final String key = getCacheKey();
        final String cached = useCache ? CacheManager.getInstance().get(key) : null;
        post(() -> callback.onStart(Request.this));
        if (cached != null && (mode == CacheMode.IF_NONE_CACHE_REQUEST || mode == CacheMode.FIRST_CACHE_THEN_REQUEST)) {
            final Response<T> fromCache = cachedResponse(cached);
            if (fromCache != null) {
                if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
                    post(() -> {
                        callback.onSuccess(fromCache);
                        callback.onFinish();
                    });
                    return;
                }
                post(() -> callback.onCacheSuccess(fromCache));
            }
        }
        final Call call = getRawCall();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                failed(c, null, e, mode, cached);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    failed(c, response, new IOException("HTTP " + response.code()), mode, cached);
                    return;
                }
                String text = null;
                T body;
                try {
                    if (useCache) {
                        text = response.peekBody(Long.MAX_VALUE).string();
                    }
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    failed(c, response, t, mode, cached);
                    return;
                }
                // Stored entries never expire here, since OkGo's cacheTime setting has no
                // counterpart; what is stored is the raw body text, which cachedResponse converts
                // again on each read.
                if (useCache && text != null) CacheManager.getInstance().replace(key, text);
                final Response<T> ok = Response.success(false, body, c, response);
                post(() -> {
                    callback.onSuccess(ok);
                    callback.onFinish();
                });
            }
        });
    }

    private void failed(Call c, okhttp3.Response raw, Throwable t, CacheMode mode, String cached) {
        if (mode == CacheMode.REQUEST_FAILED_READ_CACHE && cached != null) {
            final Response<T> fromCache = cachedResponse(cached);
            if (fromCache != null) {
                post(() -> {
                    callback.onCacheSuccess(fromCache);
                    callback.onFinish();
                });
                return;
            }
        }
        final Response<T> error = Response.error(false, c, raw, t);
        post(() -> {
            callback.onError(error);
            callback.onFinish();
        });
    }

    /** The stored text turned into the callback's type through a synthetic response. */
    private Response<T> cachedResponse(String text) {
        okhttp3.Response fake = new okhttp3.Response.Builder()
                .request(generateRequest())
                .protocol(okhttp3.Protocol.HTTP_1_1)
                .code(200).message("OK (cache)")
                .body(okhttp3.ResponseBody.create(okhttp3.MediaType.parse("text/plain; charset=utf-8"), text))
                .build();
        try {
            return Response.success(true, callback.convertResponse(fake), null, fake);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void post(Runnable r) {
        OkGo.getInstance().getDelivery().post(r);
    }
}
