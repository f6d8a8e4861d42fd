/*
 * Lists drafts from every mailbox and, on a tap, loads the full draft and opens it for editing.
 * Loading, paging and the list callbacks come from BaseEmailListActivity with an
 * AllDraftPresenterImpl, and this class replaces only the item click. A tap sends a detail request
 * using the row's id and IsInBox value. The cached or live reply is parsed into a send bean, and
 * the matching editor is started under REQUEST_CODE, so the base class's onActivityResult handles
 * its return.
 */
package com.jaltelor.imc.email.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.model.SendInnerEmailBean;
import com.jaltelor.imc.email.model.SendOutEmailBean;
import com.jaltelor.imc.email.presenter.AllDraftPresenterImpl;
import com.jaltelor.imc.email.send.InnerEmailDraftActivity;
import com.jaltelor.imc.email.send.OutEmailDraftActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有邮箱的草稿箱
 */
public class AllEmailDraftActivity extends BaseEmailListActivity {

    /**
     * Calls the base first so the folder list is read from the intent. The extra bundle must carry
     * Name, which becomes the mailbox name given to outer drafts.
     */
    @Override protected void getInfoFromArgument() {
        super.getInfoFromArgument();
        mEmailName = getIntent().getBundleExtra("extra").getString("Name");
        mTitleTv.setText("(所有邮箱)草稿箱");
    }

    /**
     * initData calls this after getInfoFromArgument, and the base class needs mPresenter set
     * before its first sendRequest.
     */
    @Override protected void getPresenter() {
        mPresenter = new AllDraftPresenterImpl(this);
    }

    /**
     * Overrides the base click, so a draft never opens a detail screen or changes read state. Only
     * the row's id and IsInBox value go on to the request.
     */
    @Override protected void setOnItemClick(int position) {
        EmailListBean emailBean = mDataList.get(position);
        int id = emailBean.getId();
        int isInBox = emailBean.getIsInBox();
        sendDraftRequest(id, isInBox);
    }

    /**
     * The request itself goes through getEmailDetail with the session id, user id, draft id and
     * IsInBox. The URL built here is only passed to the CacheSubscriber constructor. A cached
     * reply and a network reply take the same path into handleResponse.
     */
    private void sendDraftRequest(final int id, int isInBox) {
        HttpMethods instance = HttpMethods.getInstance();
        Uri.Builder uri = new Uri.Builder();
        // encodedPath takes BASE_URL plus the service path as it is, and appendQueryParameter
        // encodes each value. For user 5, draft 12 and IsInBox 1, the string ends with
        // ?User_ID=5&EMail_ID=12&IsInBox=1.
        uri.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/EMail_GetSingleInfo");
        uri.appendQueryParameter("User_ID", MyConfig.USER_ID);
        uri.appendQueryParameter("EMail_ID", id + "");
        uri.appendQueryParameter("IsInBox", isInBox + "");
        // id is final so both anonymous callbacks can capture it for handleResponse.
        CacheSubscriber subscriber = new CacheSubscriber(uri.toString()) {
            @Override protected void getCache(String cache) {
                handleResponse(cache, id);
            }

            @Override protected void onResponse(String s) {
                handleResponse(s, id);
            }
        };
        instance.doSubscribe(instance.getEmailService().getEmailDetail(MyConfig.SESSION_ID, MyConfig.USER_ID, id,
            isInBox), subscriber);
    }

    /**
     * The sign of the list id picks the editor. A positive id opens the inner draft editor; zero
     * or negative opens the outer editor, which also gets OuterMailAddr_ID and the current mailbox
     * name. Both editors start under REQUEST_CODE, so a RESULT_OK from them reloads this list. A
     * reply without Jaltelor or R, or missing any read field, ends in the JSONException branch and
     * nothing opens.
     */
    private void handleResponse(String cache, int id) {
        try {
            JSONObject jsonObject = new JSONObject(cache).getJSONObject("Jaltelor");
            JSONObject jsonObject1 = jsonObject.getJSONObject("R");
            if (id > 0) {
                // A SendOutEmailBean is passed where a SendInnerEmailBean is declared, so it is
                // that type or a subclass. This branch fills it without an outer address id or
                // mailbox name.
                SendOutEmailBean sendInnerEmailBean = new SendOutEmailBean();
                handleDraftResponse(sendInnerEmailBean, jsonObject1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("emailBean", sendInnerEmailBean);
                Intent intent = new Intent(AllEmailDraftActivity.this, InnerEmailDraftActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                SendOutEmailBean sendOutEmailBean = new SendOutEmailBean();
                // Only the outer branch sets the address id and mailbox name, and it does so
                // before the shared field copy.
                sendOutEmailBean.setOutMailAddressId(jsonObject1.getString("OuterMailAddr_ID"));
                sendOutEmailBean.setEmailName(mEmailName);
                handOuterMailDraftResponse(sendOutEmailBean, jsonObject1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("emailBean", sendOutEmailBean);
                Intent intent = new Intent(AllEmailDraftActivity.this, OutEmailDraftActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (JSONException e) {
            // On a parse failure the stack trace is printed and no screen opens. The tapped row
            // stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Copies the fields of the detail object R into the bean. Each getString or getInt throws
     * JSONException on a missing key, which handleResponse catches. Unlike the outer variant, it
     * also reads ToIDs.
     */
    private void handleDraftResponse(SendInnerEmailBean sendInnerEmailBean, JSONObject jsonObject)
        throws JSONException {
        // isNull is true for an absent key as well as for JSON null. So {Mail_ID: null,
        // OuterMail_ID: 7} gives id 7, and {Mail_ID: 12} gives 12.
        int id1 = jsonObject.isNull("Mail_ID") ? jsonObject.getInt("OuterMail_ID") : jsonObject
            .getInt("Mail_ID");
        sendInnerEmailBean.setId(id1);
        String subject = jsonObject.getString("Subject");
        String body = jsonObject.getString("Body");
        String to = jsonObject.getString("To");
        String cc = jsonObject.getString("Cc");
        String toIds = jsonObject.getString("ToIDs");
        String date = jsonObject.getString("Date");
        String from = jsonObject.getString("From");
        sendInnerEmailBean.setSubject(subject);
        sendInnerEmailBean.setBody(body);
        sendInnerEmailBean.setToName(to);
        sendInnerEmailBean.setCcName(cc);
        sendInnerEmailBean.setToIds(toIds);
        sendInnerEmailBean.setDate(date);
        sendInnerEmailBean.setSendUserName(from);

        // The list is final so the anonymous callback can add to it. When Attach is absent or
        // null, it stays empty, so the bean never gets a null list.
        final List<Map<String, String>> attachList = new ArrayList<>();
        if (!jsonObject.isNull("Attach")) {
            // Each JSONObject that JudgeIsJsonArray.judge passes to the callback becomes one map
            // keyed ID, Url, Name and Size, added in the order it arrives.
            JudgeIsJsonArray.judge(jsonObject, "Attach", new JudgeIsJsonArray.OnJudged() {
                @Override public void judged(JSONObject jsonObject) throws JSONException {
                    Map<String, String> map = new HashMap<>();
                    String aId = jsonObject.getString("ID");
                    String ImgUrl = jsonObject.getString("Url");
                    String fileName = jsonObject.getString("Name");
                    String imgSize = jsonObject.getString("Size");
                    map.put("ID", aId);
                    map.put("Url", ImgUrl);
                    map.put("Name", fileName);
                    map.put("Size", imgSize);
                    attachList.add(map);
                }
            });
        }
        sendInnerEmailBean.setAttachList(attachList);
    }

    /**
     * Does the same copy as handleDraftResponse, but for outer drafts. The id comes only from
     * OuterMail_ID and ToIDs is not read, so the bean's recipient ids are left unset.
     */
    private void handOuterMailDraftResponse(SendInnerEmailBean sendInnerEmailBean,
        JSONObject jsonObject) throws JSONException {

        // getInt throws when OuterMail_ID is absent or null, which sends the whole open to the
        // catch in handleResponse.
        int id1 = jsonObject.getInt("OuterMail_ID");
        sendInnerEmailBean.setId(id1);
        String subject = jsonObject.getString("Subject");
        String body = jsonObject.getString("Body");
        String to = jsonObject.getString("To");
        String cc = jsonObject.getString("Cc");
        String date = jsonObject.getString("Date");
        String from = jsonObject.getString("From");
        sendInnerEmailBean.setSubject(subject);
        sendInnerEmailBean.setBody(body);
        sendInnerEmailBean.setToName(to);
        sendInnerEmailBean.setCcName(cc);
        sendInnerEmailBean.setDate(date);
        sendInnerEmailBean.setSendUserName(from);

        final List<Map<String, String>> attachList = new ArrayList<>();
        // Attachments are gathered exactly as for inner drafts, and an absent or null Attach again
        // leaves an empty list.
        if (!jsonObject.isNull("Attach")) {
            JudgeIsJsonArray.judge(jsonObject, "Attach", new JudgeIsJsonArray.OnJudged() {
                @Override public void judged(JSONObject jsonObject) throws JSONException {
                    Map<String, String> map = new HashMap<>();
                    String aId = jsonObject.getString("ID");
                    String ImgUrl = jsonObject.getString("Url");
                    String fileName = jsonObject.getString("Name");
                    String imgSize = jsonObject.getString("Size");
                    map.put("ID", aId);
                    map.put("Url", ImgUrl);
                    map.put("Name", fileName);
                    map.put("Size", imgSize);
                    attachList.add(map);
                }
            });
        }
        sendInnerEmailBean.setAttachList(attachList);
    }
}
