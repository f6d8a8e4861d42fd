/*
 * Shared parsing for notice list presenters: subclasses send requests and pass the reply text to
 * handleResponse, which refills the one reused mList and hands it to NoticeListView. Two reply
 * shapes are accepted: an object under "Jaltelor" with Record entries and an optional AuditCount,
 * or a bare JSON array of notice objects. Any other text reports a null list with false.
 */
package com.jaltelor.imc.notice.presenter;

import com.jaltelor.imc.notice.model.NoticeListBean;
import com.jaltelor.imc.notice.view.NoticeListView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Explain ：通知列表的基类Presenter的实现类
 */
public abstract class BaseNoticeListPresenterImpl implements NoticeListPresenter {

    protected HttpMethods mHttpMethods;
    /**
     * Cleared at the start of every parse, so the view receives the same list instance each time
     * and should not keep it across replies.
     */
    protected List<NoticeListBean> mList;
    protected NoticeListView mNoticeListView;

    public BaseNoticeListPresenterImpl(NoticeListView noticeListView) {
        this.mNoticeListView = noticeListView;
        mList = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void handleResponse(String back, final boolean isNet) {
        mList.clear();
        final Gson gson = new Gson();
        try {
            JSONObject allObject = new JSONObject(back);
            JSONObject baseObject = allObject.getJSONObject("Jaltelor");
            // AuditCount is optional and defaults to 0; the bare-array path always reports 0.
            int auditCount = 0;
            if (baseObject.has("AuditCount")) {
                auditCount = baseObject.getInt("AuditCount");
            }
            // Each Record object passed to judged is mapped by Gson into a NoticeListBean and
            // appended to mList.
            JudgeIsJsonArray.judge(baseObject, "Record", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    NoticeListBean bean = gson.fromJson(object.toString(), NoticeListBean.class);
                    mList.add(bean);
                }
            });
            mNoticeListView.getResponse(mList, auditCount, true);
        } catch (JSONException e) {
            // The response may be a bare JSON array instead of a "Jaltelor" object
            if (e.toString().contains("JSONArray cannot be converted to JSONObject")) {
                // Chosen only by matching the exception text; for example back = [{...},{...}]
                // fails new JSONObject with that message and is parsed here as two beans with
                // audit count 0.
                try {
                    JSONArray array = new JSONArray(back);
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        NoticeListBean bean = gson.fromJson(array.getJSONObject(i).toString(), NoticeListBean.class);
                        mList.add(bean);
                    }
                    mNoticeListView.getResponse(mList, 0, true);
                } catch (JSONException e1) {
                    mNoticeListView.getResponse(null, 0, false);
                }
            } else {
                // Empty text, which a subclass passes on connection error, fails with a different
                // message and ends here as a null list.
                mNoticeListView.getResponse(null, 0, false);
            }
        }
    }

    /**
     * Empty here; subclasses call it first and then build their own request.
     */
    @Override
    public void sendRequest(int currentIndex, final int size) {

    }
}
