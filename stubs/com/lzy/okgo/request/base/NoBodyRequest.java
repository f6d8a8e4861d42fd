// Stand-in for OkGo 3: a request whose parameters go in the query string.
package com.lzy.okgo.request.base;

public abstract class NoBodyRequest<T, R extends NoBodyRequest> extends Request<T, R> {
    public NoBodyRequest(String url) {
        super(url);
    }

    protected abstract String method();

    @Override
    public okhttp3.Request generateRequest() {
        url = urlWithParams(baseUrl);
        return new okhttp3.Request.Builder().url(url).headers(buildHeaders()).method(method(), null).tag(tag).build();
    }
}
