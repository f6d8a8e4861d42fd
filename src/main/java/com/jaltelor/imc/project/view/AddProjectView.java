/*
 * Callbacks a screen implements to learn whether an operation succeeded or failed.
 */
package com.jaltelor.imc.project.view;

public interface AddProjectView {

    void succeed();

    void failed();
}
