/*
 * Loads the organizations and users below one organization node. sendRequest queries the server
 * with the node's absolute ID, and both cached and network replies go to handleResponse.
 * handleResponse replaces the node's children with one UnitGroupBean per JSON entry, each one
 * layer deeper, and hands the list to the UnitGroupView. sendInnerRequest does nothing in this
 * class.
 */
package com.jaltelor.imc.group.presenter;

import android.net.Uri;
import android.widget.LinearLayout;

import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.group.view.UnitGroupView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UnitGroupPresenterImpl implements UnitGroupPresenter {
    private UnitGroupView mView;
    private HttpMethods mHttpMethods;

    public UnitGroupPresenterImpl(UnitGroupView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest(final UnitGroupBean object, final LinearLayout ll) {
        // Group rows carry negated IDs, so the node with ID -12 requests Org_ID 12; a root with ID
        // 0 requests 0.
        final int orgId = Math.abs(object.getID());
        //创建请求OrgAndUser_GetList
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"/BasePlate/Interface/IInterfaceJson.asmx/OrgAndUser_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("Org_ID", String.valueOf(orgId));

        //请求
        CacheSubscriber subscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            protected void getCache(String s) {
                LogUtils.e("单位群组-------------Org_ID=" + orgId + "    获取单位群组:" + s);
                handleResponse(s, object, ll);
            }

            @Override
            protected void onResponse(String s) {
                handleResponse(s, object, ll);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getUnitGroup(MyConfig.USER_ID,
                MyConfig.UNIT_ID, MyConfig.SESSION_ID, orgId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(final String society, final UnitGroupBean object, LinearLayout layout) {
        //把原有的数据清空
        object.getList().clear();
        //进行数据的解析
        new JsonHandler(society, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                UnitGroupBean unitGroupBean = new UnitGroupBean();
                // The ID is kept with the server's sign; the view later treats a positive ID as a
                // person and anything else as a group.
                unitGroupBean.setID(jsonObject.getInt("ID"));
                unitGroupBean.setName(jsonObject.getString("Name"));
                unitGroupBean.setLayer(object.getLayer() + 1);
                // The parent link lets subclasses reach the parent's state, for example its
                // selection, when drawing the child.
                unitGroupBean.setParentObject(object);
                object.getList().add(unitGroupBean);
            }
        }).handler();
        // The view receives the parent's own list object, not a copy.
        mView.getResponse(object.getList(), layout);
    }

    /**
     * Empty here, so calling it has no effect.
     */
    @Override
    public void sendInnerRequest(UnitGroupBean object, LinearLayout ll) {

    }
}
