/*
 * Adds a mail name and an outgoing address ID to SendInnerEmailBean; the inherited constructor
 * fills the parent's strings with empty values, but these two new fields stay null until set.
 */
package com.jaltelor.imc.email.model;

public class SendOutEmailBean extends SendInnerEmailBean {

    String mEmailName;
    String mOutMailAddressId;

    public String getEmailName() {
        return mEmailName;
    }

    public void setEmailName(String emailName) {
        mEmailName = emailName;
    }

    public String getOutMailAddressId() {
        return mOutMailAddressId;
    }

    public void setOutMailAddressId(String outMailAddressId) {
        mOutMailAddressId = outMailAddressId;
    }
}
