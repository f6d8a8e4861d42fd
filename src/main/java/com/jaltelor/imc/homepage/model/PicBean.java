/*
 * Read-only banner row with getters only; ID is kept as text, and the field names copy the reply
 * keys.
 */
package com.jaltelor.imc.homepage.model;

/**
 * A banner picture of the unit portal, one row of Pic_GetXD.
 */
public class PicBean {
    private String ID;
    private String Title;
    private String PicUrl;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getPicUrl() {
        return PicUrl;
    }
}
