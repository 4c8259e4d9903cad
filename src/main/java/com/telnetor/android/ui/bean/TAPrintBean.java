package com.telnetor.android.ui.bean;

//征印记实体类
public class TAPrintBean {

    //图片
    public String url;
    //描述
    public String text;
}
