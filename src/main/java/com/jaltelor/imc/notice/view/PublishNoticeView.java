/*
 * Callbacks for a notice publishing screen: the send result, the chosen organisation, people,
 * audit person and attachments, a captured picture path, organisation lists by level and parent,
 * and an int for the audit check.
 */
package com.jaltelor.imc.notice.view;

import com.jaltelor.imc.notice.model.AuditPersonBean;
import com.jaltelor.imc.notice.model.OrgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface PublishNoticeView {
	public void isSendSuccess(boolean result,String message);
	public void getSelOrg(String org);
	public void takePic(String path);
	public void getSelPerson(List<Map<String, Object>> userList);
	public void getOrgList(List<OrgBean> orgBeans,int level,String parentId);
	public void getSelAuditPerson(AuditPersonBean auditPersonBean);
	public void getSelAttach(ArrayList<String> filePaths);
    public void getCheckAudit(int fileSize);
}
