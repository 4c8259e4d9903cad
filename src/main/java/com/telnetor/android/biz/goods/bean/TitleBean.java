package com.telnetor.android.biz.goods.bean;

/** The title of a searched goods record. */
public class TitleBean {

    public String name;
}
