/*
 * Plain holder that pairs an emoji's message token with its image file name; both fields stay null
 * until they are set.
 */
package com.jaltelor.imc.message.model;

/**
 * One emoji of the expression panel: the text token put into a message (e.g. "[smile]", a word in brackets) and the
 * image file name under assets/emoji/.
 */
public class Emoji {
    private String mText;
    private String mFile;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getFile() {
        return mFile;
    }

    public void setFile(String file) {
        mFile = file;
    }
}
