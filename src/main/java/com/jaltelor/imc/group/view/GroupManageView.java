/*
 * Callbacks that report group management results to the screen: a deletion outcome, one group's
 * members, add success and edit completion.
 */
package com.jaltelor.imc.group.view;

import java.util.List;
import java.util.Map;

/**
 * 群组管理的View层
 *
 */

public interface GroupManageView {

    void getDeleteResponse(String msg, int ret);

    void getGroupUserList(List<Map<String, Object>> list, int groupId);

    void isAddSuccess(boolean success);

    void editSuccess();

}
