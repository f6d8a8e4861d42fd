/*
 * Callbacks telling an edit screen whether its bind edit succeeded or failed.
 */
package com.jaltelor.imc.bind.view;

public interface BindEditView {
    void onEditSucceed();

    void onEditFailed();
}
