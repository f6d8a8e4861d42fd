/*
 * Callbacks for one person's footprint list: the loaded beans, the jaltelorOrComment result for a
 * bean, and whether deleting a reply succeeded.
 */
package com.jaltelor.imc.sign.footprint.view;

import com.jaltelor.imc.sign.footprint.model.FootPrintBean;

import java.util.List;

public interface PersonFootprintView {

    void getFootprintList(List<FootPrintBean> list);

    void jaltelorOrComment(int isGood, FootPrintBean bean);

    void deleteSignReplyView(boolean success);
}
