/*
 * Callback that delivers the group list together with one member list for each group.
 */
package com.jaltelor.imc.group.view;

import java.util.List;
import java.util.Map;

/**
 * 个人群组的View层
 *
 */

public interface GroupView {

    void getResponse(List<Map<String, Object>> list, List<List<Map<String, Object>>> groupUserList);

}
