/*
 * Contract for the publish-notice screen: choosing attachments, photos, recipients, organisations
 * and an audit person, then sending the notice and handling the server reply.
 */
package com.jaltelor.imc.notice.presenter;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.jaltelor.imc.notice.model.OrgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Explain ：发布通知的Presenter的接口
 */
public interface PublishNoticePresenter {

    void selAttach();

    List<Map<String, Object>> getReceiveUserList();

    void sendRequest();

    void handleResponse(String back);

    void takePic(int requestCode);

    void getAttach(ArrayList<String> paths, List<String> names);

    /**
     * These two mirror the Android activity callbacks and take the same request code, permission
     * and result arguments.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onActivityResult(int reqCode, int resCode, Intent data);

    void selPerson();

    void getOrgListRequest();

    void selOrg(List<OrgBean> list);

    void isMustCheckAudit();

    void selAuditPerson();

    String getReceiveUserStr();
}
