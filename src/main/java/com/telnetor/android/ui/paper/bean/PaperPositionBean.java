package com.telnetor.android.ui.paper.bean;

/**
 * One region of a paper image, in the image's pixels, and the file of its crop when cut out here.
 */
public class PaperPositionBean {
    public int x;
    public int y;
    public int width;
    public int height;
    public String path;
}
