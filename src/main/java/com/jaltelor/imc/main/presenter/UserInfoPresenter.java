/*
 * Presenter contract: request a user's profile by id, then parse the reply.
 */
package com.jaltelor.imc.main.presenter;

public interface UserInfoPresenter {
    void sendUserInfoRequest(int id);

    void handResponse(String response);
}
