/*
 * Declares one callback reporting whether adding a dynamic succeeded.
 */
package com.jaltelor.imc.cultural.view;

public interface AddDynamicView {
    void addDynamic(boolean isSuccess);
}
