/*
 * Callback that hands a loaded sign record's detail to its screen.
 */
package com.jaltelor.imc.sign.record.view;

import com.jaltelor.imc.sign.sign.model.SignInfoBean;

public interface SignDetailView {
    void getSignDetail(SignInfoBean sign);
}
