/*
 * Declares one callback, getMyLaterDetail, which takes no arguments and returns nothing.
 */
package com.jaltelor.imc.daily.view;

/**
 * 迟到及早退Fragment接口类
 */
public interface BaseLaterDetailView {
    void getMyLaterDetail();
}
