/*
 * Receives the outcome of an unbind request as success or failure.
 */
package com.jaltelor.imc.bind.view;

public interface UnBindView {
    void unBindSucceed();

    void unBindFailed();
}
