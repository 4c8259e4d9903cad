/*
 * One hot-travel item in ShopDetailBean.hotTravels, together with its author and media link.
 */
package com.telnetor.android.ui.shop.bean;

import com.telnetor.android.ui.index.bean.AuthorBean;
import com.google.gson.annotations.Expose;

public class HotTravelBean {
    @Expose
    public AuthorBean author;
    @Expose
    public String authorId;
    @Expose
    public String comment;
    @Expose
    public String contentId;
    /**
     * contentType and shopId are typed Object, so Gson's default mapping yields a String, Double,
     * List or Map depending on the JSON. For example, a number such as 5 arrives as Double 5.0.
     */
    @Expose
    public Object contentType;
    @Expose
    public int mediaType;
    @Expose
    public String mediaUrl;
    @Expose
    public Object shopId;
    @Expose
    public String url;
}
