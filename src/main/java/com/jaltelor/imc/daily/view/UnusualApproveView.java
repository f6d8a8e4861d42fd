/*
 * Delivers a raw, untyped List with text, and reports an approval outcome as a flag plus a
 * message.
 */
package com.jaltelor.imc.daily.view;

import java.util.List;

/**
 * 异常审核接口类
 */
public interface UnusualApproveView {

    void getUnusualApproveList(List list, String text);

    void approveSuccess(boolean isSuccess, String message);
}
