/*
 * A single callback that reports whether a sign-in succeeded, along with a message.
 */
package com.jaltelor.imc.daily.view;

/**
 * 签到接口类
 */
public interface SignInView {

    void signInSuccess(boolean isSuccess, String msg);
}
