/*
 * Callbacks that hand a footprint detail screen its loaded bean, the jaltelorOrComment result with
 * its isGood value, and the reply-deletion result.
 */
package com.jaltelor.imc.sign.footprint.view;

import com.jaltelor.imc.sign.footprint.model.FootPrintBean;

public interface FootprintDetailView {

    void getFootprintDetailBean(FootPrintBean bean);

    void jaltelorOrComment(int isGood, boolean isSuccess);

    void deleteSignReplyView(boolean success);
}
