/*
 * Presenter for discussion-group screens: it fetches a group's member list, adds users to a group,
 * and pulls the user's ordinary and VIP group lists. Each send method builds a request from the
 * shared MyConfig user, unit and session values, subscribes through HttpMethods, and routes the
 * response text to a handler that parses the Jaltelor JSON envelope. Member results go straight to
 * the view as a list. Group results are first written to the local database, only for ids whose
 * DAO lookup returns false, and then the view is told to refresh.
 */
package com.jaltelor.imc.message.presenter;

import android.net.Uri;

import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.DiscussMemberBean;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.view.DiscussMemberView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class DisMemberPresenterImpl implements DiscussMemberPresenter {
    /**
     * Both helpers are obtained from getInstance in the constructor; only the view is supplied per
     * instance.
     */
    private HttpMethods mHttpMethods;
    private DiscussMemberView mView;
    private MessageSqlLiteDao mDao;

    public DisMemberPresenterImpl(DiscussMemberView mView) {
        this.mView = mView;
        this.mHttpMethods = HttpMethods.getInstance();
        this.mDao = MessageSqlLiteDao.getInstance();
    }

    @Override
    public void sendRequest(int groupId) {
        Uri.Builder builder = new Uri.Builder();
        // This URL is never requested directly: its string is only passed to CacheSubscriber's
        // constructor, while the actual call goes through getGroupPersonInfo below.
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/GroupUser_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        // The group id is sent as its absolute value, so -12 becomes "12"; the service call below
        // applies the same conversion, so the two agree.
        builder.appendQueryParameter("Group_ID",(Math.abs(groupId))+"");
        // Cached text and the live response both go through handleResponse, so the view receives
        // members parsed the same way from either source.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        // The real request also passes SESSION_ID, which the cache URL leaves out.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getGroupPersonInfo(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID, (Math.abs(groupId))+"");
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(String response) {
        // The raw list is filled inside the callback, hence final. If parsing fails partway,
        // whatever was added so far, possibly nothing, is still delivered to the view.
        final List list = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Each object under Jaltelor.R becomes one DiscussMemberBean.
            JudgeIsJsonArray.judge(jsonObject.getJSONObject("Jaltelor"), "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    Gson gson = new Gson();
                    DiscussMemberBean bean = gson.fromJson(object.toString(), DiscussMemberBean.class);
                    list.add(bean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mView.getResponse(list);
    }

    @Override
    public void sendAddGroupPersonRequest(List<Map<String, Object>> list, String groupId) {
        // User ids and names are joined into two parallel comma-separated strings in list order,
        // e.g. [{User_ID:5, UserName:A}, {User_ID:7, UserName:B}] gives "5,7" and "A,B". An empty
        // list sends two empty strings, and a missing key contributes the text "null".
        String userip = "";
        String username = "";
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            if (i == 0) {
                userip = userip + map.get("User_ID");
                username = username + map.get("UserName");
            } else {
                userip = userip + "," + map.get("User_ID");
                username = username + "," + map.get("UserName");
            }
        }
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // Transport errors report failure to the view and show a network-failure toast.
                super.onError(e);
                mView.isAddSuccess(false);
                MyConfig.makeToast("添加失败!请检查网络。");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
                    // EID "0" marks success; any other code reports failure and shows the server's
                    // ErrorMessage.
                    if (jsonObject1.getString("EID").equals("0")) {
                        mView.isAddSuccess(true);
                    } else {
                        mView.isAddSuccess(false);
                        MyConfig.makeToast(jsonObject1.getString("ErrorMessage")+"");
                    }
                } catch (JSONException e) {
                    MyConfig.makeToast("添加失败!数据异常。");
                }
            }
        };
        // groupId must be a decimal integer: parseInt throws NumberFormatException here, before
        // any request is sent. The id is then made positive as in sendRequest.
        int id = Math.abs(Integer.parseInt(groupId));
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().addGroupUser(MyConfig.USER_ID, MyConfig.SESSION_ID, id+"", userip, username);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void sendGroupRequest() {
        // Only the success path is overridden, so errors fall to whatever MySubscriber does by
        // default and updateGroup is not called.
        MySubscriber subscriber = new MySubscriber() {

            @Override
            protected void onResponse(String response) {
                handleMyGroupResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getDiscussGroup(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Each group object from JsonHandler becomes a MessageBean keyed by its numeric Group_ID. A
     * non-numeric id throws NumberFormatException, which is not a JSONException.
     */
    public void handleMyGroupResponse(String response) {
        JsonHandler handler = new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject object) throws JSONException {
                MessageBean bean = new MessageBean();
                bean.setOtherId(Integer.valueOf(object.getString("Group_ID")));
                bean.setDiscussGroupName(object.getString("GroupName"));
                // Insertion happens only when getMyGroup returns false for this id, so an id the
                // DAO already reports is skipped.
                if (!mDao.getMyGroup(bean.getOtherId())) { // 此处是对这条信息进行过滤
                    mDao.insertIntoMyGroup(bean);
                }
            }
        });
        handler.handler();
        // The view is notified with true after parsing, regardless of how many groups were
        // inserted.
        mView.updateGroup(true);
    }

    @Override
    public void sendVipGroupRequest() {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                handleVipResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getDiscussGroupByVip(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Mirrors handleMyGroupResponse but checks and writes the VIP store via getInVipGroup and
     * insertIntoGroupVip, then calls updateVipGroup.
     */
    private void handleVipResponse(String response) {
        JsonHandler handler = new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject object) throws JSONException {
                MessageBean bean = new MessageBean();
                bean.setOtherId(Integer.valueOf(object.getString("Group_ID")));
                bean.setDiscussGroupName(object.getString("GroupName"));
                if (!mDao.getInVipGroup(bean.getOtherId())) { // 此处是对这条信息进行过滤
                    mDao.insertIntoGroupVip(bean);
                }
            }
        });
        handler.handler();
        mView.updateVipGroup(true);
    }

}
