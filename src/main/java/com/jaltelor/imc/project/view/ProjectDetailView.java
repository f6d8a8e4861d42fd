/*
 * Receives a project's parsed name line, participants line and list of dated entries.
 */
package com.jaltelor.imc.project.view;

import java.util.List;
import java.util.Map;

public interface ProjectDetailView {
    void getResponse(String name, String involve, List<Map<String, Object>> list);
}
