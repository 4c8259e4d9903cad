/*
 * Gson model of the brand linked to a followed post: its name, title and logo URL.
 */
package com.telnetor.android.ui.message.bean;

import com.google.gson.annotations.Expose;

/**
 *  关注-新游记关联的品牌
 */

public class AttentionBrandBean {

    @Expose
    public String name;
    @Expose
    public String title;
    @Expose
    public String logoUrl;
}
