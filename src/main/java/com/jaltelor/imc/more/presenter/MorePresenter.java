/*
 * Loads the module list and runs the check-string login for one product.
 */
package com.jaltelor.imc.more.presenter;

import com.jaltelor.imc.more.model.Module;

public interface MorePresenter {
	void getMore();

	void loginByCheckStr(Module.Product bean);
}
