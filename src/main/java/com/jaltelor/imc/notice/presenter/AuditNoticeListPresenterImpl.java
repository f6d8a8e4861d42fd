/*
 * Loads pages of notices awaiting the current user's audit and passes the reply text to the shared
 * list parser in BaseNoticeListPresenterImpl. Both request methods build a query URL for
 * CacheSubscriber, then issue the matching service call with the same user, keyword, search type
 * 1, page index and size. Cached text reaches handleResponse with isNet false and network text
 * with isNet true. Deleting and marking read do nothing for this list.
 */
package com.jaltelor.imc.notice.presenter;

import android.net.Uri;

import com.jaltelor.imc.notice.view.NoticeListView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * @Explain ：待审核通知--我的通知--列表的Presenter实现类
 */
public class AuditNoticeListPresenterImpl extends BaseNoticeListPresenterImpl {
    public AuditNoticeListPresenterImpl(NoticeListView noticeListView) {
        super(noticeListView);
    }

    @Override
    public void sendRequest(int currentIndex, final int size) {
        // The base sendRequest has an empty body, so this call leaves the request unchanged.
        super.sendRequest(currentIndex, size);
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/NoticePlate/JsonNotice.asmx/Notice_GetAuditList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Keyword", "");
        builder.appendQueryParameter("SearchType", "1");
        builder.appendQueryParameter("PageIndex", "" + currentIndex);
        builder.appendQueryParameter("PageSize", "" + size);
        // The built URL is only handed to CacheSubscriber; the fetch itself is
        // getAuditNoticeList_verify below with matching arguments, so editing one side alone makes
        // the two describe different requests.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String back) {
                handleResponse(back, false);
            }

            @Override
            protected void onResponse(String back) {
                handleResponse(back, true);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getAuditNoticeList_verify(MyConfig.USER_ID, MyConfig.SESSION_ID,
                "", 1, currentIndex, size);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void sendRequestNew(final int size, String currentStr) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/NoticePlate/JsonNotice.asmx/Notice_GetAuditList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Keyword", currentStr);
        builder.appendQueryParameter("SearchType", "1");
        // A keyword search always starts at page index 0; for example size 20 with keyword "abc"
        // asks for the first 20 matches.
        builder.appendQueryParameter("PageIndex", "0");
        builder.appendQueryParameter("PageSize", "" + size);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String back) {
                handleResponse(back, false);
            }

            @Override
            protected void onResponse(String back) {
                handleResponse(back, true);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getAuditNoticeList_verify(MyConfig.USER_ID, MyConfig.SESSION_ID,
                currentStr, 1, 0, size);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Both delete and mark-read return at once for audit notices; neither sends a request or calls
     * the view.
     */
    @Override
    public void delNotice(int noticeId, int position) {
    }

    @Override
    public void changeRead(int noticeId) {
    }
}
