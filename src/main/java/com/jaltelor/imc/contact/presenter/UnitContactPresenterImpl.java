/*
 * Fetches a contact tree in one request and hands it to the view as a list of top-level department
 * nodes. sendRequest asks with Org_ID "0" under the configured user and unit. handleResponse turns
 * each Dept entry into a node, and handle fills each node with its sub-departments and their
 * people. DepartmentContactPresenterImpl reuses handle, the view and the HTTP helper, sending one
 * such request per department instead.
 */
package com.jaltelor.imc.contact.presenter;

import android.net.Uri;

import com.jaltelor.imc.contact.model.NetContactBean;
import com.jaltelor.imc.contact.view.NetContactView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UnitContactPresenterImpl implements NetContactPresenter {
    /**
     * Protected so DepartmentContactPresenterImpl can deliver its combined list and send its own
     * requests.
     */
    protected NetContactView mView;
    protected HttpMethods mHttpMethods;

    public UnitContactPresenterImpl(NetContactView view) {
        mView = view;
        this.mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGAddress/InterfaceJson.asmx/Address_GetXD");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Org_ID", "0");
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        // The built URL is given only to CacheSubscriber. Cached and network replies both go to
        // handleResponse.
        CacheSubscriber<ResponseBody> subscriber = new CacheSubscriber<ResponseBody>(
                builder.toString()
        ) {
            @Override
            protected void getCache(String json) {
                handleResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json);
            }
        };
        Observable<ResponseBody> observable =
                mHttpMethods.getMoreService().getDepartmentPersonInfo(MyConfig.SESSION_ID, MyConfig.USER_ID, "0", MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(final String json) {
        // A fresh list per reply, so a cached reply and a later network reply each give the view a
        // complete list of their own.
        final List<NetContactBean> netContactBeanList = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(jsonObject1, "Dept", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {

                    final NetContactBean netContactBean = new NetContactBean();
                    String name = jsonObject.getString("Name");
                    netContactBean.setName(name);
                    netContactBeanList.add(netContactBean);
                    handle(jsonObject, netContactBean);
                }
            });
        } catch (JSONException e) {
            // On a parse error the method returns without calling the view, so the view keeps
            // whatever it showed before. Nodes parsed before the error are discarded with the
            // local list.
            return;
        }
        mView.getList(netContactBeanList);
    }

    /**
     * Reads exactly two levels under the given object: each Dept entry becomes a child node, and
     * each User entry inside it becomes a person under that child. Deeper Dept entries are not
     * visited. A JSONException from any entry reaches the caller's catch, leaving the tree partly
     * built.
     */
    protected void handle(JSONObject jsonObject, final NetContactBean netContactBean) throws JSONException {
        JudgeIsJsonArray.judge(jsonObject, "Dept", new JudgeIsJsonArray.OnJudged() {
            @Override
            public void judged(JSONObject jsonObject) throws JSONException {
                String name = jsonObject.getString("Name");
                final NetContactBean netContactBean1 = new NetContactBean();
                netContactBean1.setName(name);
                // The child is attached before its people are read, so the flag check below sees
                // its list empty for the first person.
                netContactBean.getList().add(netContactBean1);

                JudgeIsJsonArray.judge(jsonObject, "User", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject1) throws JSONException {
                        NetContactBean netContactBean2 = new NetContactBean();
                        netContactBean2.setId(jsonObject1.getString("ID"));
                        netContactBean2.setNo(jsonObject1.getString("No"));
                        netContactBean2.setName(jsonObject1.getString("Name"));
                        netContactBean2.setPost(jsonObject1.getString("Post"));
                        netContactBean2.setPhone(jsonObject1.getString("MPhone"));
                        netContactBean2.setTelPhone(jsonObject1.getString("Telephone"));
                        netContactBean2.setEmail(jsonObject1.getString("EMail"));
                        netContactBean2.setRemark1(jsonObject1.getString("Remark1"));
                        netContactBean2.setRemark2(jsonObject1.getString("Remark2"));
                        netContactBean2.setRemark3(jsonObject1.getString("Remark3"));
                        // org.json's getString throws when a key is missing, so one absent field
                        // aborts the whole reply in the caller.
                        netContactBean2.setOrderID(jsonObject1.getString("OrderID"));
                        //每个部门的第一个联系人带上部门名作为标题
                        if (netContactBean1.getList().size() == 0) {
                            netContactBean2.setFlag(netContactBean1.getName());
                        }
                        netContactBean1.getList().add(netContactBean2);
                    }
                });
            }
        });
    }
}
