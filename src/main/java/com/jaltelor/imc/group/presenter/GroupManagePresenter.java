package com.jaltelor.imc.group.presenter;

import android.widget.EditText;

import java.util.List;
import java.util.Map;

/**
 * 讨论组添加人员部分业务逻辑管理类
 */
public interface GroupManagePresenter {

    /**
     * 发送退出讨论组请求
     *
     * @param position  list所点击项
     * @param groupId   群组id
     * @param discussId 讨论组id
     */
    void sendQuitRequest(int position, String groupId, String discussId);

    /**
     * 修改讨论组名称/邮件组别名
     *
     * @param editTextList 编辑框List
     * @param listGroups   原始groupsList
     */
    void sendEditRequest(List<EditText> editTextList, List<Map<String, Object>> listGroups);

    /**
     * 添加群组人员
     *
     * @param listAdd 添加的成员List
     * @param groupId 群组id
     */
    void sendAddGroupPersonRequest(List<Map<String, Object>> listAdd, String groupId);

    /**
     * 获取讨论组/邮件组内的成员
     *
     * @param groupId 讨论组ID
     */
    void getGroupUserList(int groupId);
}
