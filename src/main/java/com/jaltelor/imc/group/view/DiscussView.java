/*
 * Callbacks that deliver discussion list data to the screen, with a separate call for VIP results.
 */
package com.jaltelor.imc.group.view;

import java.util.List;
import java.util.Map;

/**
 * 单位群组的View层
 *
 */

public interface DiscussView {

    void getResponse(List<Map<String, Object>> list);

    void getResponseForVip(List<Map<String, Object>> lists);

}
