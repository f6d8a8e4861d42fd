package com.jaltelor.imc.cultural.presenter;

import com.jaltelor.imc.cultural.model.CulturalBean;

/**
 * Operations for the cultural feed. Every method is void and its results arrive later through view
 * callbacks. The bean passed in supplies the dynamic id.
 */
public interface CulturalPresenter {
    /**
     * 获取用户信息
     *
     * @param page     当前页码
     * @param pageSize 当前页面的大小
     */
    void getCulturalUserInfo(int page, int pageSize);

    /**
     * 点赞或评论动态
     *
     * @param userMessage      评论的内容
     * @param SubUser_ID       回复Id，如果不是回复则为0，是回复则填回复人ID
     * @param replyName        回复人姓名
     * @param isLike           0:表示点赞，1：表示评论
     * @param bean             bean
     */
    void jaltelorOrCommentCultural(String userMessage, int SubUser_ID, String replyName, int isLike, CulturalBean bean);

    /**
     * 删除自己发表的动态
     *
     * @param dynamicsId 动态的ID
     * @param position   动态的位置
     */
    void delDynamics(int dynamicsId, int position);

    /**
     * 删除动态下的回复或评论
     *
     * @param replyId 回复或评论的ID
     */
    void delReply(int replyId);

    /**
     * 获取我的班级或组织的信息
     *
     * @param orgID 班级或组织的id
     */
    void getOrgDynamicInfo(int orgID);
}
