/*
 * Callbacks returning search results with a count, and a CaseBean list, each alongside a return
 * string.
 */
package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.email.model.EmailSearchBean;

import java.util.List;

public interface EmailSearchView {
    void getSearchList(List<EmailSearchBean> dataList, int size, String ret);

    void getCaseList(List<CaseBean> caseBeanList, String ret);
}
