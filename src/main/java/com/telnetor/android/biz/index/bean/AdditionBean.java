/*
 * Holds the source name and link of a piece of content, as read from JSON by Gson.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

public class AdditionBean {
    @Expose
    public String source;//来源
    @Expose
    public String url;//网址
    
}
