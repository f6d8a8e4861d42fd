/*
 * Loads the current user's received notices by page or by keyword search, deletes a received
 * notice and marks one as read. Every list reply, cached or from the network, goes to the shared
 * handleResponse in BaseNoticeListPresenterImpl, which delivers the list to the view. Delete
 * results go to dekSuccess along with the row position the caller passed in. Marking read sends
 * the request and does not look at the reply.
 */
package com.jaltelor.imc.notice.presenter;

import android.net.Uri;

import com.jaltelor.imc.notice.view.NoticeListView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * @Explain ：我的通知--列表的Presenter实现类
 */
public class MyNoticeListPresenterImpl extends BaseNoticeListPresenterImpl {

    public MyNoticeListPresenterImpl(NoticeListView noticeListView) {
        super(noticeListView);
    }

    @Override
    public void sendRequest(int currentIndex, final int size) {
        // The base body is empty, so this call adds nothing to the request.
        super.sendRequest(currentIndex, size);
        Uri.Builder builder = new Uri.Builder();
        // Only the CacheSubscriber URL depends on UNIT_ID "2207"; the service call below is the
        // same for every unit.
        if (MyConfig.UNIT_ID.equals("2207")) {
            builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/NoticePlate/JsonNotice.asmx/ReceiveNotice_GetWithPaging");
        } else {
            builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/NoticePlate/JsonNotice.asmx/ReceiveNotice_Get");
        }
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Keyword", "");
        builder.appendQueryParameter("SearchType", "1");
        builder.appendQueryParameter("PageIndex", "" + currentIndex);
        builder.appendQueryParameter("PageSize", "" + size);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A connection error is routed through handleResponse with empty text, which fails
                // to parse and gives the view a null list with false.
                handleResponse("", false);
            }

            @Override
            protected void getCache(String back) {
                handleResponse(back, false);
            }

            @Override
            protected void onResponse(String back) {
                handleResponse(back, true);
            }
        };
        Observable<ResponseBody> observable;
        // The network call always uses an empty keyword and search type 1, matching the URL built
        // above.
        observable = mHttpMethods.getMoreService().getMyNoticeList_verify(MyConfig.USER_ID, MyConfig.SESSION_ID, "", 1, currentIndex, size);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void delNotice(int noticeId, final int position) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The caller's position is echoed on every outcome, so the view always receives
                // the row index with the result.
                mNoticeListView.dekSuccess(false, "服务器连接失败", position);
            }

            @Override
            protected void onResponse(String back) {
                try {
                    JSONArray array = new JSONArray(back);
                    JSONObject object = array.getJSONObject(0);
                    // EID is read as an int, unlike the string compare in AuditPresenterImpl; for
                    // example [{"EID":0}] or [{"EID":"0"}] report success, [{"EID":2}] reports
                    // failure, and a non-numeric EID throws into the catch.
                    int eId = object.getInt("EID");
                    if (eId == 0) {
                        mNoticeListView.dekSuccess(true, "删除成功", position);
                    } else {
                        mNoticeListView.dekSuccess(false, "删除失败", position);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mNoticeListView.dekSuccess(false, "删除失败", position);
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().deleRevNotice(MyConfig.USER_ID, MyConfig.SESSION_ID, noticeId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void changeRead(int noticeId) {
        // Errors go only to MySubscriber's own handling and the reply body is not read, so the
        // view is never told whether marking read worked.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onResponse(String back) {

            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().readNotice2_verify(MyConfig.USER_ID, MyConfig.SESSION_ID
                , noticeId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void sendRequestNew(final int size, String currentStr) {
        Uri.Builder builder = new Uri.Builder();
        // Search always uses this paging endpoint with PageIndex 0, whatever UNIT_ID is.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/NoticePlate/JsonNotice.asmx/ReceiveNotice_GetWithPaging2_S");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Keyword", currentStr);
        builder.appendQueryParameter("SearchType", "1");
        builder.appendQueryParameter("PageIndex", "0");
        builder.appendQueryParameter("PageSize", "" + size);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                // Errors stop at MySubscriber's handling here; handleResponse is not called, so
                // the view keeps whatever list it showed before.
                super.onError(e);
            }

            @Override
            protected void getCache(String back) {
                handleResponse(back, false);
            }

            @Override
            protected void onResponse(String back) {
                handleResponse(back, true);
            }
        };
        // Sends the search keyword with search type 1 and page 0, mirroring the URL above.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getMyNoticeListNew_verify(MyConfig.USER_ID, MyConfig.SESSION_ID
                , currentStr, 1, 0, size);
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
