/*
 * Stores one rule's content text and its ConfigAtteRule_ID. The only constructor takes the
 * content, so every instance starts with content set and with ConfigAtteRule_ID at 0 until its
 * setter runs.
 */
package com.jaltelor.imc.daily.model;

import java.io.Serializable;

public class DailyRule implements Serializable{
    private int ConfigAtteRule_ID;
    private String RuleContent;

    public DailyRule(String ruleContent) {
        RuleContent = ruleContent;
    }

    public int getConfigAtteRule_ID() {
        return ConfigAtteRule_ID;
    }

    public void setConfigAtteRule_ID(int configAtteRule_ID) {
        ConfigAtteRule_ID = configAtteRule_ID;
    }

    public String getRuleContent() {
        return RuleContent;
    }

    public void setRuleContent(String ruleContent) {
        RuleContent = ruleContent;
    }
}
