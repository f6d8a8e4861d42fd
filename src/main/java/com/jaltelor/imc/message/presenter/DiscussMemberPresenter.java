/*
 * Contract for the discussion-group presenter: member lookup and its parsing, adding members, and
 * refreshing group lists.
 */
package com.jaltelor.imc.message.presenter;

import java.util.List;
import java.util.Map;

public interface DiscussMemberPresenter {
    void sendRequest(int groupId);

    void handleResponse(String response);

    void sendAddGroupPersonRequest(List<Map<String, Object>> list, String groupId);

    void sendGroupRequest();

    void sendVipGroupRequest();
}
