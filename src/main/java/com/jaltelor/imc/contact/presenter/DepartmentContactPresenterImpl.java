/*
 * Loads the contact tree for the current user's departments in two stages. sendRequest asks for
 * the department list, and handleResponse turns each entry into an ID/name map and sends one child
 * request per department. Each child reply is parsed through the inherited handle into the shared
 * mNetContactBeanList. Replies can come from cache or network and in any order, so a counter and a
 * generation number coordinate them. The view gets the combined list once the accepted replies
 * equal the department count, and replies from an older round are dropped.
 */
package com.jaltelor.imc.contact.presenter;

import android.net.Uri;

import com.jaltelor.imc.contact.model.NetContactBean;
import com.jaltelor.imc.contact.view.NetContactView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class DepartmentContactPresenterImpl extends UnitContactPresenterImpl {
    /**
     * Collects top-level nodes from every child reply of the current round. It is cleared at the
     * start of each round and passed to the view by reference.
     */
    private List<NetContactBean> mNetContactBeanList = new ArrayList<>();
    /**
     * One map per department in the latest department reply, with keys Organization_ID and
     * OrganizationName. Its size is the number of child replies the round waits for.
     */
    private List<Map<String, Object>> mDepartmentList = new ArrayList<>();
    /**
     * Count of accepted child replies in the current round; reset to zero on each department
     * reply.
     */
    private int mSize;
    /**
     * Raised on each department reply. Each child request captures the value it was sent under, so
     * replies from an earlier round can be recognised.
     */
    private int mGeneration;

    public DepartmentContactPresenterImpl(NetContactView mView) {
        super(mView);
    }

    @Override
    public void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        // The built URL goes only to CacheSubscriber. The real call goes through
        // getDepartmentInfo, with the same user and unit IDs plus the session ID.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGAddress/InterfaceJson.asmx/Dept_GetListByUserID");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        CacheSubscriber<ResponseBody> subscriber = new CacheSubscriber<ResponseBody>(
                builder.toString()
        ) {
            @Override
            protected void getCache(String json) {
                // Cached and network replies both run a full round. If both arrive, the second
                // round raises the generation and supersedes the first.
                handleResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json);
            }
        };
        Observable<ResponseBody> observable =
                mHttpMethods.getMoreService().getDepartmentInfo(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(String json) {
        // The count is reset and the generation raised before parsing. Any child reply still in
        // flight from an earlier round then fails the generation check and is ignored.
        mSize = 0;
        mGeneration++;
        mDepartmentList.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(jsonObject1, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject2) throws JSONException {
                    String Organization_ID = jsonObject2.getString("Organization_ID");
                    String Name = jsonObject2.getString("OrganizationName");
                    Map<String, Object> map = new HashMap<>();
                    map.put("Organization_ID", Organization_ID);
                    map.put("OrganizationName", Name);
                    mDepartmentList.add(map);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no departments parsed, no child request goes out, and mView.getList is not called
        // for this round.
        mNetContactBeanList.clear();
        for (int i = 0; i < mDepartmentList.size(); i++) {
            String Org_ID = (String) mDepartmentList.get(i).get("Organization_ID");
            sendChildRequest(Org_ID);
        }
    }

    private void sendChildRequest(String id) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGAddress/InterfaceJson.asmx/Address_GetXD");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Org_ID", id);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        // Example: a round sent under generation 3 issues two child requests. If a new department
        // reply raises mGeneration to 4, a late reply carrying 3 is skipped and never touches
        // mSize or the list.
        final int generation = mGeneration;
        CacheSubscriber<ResponseBody> subscriber = new CacheSubscriber<ResponseBody>(
                builder.toString()
        ) {
            @Override
            protected void getCache(String json) {
                if (generation == mGeneration) {
                    handleChildResponse(json);
                }
            }

            @Override
            protected void onResponse(String json) {
                if (generation == mGeneration) {
                    handleChildResponse(json);
                }
            }
        };
        Observable<ResponseBody> observable =
                mHttpMethods.getMoreService().getDepartmentPersonInfo(MyConfig.SESSION_ID, MyConfig.USER_ID, id, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Each reply appends its own top-level Dept nodes. The combined list is therefore ordered by
     * reply arrival, not by the order of the departments.
     */
    private void handleChildResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(jsonObject1, "Dept", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    final String depatName = jsonObject.getString("Name");
                    final NetContactBean netContactBean = new NetContactBean();
                    netContactBean.setName(depatName);
                    mNetContactBeanList.add(netContactBean);
                    handle(jsonObject, netContactBean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Counted even when parsing failed, so a malformed reply still lets the round complete.
        // Example: with three departments the view is called on the third accepted reply.
        mSize++;
        if (mSize == mDepartmentList.size()) {
            mView.getList(mNetContactBeanList);
        }
    }
}
