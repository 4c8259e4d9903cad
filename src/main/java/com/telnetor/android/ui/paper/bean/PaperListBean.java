/*
 * Holds one paper list entry's titles, image URLs, counts, creation date and pixel size as public
 * fields.
 */
package com.telnetor.android.ui.paper.bean;

public class PaperListBean {

    public String subjectTitle;
    public String gradeTitle;
    public String halfYearTitle;
    public String coverImgUrl;

    /**
     * Typed as Object, so any JSON shape can be held here.
     */
    public Object imgUrlList;
    public String title;
    public String id;
    public int wrongNum;
    public int paperImgNum;
    public String createDate;
    public String wrongImgUrl;
    public int height;
    public int width;
}
