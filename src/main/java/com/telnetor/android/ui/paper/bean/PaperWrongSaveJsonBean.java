/*
 * Holds a rectangle's x, y, width and height with two image URLs.
 */
package com.telnetor.android.ui.paper.bean;

public class PaperWrongSaveJsonBean {

    public int x;
    public int y;
    public int width;
    public int height;
    public String wrongImgUrl;
    public String originalImgUrl;
}
