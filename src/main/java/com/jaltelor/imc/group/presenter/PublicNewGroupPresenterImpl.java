/*
 * Loads the public group list and, for one group, its roles and users from the server, and turns
 * each JSON reply into child UnitGroupBean nodes under the given parent. sendRequest fetches the
 * top-level public groups. sendInnerRequest fetches the members of a single group. Both send
 * cached and network replies through handleResponse, which rebuilds the parent's child list and
 * passes it to the PublicGroupView for drawing. Group entries get non-positive IDs and entries
 * read from "ID" keep the server's sign, so a row's kind can be told by sign.
 */
package com.jaltelor.imc.group.presenter;

import android.net.Uri;
import android.widget.LinearLayout;

import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.group.view.PublicGroupView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PublicNewGroupPresenterImpl implements UnitGroupPresenter {
    private PublicGroupView mView;
    private HttpMethods mHttpMethods;
    public PublicNewGroupPresenterImpl(PublicGroupView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest(final UnitGroupBean object, final LinearLayout ll) {
        Uri.Builder builder = new Uri.Builder();
        // The built URL is only handed to CacheSubscriber; the request itself is the Observable
        // made from getPublicGroup below.
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/PublicGroup_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        //请求
        CacheSubscriber subscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            protected void getCache(String s) {
                LogUtils.e("群组------公共群组--------获取公共群组:" + s);
                // Cached and network replies both go to handleResponse, which clears the list
                // first, so a later reply replaces an earlier one instead of adding to it.
                handleResponse(s, object, ll);
            }

            @Override
            protected void onResponse(String s) {
                handleResponse(s, object, ll);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getPublicGroup(MyConfig.USER_ID,
                MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(String s, final UnitGroupBean object, LinearLayout layout) {
        // Clearing first means each reply rebuilds the children from scratch; a reply with no
        // entries leaves the parent with an empty list.
        object.getList().clear();
        new JsonHandler(s, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                UnitGroupBean unitGroupBean = new UnitGroupBean();
                if (jsonObject.has("Group_ID")) {
                    // A positive Group_ID is negated, so Group_ID 7 is stored as -7, while 0 or -3
                    // stays as it is. Groups therefore never carry a positive ID.
                    unitGroupBean.setID(jsonObject.getInt("Group_ID")>0?-jsonObject.getInt("Group_ID"):jsonObject.getInt("Group_ID"));
                    unitGroupBean.setName(jsonObject.getString("GroupName"));
                } else {
                    unitGroupBean.setID(jsonObject.getInt("ID"));
                    unitGroupBean.setName(jsonObject.getString("Name"));
                }
                // Each child sits one layer deeper than its parent; the views use the layer for
                // indentation.
                unitGroupBean.setLayer(object.getLayer() + 1);
                unitGroupBean.setParentObject(object);
                object.getList().add(unitGroupBean);
            }
        }).handler();
        mView.getResponse(object.getList(), layout);
    }

    @Override
    public void sendInnerRequest(final UnitGroupBean object, final LinearLayout ll) {
        LogUtils.e("群组------公共群组--------获取公共群组开始请求");
        // Math.abs undoes the sign flip made for groups, so the node with ID -7 asks for Role_ID
        // 7.
        final int orgId = Math.abs(object.getID());
        //创建请求
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"/BasePlate/Interface/IInterfaceJson.asmx/RoleAndUser_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("Role_ID",""+orgId);

        //请求
        CacheSubscriber subscriber = new CacheSubscriber<String>(builder.toString()){
            @Override
            protected void getCache(String s) {
                LogUtils.e("群组------公共群组--------获取公共群组下的人员:"+s);
                handleResponse(s,object,ll);
            }
            @Override
            protected void onResponse(String s) {
                handleResponse(s,object,ll);
                LogUtils.e("群组------公共群组--------获取公共群组下的人员:"+s);
            }

            @Override
            public void onError(Throwable e) {
                // On failure only a log line is added; the parent's existing children are left as
                // they were.
                super.onError(e);
                LogUtils.e("群组------公共群组--------获取失败:"+e.getMessage());
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getPublicGroupPersonInfo(MyConfig.USER_ID,
                MyConfig.UNIT_ID,MyConfig.SESSION_ID,""+orgId);
        mHttpMethods.doSubscribe(observable,subscriber);
    }
}
