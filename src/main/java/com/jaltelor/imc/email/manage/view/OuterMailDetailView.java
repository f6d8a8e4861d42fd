/*
 * One callback that hands the implementer a single OutEmailDetailBean result.
 */
package com.jaltelor.imc.email.manage.view;

import com.jaltelor.imc.email.manage.model.OutEmailDetailBean;

public interface OuterMailDetailView {

    void getResponse(OutEmailDetailBean outEmailDetailBeans) ;


}
