/*
 * Holds an image's pixel height, width and URL as public fields.
 */
package com.telnetor.android.ui.paper.bean;

public class ImageBean {

    public int height;
    public int width;
    public String imageUrl;
}
