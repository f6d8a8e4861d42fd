/*
 * Contract for presenters that request a list with no arguments and parse the raw reply string.
 */
package com.jaltelor.imc.project.presenter;

public interface ProjectPresenter {
    void sendRequest();

    void handleResponse(String result);
}
