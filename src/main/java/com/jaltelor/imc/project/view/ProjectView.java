/*
 * Receives the parsed project list, one map of string fields per project.
 */
package com.jaltelor.imc.project.view;

import java.util.List;
import java.util.Map;

public interface ProjectView {
    void getResponse(List<Map<String, Object>> list);
}
