package com.telnetor.android.biz.travels.bean;

/** The goods offered under a travel note: title, price, picture and link. */
public class BottomGoodsBean {

    public String title;

    public String price;

    public String imageUrl;

    public String url;
}
