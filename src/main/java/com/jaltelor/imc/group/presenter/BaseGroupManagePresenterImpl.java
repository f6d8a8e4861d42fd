/*
 * Shared presenter logic for discussion groups and mail groups: renaming groups, adding members
 * and loading a group's member list. Each operation builds an Rx request through the HttpMethods
 * singleton, subscribes with a MySubscriber or CacheSubscriber, and reports back to the
 * GroupManageView given at construction. Renaming also writes each accepted new name into the
 * local message database, then reloads the message list once the last expected response has
 * arrived. Subclasses supply sendQuitRequest.
 */
package com.jaltelor.imc.group.presenter;

import android.net.Uri;
import android.widget.EditText;

import com.jaltelor.imc.group.view.GroupManageView;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 讨论组邮件组公共逻辑代码
 */
public abstract class BaseGroupManagePresenterImpl implements GroupManagePresenter {

    protected GroupManageView mGroupManageView;
    protected HttpMethods mHttpMethods;
    /**
     * Counts rename responses received in the current sendEditRequest batch. It is reset to 0
     * before the requests go out and compared with the batch size to detect the last response, so
     * all callbacks of one batch share it.
     */
    private int mTimes = 0;

    public BaseGroupManagePresenterImpl(GroupManageView groupManageView) {
        mGroupManageView = groupManageView;
        mHttpMethods = HttpMethods.getInstance();
    }


    /**
     * 修改讨论组名称/邮件组别名
     *
     * @param editTextList 编辑框List
     * @param listGroups   原始groupsList
     */
    @Override
    public void sendEditRequest(List<EditText> editTextList, List<Map<String, Object>> listGroups) {
        // Collects only the groups whose name changed. It is final so the response callbacks can
        // read it by index.
        final List<Map<String, Object>> listSend = new ArrayList<>();

        //将原始数据最新的数据更新后,存入listSend
        for (int i = 0; i < editTextList.size(); i++) {

            // editTextList and listGroups are index-aligned: edit box i belongs to group i, so
            // listGroups must have at least as many entries as there are edit boxes.
            EditText editTextView = editTextList.get(i);
            String finalName = editTextView.getText().toString();

            if (!finalName.equals(listGroups.get(i).get("GroupName"))) {//若更新后的数据与原始数据不一致
                Map<String, Object> map = listGroups.get(i);
                // Writes the new name into the map taken from listGroups, so the caller's list
                // shows the new name before the server answers, and even if the server rejects it.
                map.put("GroupName", finalName);
                listSend.add(map);
            }
        }

        if (listSend.size() > 0) {//若listSend内数据最新name与原始数据name一致,则无需调接口
            // Reset here so a count left from an earlier batch cannot make the last-response check
            // fire early or never.
            mTimes = 0;

            //成功回调:编辑成功
            //失败回调:提示"操作失败"
            for (int i = 0; i < listSend.size(); i++) {

                // One subscriber per changed group. Each response takes the next listSend entry
                // through mTimes, so the n-th response to arrive is paired with entry n-1,
                // whichever request it actually answers.
                MySubscriber subscriber = new MySubscriber() {
                    @Override
                    protected void onResponse(String response) {

                        // Incremented before parsing, so a rejected or unparsable response still
                        // counts toward the batch total.
                        mTimes++;
                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
                            int eid = jsonObject.getInt("EID");

                            MessageSqlLiteDao daoMessage = MessageSqlLiteDao.getInstance();

                            // EID 0 marks success; any other value shows the server's ErrorMessage
                            // as a toast.
                            if (eid == 0) {
                                // mTimes is at least 1 here, so mTimes - 1 is a valid index.
                                // Example: a map with Group_ID 12 renames the local entry keyed
                                // -12.
                                Map map = listSend.get(mTimes - 1);

                                //Group_ID去负,listGroup数据库内其值的源格式
                                daoMessage.updateGroupName(-Integer.parseInt(String.valueOf(map.get(
                                        "Group_ID"))), (String) map.get("GroupName"));

                                //若mTimes等于了listSend发送数,则表明已经是最后一次调接口了,所以可进行更新List和页面跳转动作
                                if (mTimes == listSend.size()) {
                                    // Runs only when the response that brings mTimes to
                                    // listSend.size() succeeds. If that last-arriving response
                                    // fails, editSuccess is not called, even when the others
                                    // succeeded.
                                    daoMessage.iniMessageList();
                                    mGroupManageView.editSuccess();//回调:编辑成功

                                }
                            } else {
                                String errorMessage = jsonObject.getString("ErrorMessage");
                                MyConfig.makeToast(errorMessage);
                            }

                        } catch (JSONException e) {
                            // Parse failures end here, including a missing wrapper object or a
                            // missing EID or ErrorMessage field. They show a generic toast, and
                            // the view gets no callback.
                            MyConfig.makeToast("操作失败");
                        }
                    }
                };

                // Group_ID is sent as text, not negated, together with the new name from the same
                // map.
                Observable<ResponseBody> observable = mHttpMethods.getMoreService().editGroup(MyConfig.USER_ID, MyConfig.SESSION_ID, listSend.get(i).get("Group_ID") + "", (String) listSend.get(i).get("GroupName"));
                mHttpMethods.doSubscribe(observable, subscriber);
            }
        } else {
            // Nothing changed, so no request is made and the view is told right away that the edit
            // succeeded. An empty editTextList also ends here.
            mGroupManageView.editSuccess();
        }
    }

    /**
     * 添加群组人员
     *
     * @param listAdd 添加的成员List
     * @param groupId 群组id
     */
    @Override
    public void sendAddGroupPersonRequest(List<Map<String, Object>> listAdd, final String groupId) {
        //此处需要注意这俩String的赋值
        String user_id = "";
        String userName = "";

        // Joins ids and names into comma-separated strings in list order. Example: entries (5, A)
        // and (9, B) give "5,9" and "A,B". An empty list sends two empty strings.
        for (int i = 0; i < listAdd.size(); i++) {
            Map map = listAdd.get(i);
            if (i == 0) {
                user_id = user_id + map.get("User_ID");
                userName = userName + map.get("UserName");
            } else {
                user_id = user_id + "," + map.get("User_ID");
                userName = userName + "," + map.get("UserName");
            }
        }

        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
                    // EID is read as text and compared with "0"; any other value reports failure
                    // to the view.
                    if (jsonObject.getString("EID").equals("0")) {
                        mGroupManageView.isAddSuccess(true);
                    } else {
                        mGroupManageView.isAddSuccess(false);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and isAddSuccess is not called.
                    e.printStackTrace();
                }
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().addGroupUser(MyConfig.USER_ID, MyConfig.SESSION_ID, groupId + "", user_id, userName);
        mHttpMethods.doSubscribe(observable, subscriber);

    }

    /**
     * 获取讨论组/邮件组内的成员
     *
     * @param groupId 讨论组ID
     */
    @Override
    public void getGroupUserList(final int groupId) {
        Uri.Builder builder = new Uri.Builder();
        // This URL is passed to CacheSubscriber and is not the request that is sent. The request
        // goes through getGroupPersonInfo below, which also carries SESSION_ID, while this string
        // does not.
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/GroupUser_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("Group_ID", groupId + "");

        //成功回调:更新Adapter的带姓名的List并显示该讨论组/邮件组内信息
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                // Cached and fresh responses both go through handleResponse, so the view's
                // getGroupUserList may be called twice for one request.
                handleResponse(response, groupId);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response, groupId);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getGroupPersonInfo(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID, groupId + "");
        mHttpMethods.doSubscribe(observable, subscriber);
    }


    /**
     * Turns the member JSON into maps with GroupUser_ID, User_ID and UserName and passes them to
     * the view together with groupId. The callback throws JSONException for an item that lacks any
     * of these fields.
     */
    void handleResponse(String response, final int groupId) {

        final List<Map<String, Object>> list = new ArrayList<>();

        new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                Map map = new HashMap();
                map.put("GroupUser_ID", jsonObject.getInt("GroupUser_ID"));
                map.put("User_ID", jsonObject.getInt("User_ID"));
                map.put("UserName", jsonObject.getString("UserName"));
                list.add(map);
            }
        }).handler();

        // If no item was added, the view receives an empty list.
        mGroupManageView.getGroupUserList(list, groupId);
    }
}
