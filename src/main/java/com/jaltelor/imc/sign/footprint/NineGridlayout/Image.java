/*
 * Immutable record of one nine-grid picture: the URL, width and height given at construction, none
 * of which can change afterwards.
 */
package com.jaltelor.imc.sign.footprint.NineGridlayout;

/**
 * 九宫格中的一张图片：地址和宽高
 */
public class Image {
    private String url;
    private int width;
    private int height;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}
