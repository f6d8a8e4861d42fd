/*
 * Serializable case ID and name pair whose package-private fields same-package code can set
 * without the setters.
 */
package com.jaltelor.imc.email.model;

import java.io.Serializable;

public class CaseBean implements Serializable {

    int mCaseId;
    String mCaseName;

    public int getCaseId() {
        return mCaseId;
    }

    public void setCaseId(int caseId) {
        mCaseId = caseId;
    }

    public String getCaseName() {
        return mCaseName;
    }

    public void setCaseName(String caseName) {
        mCaseName = caseName;
    }

}
