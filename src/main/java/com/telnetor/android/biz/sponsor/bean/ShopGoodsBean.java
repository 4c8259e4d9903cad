package com.telnetor.android.biz.sponsor.bean;

import java.util.ArrayList;

/**
 * One of a sponsor's activities shown as goods: picture, title, first tag, price, link, and
 * status 1 when it has ended.
 */
public class ShopGoodsBean {

    public String title;

    public String itemImage;

    public String price;

    public ArrayList<String> tags;

    public int status;

    public String itemUrl;
}
