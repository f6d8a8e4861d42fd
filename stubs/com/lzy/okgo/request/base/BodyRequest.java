// Stand-in for OkGo 3: a request whose parameters go in a form body (multipart when files are added).
package com.lzy.okgo.request.base;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    public BodyRequest(String url) {
        super(url);
    }

    protected abstract String method();

    @Override
    public okhttp3.Request generateRequest() {
        url = baseUrl;
        RequestBody body;
        if (!fileParamsMap.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : urlParamsMap.entrySet()) {
                for (String v : e.getValue()) mb.addFormDataPart(e.getKey(), v);
            }
            for (Map.Entry<String, List<File>> e : fileParamsMap.entrySet()) {
                for (File f : e.getValue()) {
                    // Every file part goes out as application/octet-stream in this stub, whereas
                    // OkGo gives each file the MIME type it guesses from the file name and uses
                    // application/octet-stream only when the name suggests none.
                    mb.addFormDataPart(e.getKey(), f.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), f));
                }
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : urlParamsMap.entrySet()) {
                for (String v : e.getValue()) fb.add(e.getKey(), v);
            }
            body = fb.build();
        }
        return new okhttp3.Request.Builder().url(url).headers(buildHeaders()).method(method(), body).tag(tag).build();
    }
}
