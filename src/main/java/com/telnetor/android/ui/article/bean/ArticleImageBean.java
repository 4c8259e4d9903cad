package com.telnetor.android.ui.article.bean;

import java.util.ArrayList;

/**
 * The content of one article block: an image, video, place or product card, with what each shows.
 */
public class ArticleImageBean {
    public String url;
    public String imageUrl;
    public String cover;
    /** In pixels, as text. */
    public String width;
    public String height;
    public String title;
    public String subTitle;
    public String content;
    public String address;
    public String placeId;
    public float star;
    public ArrayList<String> tags;
    public String watermark;
    public String arrow;
    /** A colour such as "#RRGGBB". */
    public String hatchure;
    public String matte;
    public String matteContent;
    public int mediaType;
    public int likeCount;
    public int collectedNum;
    public String price;
    public String kidMemberPrice;
    public String label;
    public String grouponFreeTip;
}
