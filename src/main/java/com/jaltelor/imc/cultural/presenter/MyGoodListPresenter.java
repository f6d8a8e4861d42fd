package com.jaltelor.imc.cultural.presenter;

/**
 * The id is sent as StepsNumbers_ID both in the cache string and in the request.
 */
public interface MyGoodListPresenter {
    /**
     * 获取点赞列表
     *
     * @param step_id 动态的id
     */
    void getMyGoodList(int step_id);
}
