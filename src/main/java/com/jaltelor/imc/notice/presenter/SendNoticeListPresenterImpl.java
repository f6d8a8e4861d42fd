/*
 * Presenter for the list of notices the user has sent. It loads the first page for a keyword,
 * taking a cached copy and then the network reply, and deletes a notice. Outcomes are reported to
 * the view inherited from BaseNoticeListPresenterImpl.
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

public class SendNoticeListPresenterImpl extends BaseNoticeListPresenterImpl {

    public SendNoticeListPresenterImpl(NoticeListView noticeListView) {
        super(noticeListView);
    }

    @Override
    public void sendRequest(int number, int PageSize) {
    }

    @Override
    public void sendRequestNew(int pageSize, String mKeyWord) {
        // The built string is only given to CacheSubscriber. PageIndex is always 0, so each call
        // fetches the first page, and a larger pageSize returns more rows.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/NoticePlate/JsonNotice.asmx/MyNoticeList_GetWithPaging");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Keyword", mKeyWord);
        builder.appendQueryParameter("PageIndex", "" + 0);
        builder.appendQueryParameter("PageSize", "" + pageSize);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String str) {
                // handleResponse is called with false for cached text and with true for the
                // network reply.
                handleResponse(str,false);
            }

            @Override
            protected void onResponse(String str) {
                handleResponse(str,true);
            }
        };
        // The same keyword, page index 0 and page size are sent with the session id through
        // getSendNoticeList_verify.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getSendNoticeList_verify(MyConfig.USER_ID, MyConfig.SESSION_ID, mKeyWord, 0,
                pageSize);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void changeRead(int notice_id) {

    }

    @Override
    public void delNotice(final int i_notice, final int position) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // A network error is reported as a server-connection failure, with the row
                // position passed back unchanged.
                super.onError(e);
                mNoticeListView.dekSuccess(false,"服务器连接失败",position);
            }

            @Override
            protected void onResponse(String response) {
                try {
                    // The reply must be a JSON array whose first object has EID. EID 0 means
                    // success, and any other value, a missing key or a non-array body reports
                    // "删除失败".
                    JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                    int eid = jsonObject.getInt("EID");
                    if (eid == 0) {
                        mNoticeListView.dekSuccess(true,"删除成功",position);
                    } else {
                        mNoticeListView.dekSuccess(false,"删除失败",position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mNoticeListView.dekSuccess(false,"删除失败",position);
                }

            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().deleMyNotice(MyConfig.USER_ID, MyConfig.SESSION_ID, i_notice);
        mHttpMethods.doSubscribe(observable, subscriber);
    }


}
