/*
 * Bridge object whose getSource is callable from page JavaScript; it keeps the last HTML received
 * and forwards it to an optional listener.
 */
package com.jaltelor.imc.email;

import android.webkit.JavascriptInterface;

public class InJavaScriptLocalObj {
    private String html;
    //声明监听器
    private OnHtmlGetListener mListener;

    @JavascriptInterface
    public void getSource(String html) {
        this.html = html;
        // The local copy keeps the null check and the call on the same listener.
        OnHtmlGetListener listener = mListener;
        if (listener != null) {
            listener.onHtmlGet(html);
        }
    }

    public String getHtml() {
        return html;
    }

    //回调接口
    public interface OnHtmlGetListener {
        public void onHtmlGet(String html);
    }

    //设置监听对象
    public void setOnHtmlGetListener (OnHtmlGetListener listener) {
        this.mListener = listener;
    }
}
