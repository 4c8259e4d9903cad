/*
 * Holds one saved page's image URLs, sort position, size and the position beans in wrongList.
 */
package com.telnetor.android.ui.paper.bean;

import java.util.List;

public class PaperSaveBean {

    public String wrongImgUrl;
    public String renovateImgUrl;
    public int sort;
    public String wrongPath;
    public int height;
    public int width;
    public String originalImgUrl;
    public List<PaperPositionBean> wrongList;
}
