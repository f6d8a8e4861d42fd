package com.jaltelor.imc.cultural.presenter;

import com.jaltelor.imc.cultural.model.CulturalBean;

/**
 * Operations on a single dynamic from the detail screen. Results are reported through the view
 * rather than returned.
 */
public interface CulturalDetailPresenter {
    /**
     * 删除动态
     *
     * @param dynamicsId 动态的id
     */
    void delDynamicsDetail(int dynamicsId);

    /**
     * 点赞或评论
     *
     * @param content      评论的内容
     * @param replyId      回复Id，如果不是回复则为0，是回复则填回复人ID
     * @param replyName    回复人姓名
     * @param isLike       0:表示点赞，1：表示评论
     * @param bean         bean
     */
    void jaltelorOrCommentCultural(String content, int replyId, String replyName, int isLike, CulturalBean bean);

    /**
     * 删除回复或评论
     *
     * @param replyId 回复或评论的id
     */
    void delReply(int replyId);
}
