package com.jaltelor.imc.cultural.presenter;

import com.jaltelor.imc.cultural.model.CulturalBean;

/**
 * Organization-level counterpart of the feed operations. dynamicsId and replyId are server ids,
 * while position only locates the item in the caller's list.
 */
public interface OrgDynamicPresenter {
    /**
     * 获取组织动态
     *
     * @param mOrgID 组织动态所需要的组织id
     */
    void getOrgDynamicInfo(int mOrgID);

    /**
     * 点赞或评论组织动态
     *
     * @param content      评论的内容
     * @param parentId     回复Id，如果不是回复则为0，是回复则填回复人ID
     * @param replyContent 回复内容
     * @param mType        0:表示点赞，1：表示评论
     * @param bean         bean
     */
    void jaltelorOrCommentOrgDynamic(String content, int parentId, String replyContent, int mType, CulturalBean bean);

    /**
     * 删除组织动态
     *
     * @param dynamicsId 动态的id
     * @param position   动态的位置
     */
    void delOrgDynamic(int dynamicsId, int position);

    /**
     * 删除组织动态下的回复
     *
     * @param replyId 回复的Id
     */
    void delOrgDynamicReply(int replyId);
}
