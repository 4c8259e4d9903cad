/*
 * Pairs an original and a renovated image URL with a sort position.
 */
package com.telnetor.android.ui.paper.bean;

public class PaperSaveJsonBean {

    public String originalImgUrl;
    public String renovateImgUrl;
    public int sort;

}
