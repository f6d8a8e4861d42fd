/*
 * Holds one category's id and name plus a local selection flag. The id and name are fixed by the
 * constructor or by Gson, and only the flag changes afterwards.
 */
package com.jaltelor.imc.publicfile.model;

import java.io.Serializable;

/**
 * One category of the shared files (filled by Gson from PFileClassify_GetList, or made locally as
 * "全部" with id -1).
 */
public class PublicFileClassify implements Serializable {
    private int PFileClassify_ID;
    private String PFileClassifyName;
    /**
     * The constructor doesn't set this, so every category starts unselected (false).
     */
    private boolean isSelected;

    public PublicFileClassify(int pFileClassifyId, String pFileClassifyName) {
        PFileClassify_ID = pFileClassifyId;
        PFileClassifyName = pFileClassifyName;
    }

    public int getPFileClassify_ID() {
        return PFileClassify_ID;
    }

    public String getPFileClassifyName() {
        return PFileClassifyName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
