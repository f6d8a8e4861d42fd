/*
 * Wraps a file name, taking null as empty, and derives two things from it: a type icon through
 * MessageFlag, and a MIME type from the extension.
 */
package com.jaltelor.imc.util.utils.picture;

import android.webkit.MimeTypeMap;

import com.jaltelor.imc.message.MessageFlag;

/**
 * 根据文件名获取文件类型图标和MIME类型
 */
public class GetFilePicture {

    private String mName;

    public GetFilePicture(String name) {
        mName = name == null ? "" : name;
    }

    /**
     * 文件类型对应的图标资源id
     */
    public int getFilePictureByName() {
        return MessageFlag.getFilePictureByName(mName);
    }

    /**
     * 文件的MIME类型, 未知类型为null
     */
    public String getFileExtension() {
        // The extension is the text after the last dot, lowercased. A name with no dot gives
        // lastIndexOf -1, so the whole name is looked up, e.g. "README" becomes "readme".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                mName.substring(mName.lastIndexOf(".") + 1).toLowerCase());
    }
}
