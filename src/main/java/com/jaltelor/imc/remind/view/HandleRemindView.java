/*
 * Callbacks for reminder actions: delete results carry the affected reminder, and editing receives
 * its full bean.
 */
package com.jaltelor.imc.remind.view;

import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.model.RemindBean;

/**
 * 操作提醒结果返回接口
 */
public interface HandleRemindView {

    void deleteSucceed(RemindBean bean);

    void deleteFailed(RemindBean bean);

    void editRemind(AllRemindBean bean);
}
