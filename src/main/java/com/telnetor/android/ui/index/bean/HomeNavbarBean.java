package com.telnetor.android.ui.index.bean;

/**
 * fontColor is an Object, so it accepts null or any JSON type.
 */
public class HomeNavbarBean {

    /**
     * code : indexNew
     * title : 新版首页
     * fontColor : null
     */

    public Object fontColor;
    public String code;
    public String title;

}
